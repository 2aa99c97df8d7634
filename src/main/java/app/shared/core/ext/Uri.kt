package app.shared.core.ext

import android.net.Uri

/**
 * The tools step's output is taken as the project's tools result as it is.
 */
fun Uri?.toToolsResult(): Uri? = this
