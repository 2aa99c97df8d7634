package app.lordevio.item

import effects.EditorFilter
import effects.Filter11Effect

/**
 * Builder for Filter.Filter11; each call constructs a new Filter11Effect.
 */
object Filter11Builder : () -> EditorFilter {
    override fun invoke() = Filter11Effect()
}
