package com.lordevio.ui.subscription.widget

import l.b.t.f_2

/**
 * Error handler for PremiumConfigView's update subscription. It only prints the stack trace.
 */
internal object ErrorLogger: f_2<Throwable> {
    override fun e(throwable: Throwable) = throwable.printStackTrace()
}
