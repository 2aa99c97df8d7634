/*
 * Singleton factory function: each call returns a new BwStrobeEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.BwStrobeEffect
import effects.EditorFilter

object BwStrobeBuilder : () -> EditorFilter {
    override fun invoke() = BwStrobeEffect()
}
