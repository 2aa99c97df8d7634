package app.feature

import app.feature.flags.AdAfterStepFlag
import app.feature.flags.DonationPromoFlag
import app.feature.flags.FeatureFlag
import app.feature.flags.PremiumPlanFlag
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.my.tracker.MyTracker
import com.lordevio.ui.base.data.preferences.FirebasePreferences
import com.lordevio.ui.base.data.preferences.OverridePreferences
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

/**
 * The app's remote flags. A debug override wins, then the last fetched value (kept by
 * ExperimentConfig), then the flag's own default.
 */
class FeatureFlagRegistry @Inject constructor(
    private val overrides: OverridePreferences,
    private val fetched: FirebasePreferences
) {

    /**
     * Remote config answers these defaults for any key the server does not send.
     */
    fun load() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(flags.associate { it.key to it.defaultValue })
    }

    fun getString(flag: FeatureFlag): String =
        overrides.getConfigOverride(flag) ?: fetched.getConfig(flag.key) ?: flag.defaultValue

    // The main screen's promo card
    val isPromoEnabled: Boolean get() = getString(DonationPromoFlag) == "true"

    // Reported once per install, the first time the GL composer fails
    fun trackGlFailed() {
        if (fetched.isTrackFailed) return
        MyTracker.trackEvent("analytics_gl_failed")
        fetched.markTrackFailed()
    }

    /**
     * Emits after new values were fetched.
     */
    fun updates(): Observable<Unit> = changes

    companion object {
        val flags: List<FeatureFlag> = listOf(AdAfterStepFlag, DonationPromoFlag, PremiumPlanFlag)

        // Shared by every instance: the graph is unscoped and hands out a new registry each time.
        private val changes = PublishSubject.create<Unit>()

        fun notifyChanged() = changes.onNext(Unit)
    }
}
