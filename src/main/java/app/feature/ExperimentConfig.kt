package app.feature

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lordevio.ui.base.data.preferences.FirebasePreferences
import javax.inject.Inject

/**
 * Fetches the remote flags once per start. Values are kept in preferences, so a failed fetch
 * leaves the last ones (or the defaults) in force.
 */
class ExperimentConfig @Inject constructor(private val fetched: FirebasePreferences) {

    fun start() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.fetchAndActivate().addOnSuccessListener {
            FeatureFlagRegistry.flags.forEach { fetched.setConfig(it.key, remoteConfig.getString(it.key)) }
            FeatureFlagRegistry.notifyChanged()
        }
    }
}
