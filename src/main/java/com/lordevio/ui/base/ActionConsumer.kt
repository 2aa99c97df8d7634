package com.lordevio.ui.base

import io.reactivex.functions.Consumer

object ActionConsumer : Consumer<() -> Unit> {

  /**
   * Runs each action directly on the calling thread, adding no scheduling. One that throws is
   * printed, so the subscription lives on for later actions.
   */
  override fun accept(action: () -> Unit) {
    try {
      action()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
}
