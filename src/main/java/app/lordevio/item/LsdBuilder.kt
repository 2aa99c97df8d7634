/*
 * Singleton factory function: each call returns a new LsdEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.LsdEffect

object LsdBuilder : () -> EditorFilter {
    override fun invoke() = LsdEffect()
}
