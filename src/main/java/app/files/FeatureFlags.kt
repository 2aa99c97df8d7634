package app.files

import app.feature.flags.AdAfterStepFlag
import app.feature.flags.FeatureFlag
import com.app.common.utils.AppFlavor
import com.lordevio.ui.App

/**
 * What the build's flavour means for navigation and push topics (World and China are the
 * multi-tool app, every other flavour is a single tool), and switches read from the remote flags.
 */
object FeatureFlags {

    private val flavor: AppFlavor.Type
        get() = AppFlavor.current()

    fun isSingleToolApp() = flavor != AppFlavor.Type.World && flavor != AppFlavor.Type.China

    fun isStopMotionApp() = isStop()

    fun isCollageApp() = flavor == AppFlavor.Type.Collage

    /**
     * The music app has no speed preview: a cut goes on to the tools, as a single music trim does.
     */
    fun skipCutPreview() = isMusic()

    fun isSlow() = flavor == AppFlavor.Type.Slow

    fun isFast() = flavor == AppFlavor.Type.Fast

    fun isMusic() = flavor == AppFlavor.Type.Music

    fun isReverse() = flavor == AppFlavor.Type.Reverse

    fun isStop() = flavor == AppFlavor.Type.Stop

    /**
     * Interstitials after an editing step, as the remote ad_after_step flag says.
     */
    val interstitials = Switch(AdAfterStepFlag)

    /**
     * The result screen's pro banner, hashtag hint and copy button. No remote flag drives them,
     * so they show, and the hidden switches are off.
     */
    fun isPromoEnabled() = true

    fun isCopyEnabled() = true

    fun isPromoHidden() = false

    fun isCopyHidden() = false

    // The gallery waits for the privacy step before it lists the videos, so the privacy dialog shows
    val isNewGalleryFlow = true

    // The watermark's skip is a rewarded ad, offered by the builds that show rewarded ads
    fun isSkipAvailable() = Flavor.isFree() || Flavor.isDebug()

    // The collage picker: no remote flag drives these, so it asks for storage at once and leaves
    // Back to the router
    fun isPermissionFlow() = false

    fun isLegacyGallery() = false

    // The tools screen: no remote flag drives these. Locked filter packs open the paid mini store
    // (no rewarded store or unlock), whose pack description opens the pack; the watermark dialog
    // is offered on export; voice recording is one of the tools.
    fun isRewardedStoreEnabled() = false

    fun isRewardedUnlockEnabled() = false

    fun isWatermarkDialogEnabled() = true

    fun audioRecord() = true

    val isEnabled = false

    // The settings screen's pro banner: no remote flag drives it, so it shows
    val premiumBanner = Fixed(true)

    class Fixed(private val enabled: Boolean) {
        fun isEnabled() = enabled
    }

    class Switch(private val flag: FeatureFlag) {
        val isEnabled: Boolean
            get() = App.appComponent.featureFlags().getString(flag).toBoolean()
    }
}
