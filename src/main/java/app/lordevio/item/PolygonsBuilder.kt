/*
 * Singleton factory function: each call returns a new PolygonsEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.PolygonsEffect

object PolygonsBuilder : () -> EditorFilter {
    override fun invoke() = PolygonsEffect()
}
