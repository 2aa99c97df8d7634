/*
 * Wraps a SharedPreferences value in an AppPreferences: get pulls the value from the stored
 * Provider and passes it to the static provide, which callers that already hold a
 * SharedPreferences can use directly.
 */
package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

public final class AppPreferencesFactory implements javax.inject.Provider {
  private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

  public AppPreferencesFactory(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static AppPreferencesFactory create(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
      return new AppPreferencesFactory(sharedPreferencesProvider);
  }

  public static AppPreferences provide(SharedPreferences sharedPreferences) {  
    return new AppPreferences(sharedPreferences);
  }

  /**
   * Asks the Provider again on every call and returns a new AppPreferences; nothing is cached
   * here.
   */
  @Override
  public AppPreferences get() {  
    return provide(sharedPreferencesProvider.get());
  }
}
