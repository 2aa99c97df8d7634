package app.lordevio.item

import effects.EditorFilter
import effects.GameboyEffect

/**
 * Builder for Filter.Gameboy; each call constructs a new GameboyEffect.
 */
object GameboyBuilder : () -> EditorFilter {
    override fun invoke() = GameboyEffect()
}
