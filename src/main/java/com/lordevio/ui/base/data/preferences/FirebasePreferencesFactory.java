/*
 * Builds FirebasePreferences objects from SharedPreferences taken from the injected provider.
 */
package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

/**
 * Supplies FirebasePreferences built from the held
 * SharedPreferences source.
 */
public final class FirebasePreferencesFactory implements javax.inject.Provider {
  /**
   * Read only in get, so each new instance takes whatever this provider returns at that moment.
   */
  private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

  public FirebasePreferencesFactory(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static FirebasePreferencesFactory create(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
      return new FirebasePreferencesFactory(sharedPreferencesProvider);
  }

  /**
   * Static, so code that already holds a SharedPreferences can build the object without a factory;
   * get also goes through this method.
   */
  public static FirebasePreferences provide(SharedPreferences sharedPreferences) {  
    return new FirebasePreferences(sharedPreferences);
  }

  /**
   * Every call constructs a new FirebasePreferences. Nothing is cached here.
   */
  @Override
  public FirebasePreferences get() {  
    return provide(sharedPreferencesProvider.get());
  }
}
