package app.lordevio.item

import effects.EditorFilter
import effects.PsychedelicEffect

/**
 * Builder for Filter.Psychedelic; each call constructs a new PsychedelicEffect.
 */
object PsychedelicBuilder : () -> EditorFilter {
    override fun invoke() = PsychedelicEffect()
}
