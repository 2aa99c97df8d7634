package core.common.app.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.lordevio.ui.base.extensions.showToast
import fast.motion.app.R

/**
 * The settings screen's ways out of the app: sharing it, the social pages and the store's
 * subscriptions page. Each opens another app; without one a message says so.
 */
object SocialLinks {

    private const val VK_PACKAGE = "com.vkontakte.android"

    // Shares the app's store page
    fun shareApp(activity: Activity) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.packageName)
        open(activity, Intent.createChooser(intent, null))
    }

    fun openInstagram(activity: Activity, account: String) = openPage(activity, "https://www.instagram.com/$account")

    fun openVk(activity: Activity, account: String) = openPage(activity, "https://vk.com/$account")

    fun openFacebook(activity: Activity, account: String) = openPage(activity, "https://www.facebook.com/$account")

    // VK is offered where its app is installed
    fun isVkAvailable(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(VK_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun openSubscriptions(activity: Activity) =
        openPage(activity, "https://play.google.com/store/account/subscriptions?package=" + activity.packageName)

    private fun openPage(activity: Activity, url: String) = open(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    private fun open(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            activity.showToast(R.string.settings_no_app)
        }
    }
}
