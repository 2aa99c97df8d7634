/*
 * Wires the app's object graph with Dagger. The builder collects the modules, initialize turns
 * them into a chain of providers, and the inject and accessor methods hand objects from that chain
 * to fragments, dialogs, services and other callers. Providers wrapped in DoubleCheck keep one
 * instance for the component's lifetime, so the SharedPreferences, application Context, billing
 * object, command handler and several preference holders are shared by every consumer. The rest
 * run their factory on each request. A component exists only after Builder.build succeeds, and the
 * constructor runs initialize once, so every field is set before any method can read it.
 */
package editor.video.motion.fast.slow.core.injection;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import editor.video.motion.fast.slow.core.analytics.TrackerPreferences;
import editor.video.motion.fast.slow.core.analytics.TrackerPreferences_Factory;
import editor.video.motion.fast.slow.core.data.PurchaseRepository;
import editor.video.motion.fast.slow.core.data.PurchaseRepository_Factory;
import editor.video.motion.fast.slow.core.firebase.PushManager;
import editor.video.motion.fast.slow.core.firebase.PushManager_Factory;
import editor.video.motion.fast.slow.core.firebase.PushPreferences;
import editor.video.motion.fast.slow.core.firebase.PushPreferences_Factory;
import editor.video.motion.fast.slow.core.firebase.RemoteConfig;
import editor.video.motion.fast.slow.core.utils.AppPreferences;
import editor.video.motion.fast.slow.core.utils.AppPreferences_Factory;
import editor.video.motion.fast.slow.core.utils.PurchasePreferences;
import editor.video.motion.fast.slow.core.utils.PurchasePreferences_Factory;
import editor.video.motion.fast.slow.core.utils.RatePreference;
import editor.video.motion.fast.slow.core.utils.RatePreference_Factory;
import editor.video.motion.fast.slow.core.utils.RewardPreferences;
import editor.video.motion.fast.slow.core.utils.RewardPreferences_Factory;
import editor.video.motion.fast.slow.ffmpeg.CommandPreference;
import editor.video.motion.fast.slow.ffmpeg.CommandPreference_Factory;
import editor.video.motion.fast.slow.ffmpeg.service.CommandBroadcastReceiver;
import editor.video.motion.fast.slow.ffmpeg.service.CommandExecutor;
import editor.video.motion.fast.slow.ffmpeg.service.CommandExecutor_Factory;
import editor.video.motion.fast.slow.ffmpeg.service.CommandHandler;
import editor.video.motion.fast.slow.ffmpeg.service.CommandHandler_Factory;
import editor.video.motion.fast.slow.ffmpeg.service.CommandIntentService;
import editor.video.motion.fast.slow.ffmpeg.service.CommandIntentService_MembersInjector;
import editor.video.motion.fast.slow.ffmpeg.service.GlCommandExecutor;
import editor.video.motion.fast.slow.ffmpeg.service.GlCommandExecutor_Factory;
import editor.video.motion.fast.slow.ffmpeg.view.ProcessPresenter;
import editor.video.motion.fast.slow.view.activity.DonationActivity;
import editor.video.motion.fast.slow.view.fragment.BaseEditFragment;
import editor.video.motion.fast.slow.view.fragment.BaseEditFragment_MembersInjector;
import editor.video.motion.fast.slow.view.fragment.ExecuteFragment;
import editor.video.motion.fast.slow.view.fragment.ExecuteFragment_MembersInjector;
import editor.video.motion.fast.slow.view.fragment.MainBaseFragment;
import editor.video.motion.fast.slow.view.player.ImplPlayer;
import editor.video.motion.fast.slow.view.widget.RateDialog;
import editor.video.motion.fast.slow.view.widget.RateDialog_MembersInjector;

import javax.inject.Provider;

import org.solovyev.android.checkout.Billing;

public final class DaggerAppComponent implements AppComponent {
  private Provider<RemoteConfig> provideFirebaseConfigProvider;

  private Provider<FirebaseAnalytics> provideFirebaseAnalyticsProvider;

  private Provider<AppPreferences> appPreferencesProvider;

  private MembersInjector<BaseEditFragment> baseEditFragmentMembersInjector;

  private Provider<Context> provideApplicationContextProvider;

  private Provider<ProcessPresenter> provideProcessPresenterProvider;

  private MembersInjector<ExecuteFragment> executeFragmentMembersInjector;

  private MembersInjector<RateDialog> rateDialogMembersInjector;

  private Provider<Billing> provideBillingModelProvider;

  private Provider<PurchaseRepository> purchaseRepositoryProvider;

  private Provider<PurchasePreferences> purchasePreferencesProvider;

