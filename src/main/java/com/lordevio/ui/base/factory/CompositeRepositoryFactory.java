/*
 * Assembles a ProductStore from a PurchasePreferences, an OverridePreferences and a
 * RewardedPreferences. The constructor or create stores one Provider for each; get asks all three
 * and passes the results to the static provide, which calls the ProductStore constructor with them
 * in that same order. Code that already holds the three objects can call provide directly and skip
 * the Providers.
 */
package com.lordevio.ui.base.factory;

import com.lordevio.ui.base.data.preferences.OverridePreferences;
import com.lordevio.ui.base.data.preferences.PurchasePreferences;
import com.lordevio.ui.base.data.preferences.RewardedPreferences;

/**
 * Builds a ProductStore from three preferences objects, each read from its own Provider field.
 */
public final class CompositeRepositoryFactory implements javax.inject.Provider {
  private final javax.inject.Provider<PurchasePreferences> userPreferencesProvider;

  private final javax.inject.Provider<OverridePreferences> settingsPreferencesProvider;

  private final javax.inject.Provider<RewardedPreferences> exportPreferencesProvider;

  public CompositeRepositoryFactory(javax.inject.Provider<PurchasePreferences> userPreferencesProvider,
                                    javax.inject.Provider<OverridePreferences> settingsPreferencesProvider,
                                    javax.inject.Provider<RewardedPreferences> exportPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.settingsPreferencesProvider = settingsPreferencesProvider;
    this.exportPreferencesProvider = exportPreferencesProvider;
  }

  public static CompositeRepositoryFactory create(javax.inject.Provider<PurchasePreferences> userPreferencesProvider,
                                                  javax.inject.Provider<OverridePreferences> settingsPreferencesProvider,
                                                  javax.inject.Provider<RewardedPreferences> exportPreferencesProvider) {  
      return new CompositeRepositoryFactory(userPreferencesProvider, settingsPreferencesProvider, exportPreferencesProvider);
  }

  /**
   * Forwards the three arguments unchanged, in the same order, to the ProductStore constructor.
   */
  public static ProductStore provide(PurchasePreferences userPreferences, OverridePreferences settingsPreferences, RewardedPreferences exportPreferences) {  
    return new ProductStore(userPreferences, settingsPreferences, exportPreferences);
  }

  /**
   * Java evaluates the arguments left to right, so the purchase Provider is queried first and the
   * rewarded one last, on every call, and each call returns a new ProductStore.
   */
  @Override
  public ProductStore get() {  
    return provide(userPreferencesProvider.get(), settingsPreferencesProvider.get(), exportPreferencesProvider.get());
  }
}
