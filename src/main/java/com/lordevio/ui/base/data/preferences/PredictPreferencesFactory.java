package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

/**
 * Supplies PredictPreferences, which needs both a Gson value and SharedPreferences, each
 * read from its own field.
 */
public final class PredictPreferencesFactory implements javax.inject.Provider {
  private final javax.inject.Provider<com.google.gson.Gson> gsonProvider;

  private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

  public PredictPreferencesFactory(javax.inject.Provider<com.google.gson.Gson> gsonProvider,
                                      javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
    this.gsonProvider = gsonProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static PredictPreferencesFactory create(javax.inject.Provider<com.google.gson.Gson> gsonProvider,
                                                    javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {  
      return new PredictPreferencesFactory(gsonProvider, sharedPreferencesProvider);
  }

  /**
   * The argument order follows the PredictPreferences constructor: the Gson value first, then
   * SharedPreferences.
   */
  public static PredictPreferences provide(com.google.gson.Gson gson, SharedPreferences sharedPreferences) {  
    return new PredictPreferences(gson, sharedPreferences);
  }

  /**
   * Both fields are read on every call, and every call returns a new PredictPreferences.
   */
  @Override
  public PredictPreferences get() {  
    return provide(gsonProvider.get(), sharedPreferencesProvider.get());
  }
}
