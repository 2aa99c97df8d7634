package app.lordevio.item

import effects.EditorFilter
import effects.Filter6Effect

/**
 * Builder for Filter.Filter6; each call constructs a new Filter6Effect.
 */
object Filter6Builder : () -> EditorFilter {
    override fun invoke() = Filter6Effect()
}
