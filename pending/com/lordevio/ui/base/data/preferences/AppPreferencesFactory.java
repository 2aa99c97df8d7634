package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

/**
 * Supplies AppPreferences built on the SharedPreferences read from the held field.
 */
public final class AppPreferencesFactory implements m.a.a {
  private final m.a.a<SharedPreferences> sharedPreferencesProvider;

  public AppPreferencesFactory(m.a.a<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static AppPreferencesFactory create(m.a.a<SharedPreferences> sharedPreferencesProvider) {
      return new AppPreferencesFactory(sharedPreferencesProvider);
  }

  public static AppPreferences provide(SharedPreferences sharedPreferences) {  
    return new AppPreferences(sharedPreferences);
  }

  /**
   * Every call constructs a new AppPreferences, so callers never share one through this method.
   */
  @Override
  public AppPreferences get() {  
    return provide(sharedPreferencesProvider.get());
  }
}
