package app.lordevio.item

import effects.EditorFilter
import effects.Filter4Effect

/**
 * Builder for Filter.Filter4; each call constructs a new Filter4Effect.
 */
object Filter4Builder : () -> EditorFilter {
    override fun invoke() = Filter4Effect()
}
