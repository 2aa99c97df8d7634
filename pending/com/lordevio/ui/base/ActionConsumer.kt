package com.lordevio.ui.base

import l.b.t.f_2

object ActionConsumer : f_2<() -> Unit> {

  /**
   * Runs each action directly on the calling thread, adding no scheduling.
   */
  override fun e(action: () -> Unit) {
    action()
  }
}
