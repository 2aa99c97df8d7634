/*
 * Rx error consumer that prints the stack trace of each Throwable it receives.
 */
package com.lordevio.ui.subscription.widget

import io.reactivex.functions.Consumer

internal object ErrorLogger: Consumer<Throwable> {
    override fun accept(throwable: Throwable) = throwable.printStackTrace()
}
