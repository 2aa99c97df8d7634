/*
 * Keeps Firebase Cloud Messaging topic subscriptions in step with app use: daily VISIT, START and
 * PRO topics, per-effect TRY topics and one-off tool topics. Plain topic names are stored in
 * NotifyPreferences. topicSubscribe and topicUnsubscribe add the flavor prefix and locale suffix
 * only when they call Firebase. Each init method compares the stored name with today's and swaps
 * the subscription when the day changes.
 */
package com.lordevio.core.notify.push

import javax.inject.Inject
import androidx.annotation.Keep
import app.files.FeatureFlags
import com.lordevio.ui.base.extensions.upper
import com.lordevio.core.items.Filter
import com.lordevio.ui.base.data.preferences.NotifyPreferences
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.router.Action
import com.google.firebase.messaging.FirebaseMessaging
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Keep
class PushManager @Inject constructor(
    private val pushPreferences: NotifyPreferences
) {
    /**
     * A day-level stamp, so dated topic names change once per calendar day. The fixed English
     * locale keeps the output the same whatever the device language.
     */
    private val dateFormat = SimpleDateFormat("dd-MM-yy", Locale.ENGLISH)

    /**
     * Returns early once the effect is marked used. Otherwise it moves the TRY topic to today's
     * name, unsubscribing a different stored one first. It sends nothing when the stored name
     * already matches today's.
     */
    private fun effectNotUsing(prefs: NotifyPreferences.EffectPrefs) {
        val wasUsing = pushPreferences.getFlag(prefs.keyUsed)
        val topic = pushPreferences.getTopicValue(prefs.keyTopic)
        if (wasUsing) return
        val newTopic = getEffectTopic(prefs.effect)
        if (topic.isNotEmpty() && topic != newTopic) topicOther(topic, false)
        if (topic != newTopic) {
            topicOther(newTopic, true)
            pushPreferences.setTopicValue(prefs.keyTopic, newTopic)
        }
    }

    /**
     * Only on the first use: it sets the used flag and drops and clears the stored TRY topic, so
     * effectNotUsing never resubscribes it.
     */
    private fun effectUsing(prefs: NotifyPreferences.EffectPrefs) {
        val wasUsing = pushPreferences.getFlag(prefs.keyUsed)
        val topic = pushPreferences.getTopicValue(prefs.keyTopic)
        if (wasUsing) return
        pushPreferences.setTopicFlag(prefs.keyUsed)
        if (topic.isNotEmpty()) {
            topicOther(topic, false)
            pushPreferences.setTopicValue(prefs.keyTopic, "")
        }
    }

    /**
     * Produces TRY_, then the action name after upper(), then _, then the dd-MM-yy stamp.
     */
    private fun getEffectTopic(action: Action): String {
        val date = dateFormat.format(Date())
        return "TRY_${action.name.upper()}_$date"
    }

    /**
     * The prefix is the first FeatureFlags check that matches, or empty if none does. The suffix
     * is the language code if Locales lists it, else ALL. For example, with isFast() true and
     * language DE, VISIT_x becomes FAST_VISIT_x_DE.
     */
    private fun getLocaleFlavorTopic(topic: String): String {
        val currentLocale = Locale.getDefault().language.upper()
        val currentLocales = if (currentLocale in Locales.allNames()) {
            currentLocale
        } else {
            Locales.ALL.name
        }
        val flavor = when {
            FeatureFlags.isSlow() -> "SLOW_"
            FeatureFlags.isFast() -> "FAST_"
            FeatureFlags.isMusic() -> "MUSIC_"
            FeatureFlags.isReverse() -> "REVERSE_"
            FeatureFlags.isStop() -> "STOP_"
            else -> ""
        }
        return "$flavor$topic" + "_$currentLocales"
    }

    private fun getSimpleDateTopic(prefix: String): String {
        val date = dateFormat.format(Date())
        return "${prefix}_$date"
    }

    private fun getTopicTryName(name: String) = "TRY_${name.upper()}"

    private fun topicOther(topic: String, subscribe: Boolean) {
        if (subscribe) topicSubscribe(topic)
        else topicUnsubscribe(topic)
    }

    private fun topicSubscribe(topic: String) {
        val pushFlavored = getLocaleFlavorTopic(topic)
        FirebaseMessaging.getInstance().subscribeToTopic(pushFlavored)
    }

    /**
     * Joins the TRY_3D topic and Blur's TRY topic.
     */
    private fun topicToolsSubscribe() {
        topicSubscribe("TRY_3D")
        topicSubscribe(getTopicTryName(Filter.Blur.name))
    }

    /**
     * Anaglyph maps to TRY_3D and Blur to its TRY name. Other filters change nothing.
     */
    private fun topicToolsUnsubscribe(filter: Filter) {
        when (filter) {
            Filter.Anaglyph -> topicUnsubscribe("TRY_3D")
            Filter.Blur -> topicUnsubscribe("TRY_${filter.name.upper()}")
            else -> {}
        }
    }

    private fun topicUnsubscribe(topic: String) {
        val pushFlavored = getLocaleFlavorTopic(topic)
        FirebaseMessaging.getInstance().unsubscribeFromTopic(pushFlavored)
    }


    /**
     * Clearing the stored START topic makes the next initStart subscribe again, even on the same
     * day.
     */
    fun cleanStart() {
        val lastStartTopic = pushPreferences.getTopicValue(LAST_SESSION_START)
        if (lastStartTopic.isNotEmpty()) {
            topicOther(lastStartTopic, false)
            pushPreferences.setTopicValue(LAST_SESSION_START, "")
        }
    }

    /**
     * The entry whose effect matches is marked used. Every other entry gets its daily TRY topic
     * refreshed.
     */
    fun initEffect(effect: Action) {
        NotifyPreferences.EffectPrefs.values()
            .forEach {
                if (effect == it.effect) effectUsing(it)
                else effectNotUsing(it)
            }
    }

    /**
     * Pro users leave the stored PRO topic, or nothing happens if none is stored. Non-pro users
     * move to today's PRO topic and are subscribed again even when it is unchanged.
     */
    fun initPro(pro: Boolean) {
        val lastProTopicStored = pushPreferences.getTopicValue(LAST_PRO_SESSION)
        if (pro && lastProTopicStored.isNotEmpty()) {
            topicUnsubscribe(lastProTopicStored)
            pushPreferences.setTopicValue(LAST_PRO_SESSION, "")
        } else if (!pro) {
            val topic2Subscribe = getSimpleDateTopic("PRO")
            if (lastProTopicStored.isNotEmpty() && lastProTopicStored != topic2Subscribe) {
                topicUnsubscribe(lastProTopicStored)
            }
            topicSubscribe(topic2Subscribe)
            pushPreferences.setTopicValue(LAST_PRO_SESSION, topic2Subscribe)
        }
    }

    /**
     * Daily rollover: it unsubscribes the previous START topic and makes no call when the stored
     * name already matches today's.
     */
    fun initStart() {
        val todayStartTopic = getSimpleDateTopic("START")
        val lastStartTopic = pushPreferences.getTopicValue(LAST_SESSION_START)
        if (lastStartTopic.isNotEmpty() && lastStartTopic != todayStartTopic) {
            topicOther(lastStartTopic, false)
        }
        if (lastStartTopic != todayStartTopic) {
            topicOther(todayStartTopic, true)
            pushPreferences.setTopicValue(LAST_SESSION_START, todayStartTopic)
        }
    }

    fun initTopics() {
        // The flag is cleared first, so the tool topics are joined only once.
        if (pushPreferences.isTopicPushFirst) {
            pushPreferences.clearTopicPushFirst()
            topicToolsSubscribe()
        }
        val lastVisitTopic = pushPreferences.getTopicValue(LAST_SESSION_VISIT)
        val todayVisitTopic = getSimpleDateTopic("VISIT")
        if (lastVisitTopic.isNotEmpty() && lastVisitTopic != todayVisitTopic) {
            topicOther(lastVisitTopic, false)
        }
        if (lastVisitTopic != todayVisitTopic) {
            topicOther(todayVisitTopic, true)
            pushPreferences.setTopicValue(LAST_SESSION_VISIT, todayVisitTopic)
        }
    }

    /**
     * Leaves the tool topics of the applied filters, then marks the action's effect as used.
     */
    fun resolveFilters(action: Action, filters: List<FilterProperty>) {
        filters.forEach { topicToolsUnsubscribe(it.filter) }
        if (action == Action.StopMotion) initEffect(Action.StopMotion)
        else initEffect(action)
    }

    @Keep
    enum class Locales {
        EN, DE, ES, FR, HI, IN,
        IT, JA, KO, PL, PT, RU,
        TH, TR, VI, ZH, AR,
        ALL;

        companion object {
            fun allNames(): List<String> {
                return values().map { it.name }
            }
        }
    }

    companion object {
        private const val LAST_PRO_SESSION = "topic_pro"
        private const val LAST_SESSION_START = "topic_last_start"
        private const val LAST_SESSION_VISIT = "topic_last_visit"
    }
}
