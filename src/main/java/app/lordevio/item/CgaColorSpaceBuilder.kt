/*
 * Singleton factory function: each call returns a new CgaColorSpaceEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.CgaColorSpaceEffect
import effects.EditorFilter

object CgaColorSpaceBuilder : () -> EditorFilter {
    override fun invoke() = CgaColorSpaceEffect()
}
