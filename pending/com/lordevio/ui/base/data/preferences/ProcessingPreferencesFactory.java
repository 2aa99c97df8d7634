package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

/**
 * Supplies PredictPreferences, which needs both an h.c.d.e_2 value and SharedPreferences, each
 * read from its own field.
 */
public final class ProcessingPreferencesFactory implements m.a.a {
  private final m.a.a<h.c.d.e_2> editorPreferencesProvider;

  private final m.a.a<SharedPreferences> sharedPreferencesProvider;

  public ProcessingPreferencesFactory(m.a.a<h.c.d.e_2> editorPreferencesProvider,
                                      m.a.a<SharedPreferences> sharedPreferencesProvider) {
    this.editorPreferencesProvider = editorPreferencesProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static ProcessingPreferencesFactory create(m.a.a<h.c.d.e_2> editorPreferencesProvider,
                                                    m.a.a<SharedPreferences> sharedPreferencesProvider) {  
      return new ProcessingPreferencesFactory(editorPreferencesProvider, sharedPreferencesProvider);
  }

  /**
   * The argument order follows the PredictPreferences constructor: the h.c.d.e_2 value first, then
   * SharedPreferences.
   */
  public static PredictPreferences provide(h.c.d.e_2 editorPreferences, SharedPreferences sharedPreferences) {  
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