  private Provider<SharedPreferences> providePreferencesProvider;

  private Provider<RewardPreferences> rewardPreferencesProvider;

  private Provider<PushPreferences> pushPreferencesProvider;

  private Provider<PushManager> pushManagerProvider;

  private Provider<CommandExecutor> commandExecutorProvider;

  private Provider<GlCommandExecutor> glCommandExecutorProvider;

  private Provider<CommandHandler> commandHandlerProvider;

  private MembersInjector<CommandIntentService> commandIntentServiceMembersInjector;

  private Provider<RatePreference> ratePreferenceProvider;

  private Provider<ImplPlayer> providePlayerProvider;

  private Provider<CommandPreference> commandPreferenceProvider;

  private Provider<TrackerPreferences> trackerPreferencesProvider;

  /**
   * Private so the only way in is Builder.build, which has already checked or defaulted every
   * module before initialize reads them.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each provider is assigned after the providers it takes, because each create call captures the
   * field's current value; moving a line above its dependency would hand that factory a null
   * provider.
   */
  private void initialize(final Builder builder) {

    // Billing, the SharedPreferences and the application Context come from AppModule and are
    // memoized by DoubleCheck, so the first get creates the instance and every later get returns
    // that same one.
    this.provideBillingModelProvider =
        DoubleCheck.provider(AppModule_ProvideBillingModelFactory.create(builder.appModule));

    this.providePreferencesProvider =
        DoubleCheck.provider(AppModule_ProvidePreferencesFactory.create(builder.appModule));

    // Purchase and reward preferences are not wrapped in DoubleCheck, so any caching is up to
    // their factories; both receive the same memoized SharedPreferences provider.
    this.purchasePreferencesProvider =
        PurchasePreferences_Factory.create(providePreferencesProvider);

    this.rewardPreferencesProvider = RewardPreferences_Factory.create(providePreferencesProvider);

    this.purchaseRepositoryProvider =
        PurchaseRepository_Factory.create(purchasePreferencesProvider, rewardPreferencesProvider);

    // BaseEditFragment receives the shared Billing instance plus a PurchaseRepository built from
    // the uncached chain above.
    this.baseEditFragmentMembersInjector =
        BaseEditFragment_MembersInjector.create(
            provideBillingModelProvider, purchaseRepositoryProvider);

    this.provideApplicationContextProvider =
        DoubleCheck.provider(AppModule_ProvideApplicationContextFactory.create(builder.appModule));

    // Not wrapped in DoubleCheck, so each get on this provider calls the PresenterModule method
    // again.
    this.provideProcessPresenterProvider =
        PresenterModule_ProvideProcessPresenterFactory.create(
            builder.presenterModule, provideApplicationContextProvider);

    this.executeFragmentMembersInjector =
        ExecuteFragment_MembersInjector.create(provideProcessPresenterProvider);

    this.commandExecutorProvider = CommandExecutor_Factory.create(provideApplicationContextProvider);

    this.glCommandExecutorProvider =
        GlCommandExecutor_Factory.create(provideApplicationContextProvider);

    // CommandHandler is memoized, so its two executors are pulled once, on the first get, and then
    // live inside that single handler even though their own providers are uncached.
    this.commandHandlerProvider =
        DoubleCheck.provider(
            CommandHandler_Factory.create(
                provideApplicationContextProvider, commandExecutorProvider, glCommandExecutorProvider));

    this.commandIntentServiceMembersInjector =
        CommandIntentService_MembersInjector.create(commandHandlerProvider);

    // One RatePreference is shared between RateDialog injection and ratePreference().
    this.ratePreferenceProvider =
        DoubleCheck.provider(RatePreference_Factory.create(provideApplicationContextProvider));

    this.rateDialogMembersInjector = RateDialog_MembersInjector.create(ratePreferenceProvider);

    // Uncached, so each player() call runs the PlayerModule provide method again.
    this.providePlayerProvider =
        PlayerModule_ProvidePlayerFactory.create(
            builder.playerModule, provideApplicationContextProvider);

    // These three preference holders are memoized and back the commandPreference,
    // trackerPreference and appPreferences accessors, so repeated calls return the same objects;
    // the AppPreferences instance is also fed into the Firebase config below.
    this.commandPreferenceProvider =
        DoubleCheck.provider(CommandPreference_Factory.create(providePreferencesProvider));

    this.trackerPreferencesProvider =
        DoubleCheck.provider(TrackerPreferences_Factory.create(providePreferencesProvider));

    this.appPreferencesProvider =
        DoubleCheck.provider(AppPreferences_Factory.create(providePreferencesProvider));

    this.pushPreferencesProvider = PushPreferences_Factory.create(providePreferencesProvider);

    this.pushManagerProvider = PushManager_Factory.create(pushPreferencesProvider);

    // Neither Firebase provider is memoized: every remoteConfig() call runs the config module
    // method, which receives the analytics provider and the cached AppPreferences provider.
    this.provideFirebaseAnalyticsProvider =
        FirebaseModule_ProvideFirebaseAnalyticsFactory.create(
            builder.firebaseModule, provideApplicationContextProvider);

    this.provideFirebaseConfigProvider =
        FirebaseModule_ProvideFirebaseConfigFactory.create(
            builder.firebaseModule, provideFirebaseAnalyticsProvider, appPreferencesProvider);
  }

