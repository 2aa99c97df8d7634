/*
 * Shows a project's finished result, either as a collage image or in a video player. It offers
 * saving, sharing to several targets and copying hashtags, and may show a subscription banner.
 * Every action uses the same output Uri from resolveResultUri, taken from the project's source or
 * else its collage image result. Share and back actions are passed as the action to showAdThen.
 * The player follows the fragment lifecycle: resumed in onResume, paused in onPause and stopped in
 * onDestroyView.
 */
package com.lordevio.ui.result

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.files.FeatureFlags
import app.files.ShareHelper
import app.files.ShareTextBuilder
import app.model.PathFormatter
import app.premium.tracking.PremiumSource
import app.utils.HtmlUtils
import com.lordevio.ui.base.extensions.showToast
import app.utils.UriUtils
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.EventTracker
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.edit.player.SurfacePlayerView
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.store.widget.ButtonProView
import fast.motion.app.R
import java.io.File

@Layout(layout = R.layout.v2_fragment_completed)
class CompletedFragment : MainBaseFragment() {

    /**
     * The same value is reported as this screen's name.
     */
    private val shareTag = "share"

    override val screenName get() = shareTag

    override fun onDestroyView() {
        requireView().findViewById<SurfacePlayerView>(R.id.player).stop()
        super.onDestroyView()
    }

    override fun onPause() {
        requireView().findViewById<SurfacePlayerView>(R.id.player).pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<SurfacePlayerView>(R.id.player).resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // scan media file
        scanMediaFile()
        setupPreview()
        App.adManager.preloadAds()
        App.pushManager.cleanStart()
        App.pushManager.initPro(App.sessionState.isPro())
        // project must be set before the view is created; the !! throws otherwise, here and in the
        // setup methods.
        EventTracker.complete(project!!.type)

        requireView().findViewById<ButtonProView>(R.id.newButton).setOnClickListener {
            Tracker.trackNewVideo()
            onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            Tracker.trackShareClose()
            onBackPressed()
        }

        // This only tracks and reports where the result already is. It shows the path shortened by
        // PathFormatter, or a generic message when the Uri has no path.
        requireView().findViewById<TextView>(R.id.buttonSave).setOnClickListener { _ ->
            Tracker.trackSaveToGallery()
            val path = resolveResultUri().path
            if (path != null)
                this@CompletedFragment.showToast(getString(R.string.action_hint_saved_in) + "\n" + PathFormatter.shortPath(path))
            else this@CompletedFragment.showToast(R.string.action_hint_saved)
        }

        // This runs only on first creation, so a restore with saved state does not call openFirst
        // again.
        if (savedInstanceState == null) App.appNavigator.openFirst()

        setupProBanner()
        setupShareButtons()
        setupRemindText()


        if (App.sessionState.isPro()) {
            setupProBanner()
        }

        App.sessionState.sync()
        project?.toolsProcessing?.let { App.sessionState.applyToolsData(it) }
    }

    private fun onBackPressed() = showInterstitial {
        activity?.onBackPressed()
    }

    // The interstitial of ArgumentStatedFragment, under the name this screen uses
    private fun showInterstitial(action: () -> Unit) = showAdThen(action)

