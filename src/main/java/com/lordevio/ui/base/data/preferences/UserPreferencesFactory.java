/*
 * Wraps a SharedPreferences value in a PurchasePreferences: get fetches the value from the stored
 * Provider and gives it to the static provide, which can also be called directly with a
 * SharedPreferences in hand.
 */
package com.lordevio.ui.base.data.preferences;

import android.content.SharedPreferences;

public final class UserPreferencesFactory implements javax.inject.Provider {
  private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

  public UserPreferencesFactory(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static UserPreferencesFactory create(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
      return new UserPreferencesFactory(sharedPreferencesProvider);
  }

  public static PurchasePreferences provide(SharedPreferences sharedPreferences) {  
    return new PurchasePreferences(sharedPreferences);
  }

  /**
   * Goes back to the Provider on every call and returns a new PurchasePreferences, keeping no
   * instance.
   */
  @Override
  public PurchasePreferences get() {  
    return provide(sharedPreferencesProvider.get());
  }
}
