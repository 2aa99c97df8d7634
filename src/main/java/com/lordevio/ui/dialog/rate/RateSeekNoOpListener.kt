/*
 * Listener for rate seek values that takes each Float and ignores it.
 */
package com.lordevio.ui.dialog.rate

internal object RateSeekNoOpListener : (Float) -> Unit {
    override fun invoke(value: Float) {
        // no-op
    }
}
