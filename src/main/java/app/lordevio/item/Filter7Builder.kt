package app.lordevio.item

import effects.EditorFilter
import effects.Filter7Effect

/**
 * Builder for Filter.Filter7; each call constructs a new Filter7Effect.
 */
object Filter7Builder : () -> EditorFilter {
    override fun invoke() = Filter7Effect()
}
