/*
 * Loads four A/B variant strings from Firebase Remote Config and logs a few analytics events. init
 * sets in-code defaults and then fetches; a successful fetch is activated and copied into
 * AppPreferences. The getters read only that stored copy, so fetched values reach callers only
 * after saveConfig runs. Their fallbacks repeat the defaults from getDefault.
 */
package editor.video.motion.fast.slow.core.firebase

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import editor.video.motion.fast.slow.core.data.InApp
import editor.video.motion.fast.slow.core.data.InApps
import editor.video.motion.fast.slow.core.utils.AppPreferences
import editor.video.motion.fast.slow.core.utils.Dev
import editor.video.motion.fast.slow.core.utils.Flavor
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class RemoteConfig @Inject constructor(
    private val analytics: FirebaseAnalytics,
    private val preferences: AppPreferences
) {

    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    fun init() {
        remoteConfig.setConfigSettings(FirebaseRemoteConfigSettings.Builder().build())
        // These defaults are what getString returns for keys that nothing has fetched yet.
        remoteConfig.setDefaults(getDefault())

        fetch()
    }

    private fun fetch() {
        // Only the Lordevio flavor fetches. A cache age of 12 hours (43200 seconds) lets a fetch
        // reuse values younger than that.
        if (Flavor.isLordevio()) {
            val task = remoteConfig.fetch(TimeUnit.HOURS.toSeconds(12))
            task.addOnSuccessListener {
                // Activation has to come before saveConfig, or getString would still return the
                // earlier values.
                remoteConfig.activateFetched()
                saveConfig()
            }
            // A failed fetch leaves the earlier saved preferences, or the getter defaults, in
            // place.
            task.addOnFailureListener { }
        }
    }

    private fun getDefault(): Map<String, String> {
        return mapOf(
            "pro_price_variant" to "lordevio_pro",
            "watermark_price_variant" to "watermark",
            "sale_variant" to "default",
            "banner_variant" to "default"
        )
    }

    private fun saveConfig() {
        saveConfigValue("pro_price_variant")
        saveConfigValue("watermark_price_variant")
        saveConfigValue("sale_variant")
        saveConfigValue("banner_variant")
    }

    private fun saveConfigValue(key: String) {
        preferences.saveConfigValue(key, remoteConfig.getString(key))
        Dev.e("save config $key ${remoteConfig.getString(key)}")
    }

    private fun getConfigValue(key: String, default: String) =
        preferences.getConfigValue(key, default)

    fun getBannerVariant(): String {
        return getConfigValue("banner_variant", "default")
    }

    fun getSaleVariant(): String {
        return getConfigValue("sale_variant", "default")
    }

    /**
     * Any InApp other than PRO or WATERMARK returns null.
     */
    fun getSku(inApp: InApp): String? {
        return if (inApp == InApps.PRO) {
            getConfigValue("pro_price_variant", "lordevio_pro")
        } else if (inApp == InApps.WATERMARK) {
            getConfigValue("watermark_price_variant", "watermark")
        } else {
            null
        }
    }

    fun bannerTap() {
        analytics.logEvent("banner_tap", Bundle())
    }

    fun trackGlFailed() {
        // The failed event is logged at most once, for as long as the preference flag is kept.
        if (!preferences.isTrackFailedOnce()) {
            analytics.logEvent(TRACK_FAILED, Bundle())
            preferences.saveTrackFailedOnce()
        }
    }

    fun trackSuccess() {
        // After a failure has been recorded, the success event is never logged. Each event fires
        // at most once.
        if (!preferences.isTrackFailedOnce() && !preferences.isTrackSuccessOnce()) {
            analytics.logEvent(TRACK_SUCCESS, Bundle())
            preferences.saveTrackSuccessOnce()
        }
    }

    /**
     * A sku found in both sku lists logs both events. A null bundle is sent as an empty Bundle.
     */
    fun trackSku(sku: String, bundle: Bundle? = null) {
        if (sku in InApps.PRO.skus) {
            analytics.logEvent("pro_price_variant", bundle ?: Bundle())
        }
        if (sku in InApps.WATERMARK.skus) {
            analytics.logEvent("watermark_price_variant", bundle ?: Bundle())
        }
    }

    companion object {
        private const val TRACK_FAILED = "analytics_gl_failed"
        private const val TRACK_SUCCESS = "analytics_success"
    }
}
