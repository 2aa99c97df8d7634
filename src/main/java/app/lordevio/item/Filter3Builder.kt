package app.lordevio.item

import effects.EditorFilter
import effects.Filter3Effect

/**
 * Builder for Filter.Filter3; each call constructs a new Filter3Effect.
 */
object Filter3Builder : () -> EditorFilter {
    override fun invoke() = Filter3Effect()
}
