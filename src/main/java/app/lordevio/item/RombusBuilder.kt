/*
 * Singleton factory function: each call returns a new RombusEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.RombusEffect

object RombusBuilder : () -> EditorFilter {
    override fun invoke() = RombusEffect()
}
