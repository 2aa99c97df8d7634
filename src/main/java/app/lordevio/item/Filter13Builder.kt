package app.lordevio.item

import effects.EditorFilter
import effects.Filter13Effect

/**
 * Builder for Filter.Filter13; each call constructs a new Filter13Effect.
 */
object Filter13Builder : () -> EditorFilter {
    override fun invoke() = Filter13Effect()
}
