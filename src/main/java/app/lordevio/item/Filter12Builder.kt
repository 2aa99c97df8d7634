package app.lordevio.item

import effects.EditorFilter
import effects.Filter12Effect

/**
 * Builder for Filter.Filter12; each call constructs a new Filter12Effect.
 */
object Filter12Builder : () -> EditorFilter {
    override fun invoke() = Filter12Effect()
}
