package app.api

import android.content.Context
import fast.motion.app.R
import javax.inject.Inject

/**
 * Client of the app's content server. Its address is the api_base_url setting, which points at
 * this machine; no screen calls the server yet.
 */
class ApiClient @Inject constructor(context: Context) {
    val baseUrl: String = context.getString(R.string.api_base_url)
}