  @Override
  public void inject(MainBaseFragment mainBaseFragment) {
    // MainBaseFragment has no injected members, so this call leaves the fragment unchanged; the
    // same holds for DonationActivity and CommandBroadcastReceiver below.
    MembersInjectors.<MainBaseFragment>noOp().injectMembers(mainBaseFragment);
  }

  @Override
  public void inject(BaseEditFragment fragment) {
    // Fills the fragment's injected fields from the billing and purchase-repository providers, so
    // it must run before the fragment reads them.
    baseEditFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ExecuteFragment executeFragment) {
    executeFragmentMembersInjector.injectMembers(executeFragment);
  }

  @Override
  public void inject(DonationActivity donationActivity) {
    MembersInjectors.<DonationActivity>noOp().injectMembers(donationActivity);
  }

  @Override
  public void inject(CommandIntentService commandIntentService) {
    // The service gets the one memoized CommandHandler, so every injected service instance shares
    // the same handler.
    commandIntentServiceMembersInjector.injectMembers(commandIntentService);
  }

  @Override
  public void inject(CommandBroadcastReceiver commandBroadcastReceiver) {
    MembersInjectors.<CommandBroadcastReceiver>noOp().injectMembers(commandBroadcastReceiver);
  }

  @Override
  public void inject(RateDialog rateDialog) {
    rateDialogMembersInjector.injectMembers(rateDialog);
  }

  @Override
  public ImplPlayer player() {
    return providePlayerProvider.get();
  }

  @Override
  public CommandPreference commandPreference() {
    return commandPreferenceProvider.get();
  }

  @Override
  public TrackerPreferences trackerPreference() {
    return trackerPreferencesProvider.get();
  }

  @Override
  public RatePreference ratePreference() {
    return ratePreferenceProvider.get();
  }

  @Override
  public AppPreferences appPreferences() {
    return appPreferencesProvider.get();
  }

  @Override
  public PushManager pushManager() {
    // Builds a new PushManager and PushPreferences on each call; only the SharedPreferences
    // beneath them is shared across calls.
    return new PushManager(new PushPreferences(providePreferencesProvider.get()));
  }

  @Override
  public PurchaseRepository purchaseRepository() {
    // Likewise returns a fresh repository with fresh preference wrappers on each call, distinct
    // from the one injected into BaseEditFragment; both read the same SharedPreferences.
    return new PurchaseRepository(
        new PurchasePreferences(providePreferencesProvider.get()),
        new RewardPreferences(providePreferencesProvider.get()));
  }

  @Override
  public RemoteConfig remoteConfig() {
    return provideFirebaseConfigProvider.get();
  }

  @Override
  public Context context() {
    // Returns the memoized application Context from AppModule, the same instance passed to every
    // Context-taking factory above.
    return provideApplicationContextProvider.get();
  }

  /**
   * Collects the modules; only AppModule must be supplied, and the other three fall back to new
   * default instances in build.
   */
  public static final class Builder {
    private AppModule appModule;

    private PresenterModule presenterModule;

    private PlayerModule playerModule;

    private FirebaseModule firebaseModule;

    private Builder() {}

    public AppComponent build() {
      // AppModule alone supplies Context, SharedPreferences and Billing, so it is required; for
      // example builder().build() with no appModule throws IllegalStateException with a message
      // naming AppModule.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // Defaults are created only when no module was set, so a module passed earlier is kept.
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (playerModule == null) {
        this.playerModule = new PlayerModule();
      }
      if (firebaseModule == null) {
        this.firebaseModule = new FirebaseModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Each setter rejects null immediately through Preconditions.checkNotNull, so build never
      // sees a module that was explicitly set to null; each returns this for chaining.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder playerModule(PlayerModule playerModule) {
      this.playerModule = Preconditions.checkNotNull(playerModule);
      return this;
    }

    public Builder firebaseModule(FirebaseModule firebaseModule) {
      this.firebaseModule = Preconditions.checkNotNull(firebaseModule);
      return this;
    }

    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }
  }
}
