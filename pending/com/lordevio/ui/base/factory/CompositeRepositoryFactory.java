package com.lordevio.ui.base.factory;

import com.lordevio.ui.base.data.preferences.OverridePreferences;
import com.lordevio.ui.base.data.preferences.PurchasePreferences;
import com.lordevio.ui.base.data.preferences.RewardedPreferences;

/**
 * Builds a ProductStore from three preferences objects, each read from its own m.a.a field.
 */
public final class CompositeRepositoryFactory implements m.a.a {
  /**
   * The field names differ from their types. When wiring, go by the type parameter, since each
   * field feeds a fixed constructor slot.
   */
  private final m.a.a<PurchasePreferences> userPreferencesProvider;

  private final m.a.a<OverridePreferences> settingsPreferencesProvider;

  private final m.a.a<RewardedPreferences> exportPreferencesProvider;

  public CompositeRepositoryFactory(m.a.a<PurchasePreferences> userPreferencesProvider,
                                    m.a.a<OverridePreferences> settingsPreferencesProvider,
                                    m.a.a<RewardedPreferences> exportPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.settingsPreferencesProvider = settingsPreferencesProvider;
    this.exportPreferencesProvider = exportPreferencesProvider;
  }

  public static CompositeRepositoryFactory create(m.a.a<PurchasePreferences> userPreferencesProvider,
                                                  m.a.a<OverridePreferences> settingsPreferencesProvider,
                                                  m.a.a<RewardedPreferences> exportPreferencesProvider) {  
      return new CompositeRepositoryFactory(userPreferencesProvider, settingsPreferencesProvider, exportPreferencesProvider);
  }

  /**
   * The argument order must match the ProductStore constructor: PurchasePreferences, then
   * OverridePreferences, then RewardedPreferences.
   */
  public static ProductStore provide(PurchasePreferences userPreferences, OverridePreferences settingsPreferences, RewardedPreferences exportPreferences) {  
    return new ProductStore(userPreferences, settingsPreferences, exportPreferences);
  }

  /**
   * Every call reads all three fields and returns a new ProductStore. Nothing is cached here.
   */
  @Override
  public ProductStore get() {  
    return provide(userPreferencesProvider.get(), settingsPreferencesProvider.get(), exportPreferencesProvider.get());
  }
}
