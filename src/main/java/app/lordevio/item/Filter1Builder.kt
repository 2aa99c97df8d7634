package app.lordevio.item

import effects.EditorFilter
import effects.Filter1Effect

/**
 * Builder for Filter.Filter1; each call constructs a new Filter1Effect.
 */
object Filter1Builder : () -> EditorFilter {
    override fun invoke() = Filter1Effect()
}
