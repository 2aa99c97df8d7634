/*
 * Wraps a SharedPreferences value in a RewardedPreferences: get takes the value from the stored
 * Provider and hands it to the static provide, which can also be called directly with a ready
 * SharedPreferences.
 */
package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

public final class ExportPreferencesFactory implements javax.inject.Provider {
  private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

  public ExportPreferencesFactory(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static ExportPreferencesFactory create(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
      return new ExportPreferencesFactory(sharedPreferencesProvider);
  }

  public static RewardedPreferences provide(SharedPreferences sharedPreferences) {  
    return new RewardedPreferences(sharedPreferences);
  }

  /**
   * Every call queries the Provider afresh and builds a new RewardedPreferences, with no caching
   * in this class.
   */
  @Override
  public RewardedPreferences get() {  
    return provide(sharedPreferencesProvider.get());
  }
}
