/*
 * Wraps a SharedPreferences value in a NotifyPreferences: get obtains the value from the stored
 * Provider and passes it to the static provide, which callers holding a SharedPreferences may also
 * call directly.
 */
package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

public final class NotifyPreferencesFactory implements javax.inject.Provider {
  private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

  public NotifyPreferencesFactory(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static NotifyPreferencesFactory create(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
      return new NotifyPreferencesFactory(sharedPreferencesProvider);
  }

  public static NotifyPreferences provide(SharedPreferences sharedPreferences) {  
    return new NotifyPreferences(sharedPreferences);
  }

  /**
   * Each call goes back to the Provider and returns a new NotifyPreferences, since this class
   * keeps no instance.
   */
  @Override
  public NotifyPreferences get() {  
    return provide(sharedPreferencesProvider.get());
  }
}
