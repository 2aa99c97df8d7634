package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

/**
 * Supplies PredictPreferences, which needs both a Gson value and SharedPreferences, each
 * read from its own field.
 */
public final class ProcessingPreferencesFactory implements javax.inject.Provider {
  private final javax.inject.Provider<com.google.gson.Gson> editorPreferencesProvider;

  private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

  public ProcessingPreferencesFactory(javax.inject.Provider<com.google.gson.Gson> editorPreferencesProvider,
                                      javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
    this.editorPreferencesProvider = editorPreferencesProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static ProcessingPreferencesFactory create(javax.inject.Provider<com.google.gson.Gson> editorPreferencesProvider,
                                                    javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {  
      return new ProcessingPreferencesFactory(editorPreferencesProvider, sharedPreferencesProvider);
  }

  /**
   * The argument order follows the PredictPreferences constructor: the Gson value first, then
   * SharedPreferences.
   */
  public static PredictPreferences provide(com.google.gson.Gson editorPreferences, SharedPreferences sharedPreferences) {  
    return new PredictPreferences(editorPreferences, sharedPreferences);
  }

  /**
   * Both fields are read on every call, and every call returns a new PredictPreferences.
   */
  @Override
  public PredictPreferences get() {  
    return provide(editorPreferencesProvider.get(), sharedPreferencesProvider.get());
  }
}
