/*
 * Singleton factory function: each call returns a new TilesEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.TilesEffect

object TilesBuilder : () -> EditorFilter {
    override fun invoke() = TilesEffect()
}
