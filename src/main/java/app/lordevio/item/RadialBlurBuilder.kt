/*
 * Singleton factory function: each call returns a new RadialBlurEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.RadialBlurEffect

object RadialBlurBuilder : () -> EditorFilter {
    override fun invoke() = RadialBlurEffect()
}
