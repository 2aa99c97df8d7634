/*
 * Singleton factory function: each call returns a new CrosshatchingEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.CrosshatchingEffect
import effects.EditorFilter

object CrosshatchingBuilder : () -> EditorFilter {
    override fun invoke() = CrosshatchingEffect()
}
