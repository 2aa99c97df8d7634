package app.lordevio.item

import effects.EditorFilter
import effects.Filter10Effect

/**
 * Builder for Filter.Filter10; each call constructs a new Filter10Effect.
 */
object Filter10Builder : () -> EditorFilter {
    override fun invoke() = Filter10Effect()
}
