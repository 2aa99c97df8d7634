/*
 * Singleton factory function: each call returns a new ColorPulseEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.ColorPulseEffect
import effects.EditorFilter

object ColorPulseBuilder : () -> EditorFilter {
    override fun invoke() = ColorPulseEffect()
}
