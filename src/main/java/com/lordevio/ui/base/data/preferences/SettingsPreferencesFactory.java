/*
 * Wraps a SharedPreferences value in an OverridePreferences: get reads the value from the stored
 * Provider and passes it to the static provide, which code already holding a SharedPreferences can
 * also call directly.
 */
package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

public final class SettingsPreferencesFactory implements javax.inject.Provider {
  private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

  public SettingsPreferencesFactory(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static SettingsPreferencesFactory create(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
      return new SettingsPreferencesFactory(sharedPreferencesProvider);
  }

  public static OverridePreferences provide(SharedPreferences sharedPreferences) {  
    return new OverridePreferences(sharedPreferences);
  }

  /**
   * Each call asks the Provider again and constructs a new OverridePreferences, as nothing is
   * cached in this class.
   */
  @Override
  public OverridePreferences get() {  
    return provide(sharedPreferencesProvider.get());
  }
}
