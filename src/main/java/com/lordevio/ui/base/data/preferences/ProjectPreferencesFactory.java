/*
 * Wraps a SharedPreferences value in a PaymentPreferences: get draws the value from the stored
 * Provider and forwards it to the static provide, which can also be used directly by code that
 * already has a SharedPreferences.
 */
package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

public final class ProjectPreferencesFactory implements javax.inject.Provider {
  private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

  public ProjectPreferencesFactory(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static ProjectPreferencesFactory create(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
      return new ProjectPreferencesFactory(sharedPreferencesProvider);
  }

  public static PaymentPreferences provide(SharedPreferences sharedPreferences) {  
    return new PaymentPreferences(sharedPreferences);
  }

  /**
   * Queries the Provider on every call and returns a new PaymentPreferences each time; no result
   * is kept here.
   */
  @Override
  public PaymentPreferences get() {  
    return provide(sharedPreferencesProvider.get());
  }
}
