// Stand-in for the MyTracker analytics SDK, which no registry here serves: only the members the app
// calls. Events go to the log; nothing is sent anywhere.
package com.my.tracker

import android.app.Application
import android.content.Context
import android.util.Log
import java.util.UUID

object MyTracker {
    private val params = MyTrackerParams()

    @JvmStatic
    fun initTracker(sdkKey: String, application: Application) {
        Log.d("MyTracker", "init")
    }

    @JvmStatic
    fun getTrackerParams(): MyTrackerParams = params

    // One id per install, kept in the app's own preferences
    @JvmStatic
    fun getInstanceId(context: Context): String {
        val prefs = context.getSharedPreferences("mytracker", Context.MODE_PRIVATE)
        return prefs.getString("instance_id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("instance_id", it).apply() }
    }

    @JvmStatic
    @JvmOverloads
    fun trackEvent(name: String, eventParams: Map<String, String>? = null) {
        Log.d("MyTracker", "$name ${eventParams.orEmpty()}")
    }
}

class MyTrackerParams {
    private var customUserId: String? = null

    fun setCustomUserId(id: String?): MyTrackerParams {
        customUserId = id
        return this
    }
}
