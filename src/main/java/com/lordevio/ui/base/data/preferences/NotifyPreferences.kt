/*
 * Holds push topic state, mostly under the "push_" prefix, plus a table that ties each video
 * effect to its keys. setTopicFlag, setTopicValue, getTopicValue and getFlag prefix their keys.
 * topicTime and isTopicSet read the raw keys "topic_time" and "topic_set" straight from
 * preferences, so clearPrefixed leaves those two untouched.
 */
package com.lordevio.ui.base.data.preferences

import javax.inject.Inject
import android.content.SharedPreferences
import androidx.annotation.Keep
import com.lordevio.ui.router.Action

class NotifyPreferences @Inject constructor(preferences: SharedPreferences) : BasePreferences(preferences) {
    fun setTopicFlag(key: String) {
        putBoolean(key, true)
    }

    var topicTime: Long
        get() = preferences.getLong("topic_time", 0)
        set(time) {
            preferences.edit().putLong("topic_time", time).apply()
        }

    override val prefix = "push_"

    /**
     * Defaults to true when the key was never written; nothing in this class writes "topic_set".
     */
    val isTopicSet: Boolean
        get() = preferences.getBoolean("topic_set", true)

    /**
     * Reads true until clearTopicPushFirst stores false.
     */
    val isTopicPushFirst: Boolean
        get() = getBoolean("topic_push_first", true)

    fun clearTopicPushFirst() {
        putBoolean("topic_push_first", false)
    }

    fun setTopicValue(key: String, value: String) {
        putString(key, value)
    }

    fun getTopicValue(key: String): String {
        return getString(key, "")
    }

    fun getFlag(key: String): Boolean {
        return getBoolean(key, false)
    }

    /**
     * Each entry pairs an effect's used-flag key and topic key, which the prefixed getFlag and
     * getTopicValue helpers can read, with its Action.
     */
    @Keep
    enum class EffectPrefs(
        val keyUsed: String,
        val keyTopic: String,
        val effect: Action
    ) {
        FAST("effect_fast_used", "topic_fast_topic", Action.Fast),
        SLOW("effect_slow_used", "topic_slow_topic", Action.Slow),
        STOP("effect_stop_used", "topic_stop_topic", Action.StopMotion),
        REVERSE("effect_reverse_used", "topic_reverse_topic", Action.Reverse)
    }
}
