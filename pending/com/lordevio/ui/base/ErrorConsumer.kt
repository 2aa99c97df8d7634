package com.lordevio.ui.base

import l.b.t.f_2

object ErrorConsumer : f_2<Throwable> {
  override fun e(value: Throwable) {
    // Only prints the stack trace; the error is not rethrown.
    value.printStackTrace()
  }
}
