/*
 * Prints each error it receives and rethrows nothing.
 */
package com.lordevio.ui.base

import io.reactivex.functions.Consumer

object ErrorConsumer : Consumer<Throwable> {
  override fun accept(value: Throwable) {
    value.printStackTrace()
  }
}
