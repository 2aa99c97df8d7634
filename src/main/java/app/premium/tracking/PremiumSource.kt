package app.premium.tracking

import android.os.Bundle
import androidx.annotation.Keep

/**
 * Where the premium screen was opened from. It travels in the screen's bundle and is reported
 * by label.
 */
@Keep
enum class PremiumSource(val label: String) {
    Notification("notification"),
    Share("share"),
    SettingsBanner("settings banner"),
    EditEffects("edit effects"),
    DialogWatermarkClose("dialog watermark close"),
    StorePack("store pack");

    fun putSourceInBundle(bundle: Bundle) = bundle.putString(KEY_SOURCE, name)

    fun createBundle(): Bundle = Bundle().apply { putSourceInBundle(this) }

    /**
     * The pack goes under "pack", where SubscriptionFragment reads it back.
     */
    fun createPackBundle(pack: String): Bundle = createBundle().apply { putString("pack", pack) }

    companion object {
        private const val KEY_SOURCE = "premium_source"

        fun fromBundle(bundle: Bundle): PremiumSource? =
            bundle.getString(KEY_SOURCE)?.let { name -> values().firstOrNull { it.name == name } }
    }
}
