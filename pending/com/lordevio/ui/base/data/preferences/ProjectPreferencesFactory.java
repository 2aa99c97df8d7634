package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

/**
 * Supplies PaymentPreferences, whatever the class name suggests, built from the held
 * SharedPreferences source.
 */
public final class ProjectPreferencesFactory implements m.a.a {
  private final m.a.a<SharedPreferences> sharedPreferencesProvider;

  public ProjectPreferencesFactory(m.a.a<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static ProjectPreferencesFactory create(m.a.a<SharedPreferences> sharedPreferencesProvider) {
      return new ProjectPreferencesFactory(sharedPreferencesProvider);
  }

  public static PaymentPreferences provide(SharedPreferences sharedPreferences) {  
    return new PaymentPreferences(sharedPreferences);
  }

  /**
   * Every call constructs a new PaymentPreferences. Nothing is cached here.
   */
  @Override
  public PaymentPreferences get() {  
    return provide(sharedPreferencesProvider.get());
  }
}
