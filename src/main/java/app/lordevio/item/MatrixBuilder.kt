/*
 * Singleton factory function: each call returns a new MatrixEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.MatrixEffect

object MatrixBuilder : () -> EditorFilter {
    override fun invoke() = MatrixEffect()
}
