/*
 * Singleton factory function: each call returns a new ColorWheelEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.ColorWheelEffect
import effects.EditorFilter

object ColorWheelBuilder : () -> EditorFilter {
    override fun invoke() = ColorWheelEffect()
}
