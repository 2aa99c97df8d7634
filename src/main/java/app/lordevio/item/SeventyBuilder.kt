package app.lordevio.item

import effects.EditorFilter
import effects.SeventyEffect

/**
 * Builder for Filter.Seventy; each call constructs a new SeventyEffect.
 */
object SeventyBuilder : () -> EditorFilter {
    override fun invoke() = SeventyEffect()
}
