/*
 * Keeps this install's Firebase Cloud Messaging topic subscriptions in step with when the app was
 * visited or started, which effects have been used and whether the user is pro. Most topics carry
 * the current date in dd-MM-yy form, so each is a daily rotation: the last topic name is kept in
 * PushPreferences, unsubscribed when the date changes, and replaced by today's. Every subscribe or
 * unsubscribe goes through getLocaleFlavorTopic, which adds a flavor prefix and a language suffix.
 */
package editor.video.motion.fast.slow.core.firebase

import com.google.firebase.messaging.FirebaseMessaging
import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.core.extensions.toUp
import editor.video.motion.fast.slow.core.utils.Flavor
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.ffmpeg.entity.Effect
import editor.video.motion.fast.slow.ffmpeg.entity.Filter
import editor.video.motion.fast.slow.ffmpeg.entity.Frame
import editor.video.motion.fast.slow.view.router.EditingData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class PushManager @Inject constructor(
    private val pushPreferences: PushPreferences
) {

    private val dateFormat = SimpleDateFormat("dd-MM-yy", Locale.ENGLISH)

    /**
     * The tool topics are subscribed only on the first run, as marked by isFirst and setFirst. The
     * VISIT topic then rotates, so a second call on the same day changes nothing.
     */
    fun initTopics() {
        if (pushPreferences.isFirst()) {
            pushPreferences.setFirst()
            topicToolsSubscribe()
        }
        val lastTopic = pushPreferences.getTopic("topic_last_visit")
        val currentTopic = getSimpleDateTopic(Theme.VISIT)
        if (lastTopic.isNotEmpty() && lastTopic != currentTopic) {
            topicOther(lastTopic, false)
        }
        if (lastTopic != currentTopic) {
            topicOther(currentTopic, true)
            pushPreferences.setTopic("topic_last_visit", currentTopic)
        }
    }

    /**
     * The START topic rotates in the same way, but it is stored under its own key, and cleanStart
     * can clear it.
     */
    fun initStart() {
        val currentTopic = getSimpleDateTopic(Theme.START)
        val lastTopic = pushPreferences.getTopic("topic_last_start")
        if (lastTopic.isNotEmpty() && lastTopic != currentTopic) {
            topicOther(lastTopic, false)
        }
        if (lastTopic != currentTopic) {
            topicOther(currentTopic, true)
            pushPreferences.setTopic("topic_last_start", currentTopic)
        }
    }

    /**
     * Each EffectPrefs entry is visited once: the matching effect is marked used, and every other
     * entry keeps or rotates its daily try topic.
     */
    fun initEffect(effect: ActionType) {
        for (prefs in PushPreferences.EffectPrefs.values()) {
            if (effect == prefs.effect) {
                effectUsing(prefs)
            } else {
                effectNotUsing(prefs)
            }
        }
    }

    /**
     * A pro user drops the stored PRO topic and clears the key. A non-pro user is subscribed to
     * today's PRO topic on every call, even when the stored topic already matches.
     */
    fun initPro(isPro: Boolean) {
        val lastProTopic = pushPreferences.getTopic("topic_pro")
        if (isPro) {
            if (lastProTopic.isNotEmpty()) {
                topicUnsubscribe(lastProTopic)
                pushPreferences.setTopic("topic_pro", "")
            }
        } else {
            val newProTopic = getSimpleDateTopic(Theme.PRO)
            if (lastProTopic.isNotEmpty() && lastProTopic != newProTopic) topicUnsubscribe(lastProTopic)
            topicSubscribe(newProTopic)
            pushPreferences.setTopic("topic_pro", newProTopic)
        }

    }

    /**
     * Drops the try topics for the chosen filter, frame and effect, then updates the effect
     * topics. When the current effect is StopMotion, StopMotion takes priority over data.effect.
     */
    fun resolveFilters(data: EditingData, filter: Filter, frame: Frame, effect: Effect) {
        App.pushes().topicToolsUnsubscribe(filter, frame, effect)

        if (data.currentEffect == ActionType.StopMotion)
            App.pushes().initEffect(ActionType.StopMotion)
        else
            App.pushes().initEffect(data.effect)
    }

    /**
     * An empty stored value means that nothing is unsubscribed.
     */
    fun cleanStart() {
        val lastTopic = pushPreferences.getTopic("topic_last_start")
        if (lastTopic.isNotEmpty()) {
            topicOther(lastTopic, false)
            pushPreferences.setTopic("topic_last_start", "")
        }
    }

    /**
     * The first use sets the used flag and removes the effect's try topic. Later calls return
     * early, so a used effect is never offered again.
     */
    private fun effectUsing(pref: PushPreferences.EffectPrefs) {
        val wasUsing = pushPreferences.isUsed(pref.keyUsed)
        val lastTopic = pushPreferences.getTopic(pref.keyTopic)
        if (wasUsing) return
        pushPreferences.setUsed(pref.keyUsed)
        if (lastTopic.isNotEmpty()) {
            topicOther(lastTopic, false)
            pushPreferences.setTopic(pref.keyTopic, "")
        }
    }

    /**
     * Effects already marked used are skipped. Otherwise the TRY_<effect>_<date> topic rotates
     * daily, like the VISIT topic.
     */
    private fun effectNotUsing(pref: PushPreferences.EffectPrefs) {
        val wasUsing = pushPreferences.isUsed(pref.keyUsed)
        val lastTopic = pushPreferences.getTopic(pref.keyTopic)
        if (wasUsing) return
        val currentTopic = getEffectTopic(pref.effect)
        if (lastTopic.isNotEmpty() && lastTopic != currentTopic) {
            topicOther(lastTopic, false)
        }
        if (lastTopic != currentTopic) {
            topicOther(currentTopic, true)
            pushPreferences.setTopic(pref.keyTopic, currentTopic)
        }
    }

    /**
     * These names match the ones that topicToolsUnsubscribe removes once a tool is chosen.
     */
    private fun topicToolsSubscribe() {
        topicSubscribe(Theme.TRY_3D)
        topicSubscribe(getTopicTryName(Filter.BLUR.name))
        topicSubscribe(getTopicTryName(Frame.GLITCH.name))
        topicSubscribe(getTopicTryName(Frame.DIGITALCLOCK.name))
        topicSubscribe(getTopicTryName(Frame.RAINBOW.name))
    }

    private fun topicToolsUnsubscribe(filter: Filter, frame: Frame, effect: Effect) {
        if (filter == Filter.BLUR)
            topicUnsubscribe(getTopicTryName(filter.name))
        if (frame == Frame.GLITCH || frame == Frame.RAINBOW || frame == Frame.DIGITALCLOCK)
            topicUnsubscribe(getTopicTryName(frame.name))
        if (effect == Effect.ANAGLYPH) topicUnsubscribe(Theme.TRY_3D)
    }

    /**
     * For example, Frame.GLITCH gives TRY_ followed by its name after toUp.
     */
    private fun getTopicTryName(name: String) = "${Theme.TRY}_${name.toUp()}"

    /**
     * For example, theme VISIT gives VISIT_<dd-MM-yy>. The date comes from the device clock each
     * time, so the topic changes at local midnight.
     */
    private fun getSimpleDateTopic(theme: String) = "${theme}_${dateFormat.format(Date())}"

    private fun getEffectTopic(effect: ActionType) =
        "${Theme.TRY}_${effect.name.toUp()}_${dateFormat.format(Date())}"


    private fun topicSubscribe(theme: String) {
        val topic = getLocaleFlavorTopic(theme)
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
    }

    private fun topicUnsubscribe(theme: String) {
        val topic = getLocaleFlavorTopic(theme)
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
    }

    private fun topicOther(name: String, subscribe: Boolean) {
        if (subscribe) topicSubscribe(name) else topicUnsubscribe(name)
    }

    // Topic name is "<flavor prefix><theme>_<language>", unknown languages fall back to ALL
    private fun getLocaleFlavorTopic(theme: String): String {
        // The language comes from the default locale at call time, so a locale change can send a
        // later unsubscribe to a different topic than the one subscribed.
        val locale = Locale.getDefault()
        var languageCode = locale.language

        languageCode = languageCode.toUp()
        val names = Locales.names()

        languageCode = if (names.contains(languageCode)) {
            languageCode
        } else {
            Locales.ALL.name
        }

        // The first flavor check that matches wins. If no check matches, the prefix is empty.
        val flavorPrefix = when {
            Flavor.isSlow() -> Theme.FLAVOR_PREFIX_SLOW
            Flavor.isFast() -> Theme.FLAVOR_PREFIX_FAST
            Flavor.isReverse() -> Theme.FLAVOR_PREFIX_REVERSE
            Flavor.isStop() -> Theme.FLAVOR_PREFIX_STOP
            else -> ""
        }

        return "$flavorPrefix${theme}_$languageCode"
    }


    /**
     * TRY_3D resolves to TRY_3D. The flavor prefixes end in an underscore, so they join directly
     * onto the theme.
     */
    class Theme {
        companion object {
            const val VISIT: String = "VISIT"
            const val PRO: String = "PRO"
            const val START: String = "START"
            const val TRY: String = "TRY"
            const val TRY_3D: String = "${TRY}_3D"
            const val FLAVOR_PREFIX_SLOW: String = "SLOW_"
            const val FLAVOR_PREFIX_FAST: String = "FAST_"
            const val FLAVOR_PREFIX_REVERSE: String = "REVERSE_"
            const val FLAVOR_PREFIX_STOP: String = "STOP_"
        }
    }

    /**
     * ALL is the suffix used for any language not listed here.
     */
    enum class Locales {
        EN, DE, ES, FR, HI, IN, IT, JA, KO, PL, PT, RU, TH, TR, VI, ZH, AR,
        ALL;

        companion object {
            fun names() = Locales.values().map { it.name }
        }
    }
}
