package app.lordevio.item

import effects.EditorFilter
import effects.Filter5Effect

/**
 * Builder for Filter.Filter5; each call constructs a new Filter5Effect.
 */
object Filter5Builder : () -> EditorFilter {
    override fun invoke() = Filter5Effect()
}
