package app.utils

import android.text.Spanned
import androidx.core.text.HtmlCompat

object HtmlUtils {
    // Legacy mode keeps the old Html.fromHtml spacing on every API level
    fun fromHtml(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
