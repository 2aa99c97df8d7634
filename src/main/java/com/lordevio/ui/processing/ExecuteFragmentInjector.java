/*
 * Sets the presenter field of an ExecuteFragment to the given ProcessingController, replacing any
 * earlier value.
 */
package com.lordevio.ui.processing;

import com.lordevio.ui.processing.presenter.ProcessingController;

public final class ExecuteFragmentInjector {
  public static void injectPresenter(ExecuteFragment instance, ProcessingController presenter) {
    instance.presenter = presenter;
  }
}