    /**
     * The Uri of the project's resolved source is preferred. Otherwise collageImageResult is used,
     * which must be non-null or the !! throws, as it also does when project is null.
     */
    private fun resolveResultUri(): Uri {
        return project?.resolveSource()?.uri() ?: project?.collageImageResult!!
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun getTitle(): String = ""

    private fun setupProBanner() {
        // The banner is hidden for pro users or when promo is disabled; otherwise it is shown, and
        // tapping it opens the subscription screen with Share as the source.
        if (App.sessionState.isPro() || !FeatureFlags.isPromoEnabled()) requireView().findViewById<View>(R.id.banner)?.hide()
        else {
            requireView().findViewById<View>(R.id.banner)?.apply { show() }?.setOnClickListener {
                router?.openSubscription(PremiumSource.Share.createBundle())
            }
        }
    }

    private fun setupPreview() {
        val result = resolveResultUri()
        val project = project!!

        // Collage results are images: the player and play button are hidden and the image view
        // shows the Uri. Otherwise the player gets the Uri and drives the play view.
        if (project.hasCollageImageResult()) {
            requireView().findViewById<SurfacePlayerView>(R.id.player).hide()
            requireView().findViewById<ImageView>(R.id.play).hide()
            requireView().findViewById<AppCompatImageView>(R.id.imageResult).apply {
                show()
                setImageURI(result)
            }
        } else {
            requireView().findViewById<SurfacePlayerView>(R.id.player).apply {
                setPlayView(requireView().findViewById<ImageView>(R.id.play))
                setSource(result)
            }
        }
    }

    private fun setupShareButtons() {
        // The Uri and type are resolved once here and captured by all four share listeners.
        val result = resolveResultUri()
        val project = project!!
        val type = project.type

        // All four targets follow one pattern: tracking and sharing run inside showInterstitial,
        // and nothing is shared if the fragment has no activity by then.
        requireView().findViewById<ImageView>(R.id.instagram).setOnClickListener {
            showInterstitial {
                Tracker.trackShare(Tracker.ShareTarget.INSTAGRAM)
                activity?.let { a ->
                    ShareHelper.shareInstagram(a, result, ShareTextBuilder.shareText(a, type))
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.facebook).setOnClickListener {
            showInterstitial {
                Tracker.trackShare(Tracker.ShareTarget.FACEBOOK)
                activity?.let { a ->
                    ShareHelper.shareFacebook(a, result, ShareTextBuilder.shareText(a, type))
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.youtube).setOnClickListener {
            showInterstitial {
                Tracker.trackShare(Tracker.ShareTarget.YOUTUBE)
                activity?.let { a ->
                    ShareHelper.shareYoutube(a, result, ShareTextBuilder.shareText(a, type))
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.more).setOnClickListener {
            showInterstitial {
                Tracker.trackShare(Tracker.ShareTarget.MORE)
                activity?.let { a ->
                    ShareHelper.shareMore(a, result, ShareTextBuilder.shareText(a, type))
                }
            }
        }
    }

    private fun scanMediaFile() {
        // Only a Uri with a path is scanned; one without is skipped with no message.
        val path = resolveResultUri().path
        if (path != null) {
            UriUtils.scanFile(File(path), requireContext())
        }
    }

    private fun setupRemindText() {
        if (context == null) return
        // Visibility is set in order: shown if promo or copy is enabled, then hidden if promo or
        // copy is hidden, so a hidden flag wins over an enabled one.
        if (FeatureFlags.isPromoEnabled() || FeatureFlags.isCopyEnabled()) {
            requireView().findViewById<TextView>(R.id.textRemind)?.show()
            requireView().findViewById<TextView>(R.id.buttonCopy)?.show()
        }

        // The remind text is the string resource followed by the type-specific text, rendered as
        // HTML.
        val remindText = resources.getString(R.string.processing_remind) + ShareTextBuilder.remindText(requireContext(), project!!.type)
        requireView().findViewById<TextView>(R.id.textRemind)?.apply {
            setText(HtmlUtils.fromHtml(remindText), TextView.BufferType.SPANNABLE)
        }
        requireView().findViewById<TextView>(R.id.buttonCopy)?.setOnClickListener {
            Tracker.trackCopyHashtags()
            showToast(R.string.hashtags_copied)

            val tags = ShareTextBuilder.hashtagsText(requireContext(), project!!.type)

            val clipboard = (activity?.getSystemService(Context.CLIPBOARD_SERVICE)) as ClipboardManager
            val clip = ClipData.newPlainText("tags", tags)
            clipboard.setPrimaryClip(clip)
        }
        if (FeatureFlags.isPromoHidden() || FeatureFlags.isCopyHidden()) {
            requireView().findViewById<TextView>(R.id.textRemind)?.hide()
            requireView().findViewById<TextView>(R.id.buttonCopy)?.hide()
        }
    }
}
