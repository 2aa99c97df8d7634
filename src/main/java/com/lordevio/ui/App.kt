/*
 * Sets up the process on start: it records the App instance, builds the AppComponent graph, then
 * runs Firebase, vector, tracker, ad-consent, emoji and reminder setup in that order. The
 * companion keeps the graph in a static lateinit field and exposes its parts as inline getters
 * that read appComponent on every access. Any getter used before onCreate assigns the graph
 * therefore throws, and after resetComponent the getters return parts of the new graph.
 */
package com.lordevio.ui

import android.os.Build

import androidx.appcompat.app.AppCompatDelegate

import app.di.AppComponent
import app.log.Logger

import com.lordevio.ui.ads.AdManager
import com.lordevio.ui.base.analytics.ScreenTimeTracker
import com.lordevio.ui.base.factory.BillingManager
import com.google.firebase.FirebaseApp
import com.my.tracker.MyTracker

import androidx.multidex.MultiDexApplication

@Suppress("DEPRECATION")
class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        instance = this

        // Must come before the later steps that read uiPreferences, reminderNotifier or predictor,
        // since each of those resolves through the lateinit appComponent.
        initAppComponent()
        initFirebase()
        initVectorCompat()
        initTracker()
        initAdManager()
        initEmojiCompat()
        initNotifications()

        // Runs on every process start, once the component exists.
        uiPreferences.clearFlag("subscription_session_show")

        // Old logs are cleared only when logging is enabled.
        if (Logger.isEnabled())
            Logger.clearOldLogs()

        appComponent.predictor().loadPremiumOffer()
    }

    private fun initAdManager() {
        AdManager.adManager.configureConsent(this)
    }

    private fun initAppComponent() {
        appComponent = AppComponent.createComponent(this)
    }

    private fun initEmojiCompat() {
        androidx.emoji.text.EmojiCompat.init(androidx.emoji.bundled.BundledEmojiCompatConfig(this))
    }

    private fun initFirebase() {
        FirebaseApp.initializeApp(this)
    }

    private fun initTracker() {
        MyTracker.initTracker("YOUR_MYTRACKER_SDK_KEY", this)
        setTrackerUserId()
    }

    private fun initNotifications() {
        reminderNotifier.schedule()
    }

    private fun initVectorCompat() {
        // LOLLIPOP is API 21, so only devices on API 21 or lower turn on vector resource compat.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    private fun setTrackerUserId() {
        // MyTracker's own instance id is reused as the custom user id.
        MyTracker.getTrackerParams()
            .setCustomUserId(MyTracker.getInstanceId(this))
    }

    companion object {

        inline val context
            get() = requireComponent().context()

        val requireApp: App
            get() = instance

        /**
         * Only onCreate and resetComponent assign it, through the private setter.
         */
        lateinit var appComponent: AppComponent
            private set

        private lateinit var instance: App

        // A fresh graph, so the next command handler starts with no work left from the last one
        fun resetComponent() {
            // Objects already fetched from the old graph stay with whoever holds them; only later
            // getter calls see the new one.
            appComponent = AppComponent.createComponent(instance)
        }

        @Suppress("NOTHING_TO_INLINE")
        inline fun requireComponent() = appComponent

        inline val featureFlags get() = requireComponent().featureFlags()

        inline val reminderNotifier get() = requireComponent().reminderNotifier()

        inline val predictor get() = requireComponent().predictor()

        inline val apiClient get() = requireComponent().apiService()

        inline val appPreferences get() = requireComponent().appPreferences()

        inline val uiPreferences get() = requireComponent().uiPreferences()

        inline val userPrefs get() = requireComponent().billingPreferences()

        inline val profilePrefs get() = requireComponent().playerPreferences()

        inline val firebasePreferences get() = requireComponent().firebasePreferences()

        inline val ratePreferences get() = requireComponent().ratePreferences()

        inline val devicePreferences get() = requireComponent().devicePreferences()

        inline val experimentConfig get() = requireComponent().experimentConfig()

        inline val filters get() = requireComponent().filterLibrary()

        inline val audioEngine get() = requireComponent().audioLibrary()

        inline val handler get() = requireComponent().mainHandler()

        /**
         * Resolves through resourceManager(), the same accessor as billing below; AlarmReceiver
         * checks isActive() on it.
         */
        inline val sessionState get() = requireComponent().resourceManager()

        inline val pushManager get() = requireComponent().pushManager()

        // Callers reach the product store under these names too
        inline val billing get() = requireComponent().resourceManager()

        /**
         * billing() and purchaseManager() both return the billing property.
         */
        fun billing() = billing

        fun purchaseManager() = billing

        inline val billingFactory get() = BillingManager

        inline val session get() = com.lordevio.ui.subscription.SubscriptionSession

        /**
         * Same object as session: both name SubscriptionSession.
         */
        inline val appNavigator get() = com.lordevio.ui.subscription.SubscriptionSession

        inline val adManager get() = AdManager.adManager

        /**
         * Alias for featureFlags.
         */
        fun remoteConfig() = featureFlags

        fun screenTracker() = ScreenTimeTracker

        /**
         * Clears five stores; userPrefs, profilePrefs and devicePreferences are left as they are.
         */
        fun resetAllPreferences() {
            appPreferences.clearPrefixed()
            firebasePreferences.clearPrefixed()
            ratePreferences.clearPrefixed()
            uiPreferences.clearPrefixed()
            // The predictor's own preference store, reached through predictor.
            predictor.predictPreferences.clearPrefixed()
        }
    }
}
