package com.lordevio.ui.base

import io.reactivex.functions.Consumer

object ActionConsumer : Consumer<() -> Unit> {

  /**
   * Runs each action directly on the calling thread, adding no scheduling.
   */
  override fun accept(action: () -> Unit) {
    action()
  }
}
