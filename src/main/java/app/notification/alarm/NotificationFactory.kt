package app.notification.alarm

import android.content.res.Resources
import androidx.annotation.StringRes
import fast.motion.app.R

/**
 * Texts of the local reminder, read in the device's language when it is shown.
 */
enum class NotificationFactory(@StringRes private val title: Int, @StringRes private val text: Int) {
    DEFAULT(R.string.notification_default_title, R.string.notification_default_text);

    fun build(res: Resources) = Content(res.getString(title), res.getString(text))

    class Content(private val title: String, private val text: String) {
        fun title() = title

        fun text() = text
    }
}
