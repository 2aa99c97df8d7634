/*
 * Singleton factory function: each call returns a new FresnelEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.FresnelEffect

object FresnelBuilder : () -> EditorFilter {
    override fun invoke() = FresnelEffect()
}
