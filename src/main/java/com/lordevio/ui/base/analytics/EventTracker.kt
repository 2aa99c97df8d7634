/*
 * Turns app actions into named analytics events and forwards them to MyTracker. Each public method
 * ends in sendEvent. By default sendEvent adds the current subscription status and a first-launch
 * flag to the params, and it logs the event in debug builds. launchFirstTime opts out of this with
 * own = false. The object keeps no state and reads the App preferences on every call.
 */
package com.lordevio.ui.base.analytics

import com.lordevio.ui.App
import com.lordevio.ui.processing.ProcessingFragment
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import com.my.tracker.MyTracker

import app.premium.tracking.PremiumSource

import app.log.Logger

import fast.motion.app.BuildConfig
import app.utils.toEventValue

object EventTracker {

    fun chooseEffect(type: Action) {
        sendEvent("choose effect", mutableMapOf("name" to type.name.toEventValue()))
    }

    /**
     * Action.None sends nothing. Other actions send their raw enum name, while chooseEffect passes
     * the name through toEventValue.
     */
    fun complete(type: Action) {
        when (type) {
            Action.None -> {
            }
            else -> sendEvent("complete", mutableMapOf("type" to type.name))
        }
    }

    /**
     * Only a ScreenNamed with a non-null screenName produces an event; any other object is
     * ignored.
     */
    fun openScreen(screen: Any) {
        if (screen is ScreenNamed) {
            screen.screenName?.let { sendEvent("open", mutableMapOf("name" to it)) }
        }
    }

    fun openProScreen(source: PremiumSource) {
        sendEvent("open pro screen", mutableMapOf("name" to source.label))
    }

    fun rate(type: String) = sendEvent("rate", mutableMapOf("type" to type))
    fun rateLater() = rate("later")
    fun rateNever() = rate("never")

    /**
     * With own true, the caller's map is filled in place, or a new LinkedHashMap is used when
     * params is null, so the two standard keys overwrite any keys of the same name. With own
     * false, params reach MyTracker unchanged, null included.
     */
    fun sendEvent(name: String, params: MutableMap<String, String>? = null, own: Boolean = true) {
        when {
            own -> {
                val map = params ?: LinkedHashMap()
                map["subscription status"] = App.profilePrefs.getSubscriptionStatus()
                map["launch the first time"] = App.appPreferences.isFirstLaunch.toString()
                if (BuildConfig.DEBUG) {
                    Logger.infoTagged("TrackerV2", "'$name', params: $map")
                }
                MyTracker.trackEvent(name, map)
            }
            else -> {
                if (BuildConfig.DEBUG) {
                    Logger.infoTagged("TrackerV2", "'$name', params: $params")
                }
                MyTracker.trackEvent(name, params)
            }
        }
    }

    fun launchFirstTime() = sendEvent("launch first time", own = false)

    fun interstitial(type: String) = sendEvent("interstitial", mutableMapOf("type" to type))

    /**
     * The when yields the event name for the project's processing kind, and run sends it. A null
     * project, a null processing or any other kind returns before anything is sent.
     */
    fun processingComplete(fragment: ProcessingFragment, type: String) {
        when (fragment.project?.processing) {
            Project.Processing.Speed -> "process after slowfast"
            Project.Processing.Cut -> "process after trimming"
            Project.Processing.Merge -> "process after merging & trimming"
            Project.Processing.StopMotion -> "process after timelapse"
            Project.Processing.Reverse -> "process after reverse"
            Project.Processing.Collage -> "process after collaging"
            Project.Processing.Tools -> "complete processing"
            else -> return
        }.run {
            sendEvent(this, mutableMapOf("type" to type, "time" to fragment.getDurationBucket()))
        }
    }

    fun sessionStart() = sendEvent("session start")
}
