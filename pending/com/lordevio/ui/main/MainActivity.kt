package editor.video.motion.fast.slow.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.integration.IntegrationHelper

import editor.video.motion.fast.slow.App
import fast.motion.app.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.utils.Flavor
import editor.video.motion.fast.slow.core.utils.Share
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.view.fragment.BaseEditFragment
import editor.video.motion.fast.slow.view.fragment.ChooseEffectFragment
import editor.video.motion.fast.slow.view.fragment.CompletedFragment
import editor.video.motion.fast.slow.view.fragment.CutFragment
import editor.video.motion.fast.slow.view.fragment.CutProcessingFragment
import editor.video.motion.fast.slow.view.fragment.MultiSpeedFragment
import editor.video.motion.fast.slow.view.fragment.MultiToolsFragment
import editor.video.motion.fast.slow.view.fragment.ProcessingFragment
import editor.video.motion.fast.slow.view.fragment.RewardedWatermarkFragment
import editor.video.motion.fast.slow.view.fragment.SpeedFragment
import editor.video.motion.fast.slow.view.fragment.StopMotionFragment
import editor.video.motion.fast.slow.view.fragment.ToolsFragment
import editor.video.motion.fast.slow.view.fragment.VideosFragment
import editor.video.motion.fast.slow.view.router.EditingData
import editor.video.motion.fast.slow.view.router.MainRouter
import editor.video.motion.fast.slow.view.router.RouterController
import editor.video.motion.fast.slow.view.widget.dialog.DonationDialog
import editor.video.motion.fast.slow.view.widget.dialog.PopupPrivacyPolicyDialog
import editor.video.motion.fast.slow.view.widget.editor.model.TextModelView
import editor.video.motion.fast.slow.view.widget.editor.stickers.StickersFragment
import editor.video.motion.fast.slow.view.widget.editor.text.EditorTextDialogFragment

class MainActivity : BaseActivity(), MainRouter {

    val router: RouterController = RouterController.getInstance(this, this)
    // Sample video used by the private test openers below
    private val testUri = Uri.parse("file:///storage/emulated/0/DCIM/Camera/20190215_203507.mp4")
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Called on every create, including recreation. Its result decides whether the flavor's
        // default start screen is opened below.
        val handledIntent = router.handleIntent(intent)
        initAds()
        // Runs only on a fresh launch that the router did not already handle. After recreation the
        // fragment manager restores the back stack, so opening a start screen again would stack a
        // duplicate.
        if (savedInstanceState == null && !handledIntent) {
            App.ratePreferences().onLaunch()
            if (Flavor.isNewApp) App.preferences().saveFirst()
            // The first matching flavor wins. If no flavor matches, the effect chooser is the
            // start screen.
            if (Flavor.isSlow) {
                openVideos(EditingData.create(ActionType.None), false)
            } else if (Flavor.isReverse) {
                openVideos(EditingData.create(ActionType.Reverse), false)
            } else if (Flavor.isFast) {
                openVideos(EditingData.create(ActionType.Fast), false)
            } else if (Flavor.isStop) {
                openStopMotion(EditingData.create(ActionType.StopMotion), false)
            } else
                openChooseEffect()
            // Offered only on a fresh launch. showPopupPrivacyPolicy still checks the stored
            // preference before showing anything.
            showPopupPrivacyPolicy()
        }
        // Integration validation runs on every create, but only in the isDebugAdds flavor.
        if (Flavor.isDebugAdds) {
            IntegrationHelper.validateIntegration(this)
        }
    }

    private fun initAds() {
        // Runs on every create, including recreation. Loading the interstitial needs the SDK
        // initialised first, so these two calls must stay in this order.
        IronSource.init(this, getString(R.string.iron_source_key), IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL)
        IronSource.loadInterstitial()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button behaves exactly like the system back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * The router gets the first chance to handle back. Default handling runs when there is no
     * current fragment or when router.back returns false.
     */
    override fun onBackPressed() {
        val fragment = currentFragment()
        if (fragment == null) {
            super.onBackPressed()
            return
        }
        if (!router.back(fragment)) super.onBackPressed()
    }

    /**
     * Only the latest alert is kept in dialog, so an earlier one still open is no longer
     * referenced. The negative button adds no action beyond the builder's default dismissal.
     */
    override fun showAlertInterrupt(callback: () -> Unit) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.processing_alert_body))
        builder.setPositiveButton(R.string.processing_alert_yes) { _, _ -> callback() }
        builder.setNegativeButton(R.string.processing_alert_no) { _, _ -> }
        dialog = builder.show()
    }

    override fun openChooseEffect(data: EditingData, fromUser: Boolean) = debounceAction({
        replaceWithBackStack(ChooseEffectFragment(data))
    }, fromUser)

    override fun openVideos(data: EditingData, fromUser: Boolean) = debounceAction({
        replaceWithBackStack(VideosFragment(data))
    }, fromUser)

    override fun openCutProcessing(data: EditingData, fromUser: Boolean) = debounceAction({
        replaceWithBackStack(CutProcessingFragment(data))
    }, fromUser)

    override fun openSpeed(data: EditingData, fromUser: Boolean) = debounceAction({
        replaceWithBackStack(SpeedFragment(data))
        // Navigating here closes any interrupt alert that is still showing.
        dialog?.dismiss()
    }, fromUser)

    override fun openProcessing(data: EditingData, fromUser: Boolean) = debounceAction({
        replaceWithBackStack(ProcessingFragment(data))
    }, fromUser)

    override fun openInApp(data: EditingData, fromUser: Boolean) = debounceAction({
        InAppActivity.open(this, data)
    }, fromUser)

    override fun openCut(data: EditingData, fromUser: Boolean) = debounceAction({
        replaceWithBackStack(CutFragment(data))
        dialog?.dismiss()
    }, fromUser)

    override fun openCompleted(data: EditingData, fromUser: Boolean) = debounceAction({
        replaceWithBackStack(CompletedFragment(data))
        dialog?.dismiss()
    }, fromUser)

    override fun openTools(data: EditingData, fromUser: Boolean) = debounceAction({
        replaceWithBackStack(ToolsFragment(data))
        dialog?.dismiss()
    }, fromUser)

    override fun openMultiSpeed(data: EditingData, fromUser: Boolean) = debounceAction({
        replaceWithBackStack(MultiSpeedFragment(data))
        dialog?.dismiss()
    }, fromUser)

    override fun openMultiTools(data: EditingData, fromUser: Boolean) = debounceAction({
        replaceWithBackStack(MultiToolsFragment(data))
        dialog?.dismiss()
    }, fromUser)

    override fun openStopMotion(data: EditingData, fromUser: Boolean) = debounceAction({
        replaceWithBackStack(StopMotionFragment(data))
        dialog?.dismiss()
    }, fromUser)

    override fun backTo(className: String, fromUser: Boolean) = debounceAction({ backTo(className) }, fromUser)

    override fun clearStack() = clearBackStack()

    /**
     * Always passes true as fromUser.
     */
    override fun showRewordedWatermark() = debounceAction({
        replaceWithBackStack(RewardedWatermarkFragment())
    }, true)

    override fun popBackStack(fromUser: Boolean) = debounceAction({ popBackStack() }, fromUser)

    override fun showStore() = openStore()

    override fun showContest() = startActivity(Intent(this, ContestActivity::class.java))

    /**
     * fromPush travels as the "DONATION_PUSH" boolean extra.
     */
    override fun showDonation(fromPush: Boolean) = startActivity(Intent(this, DonationActivity::class.java).apply {
        putExtra("DONATION_PUSH", fromPush)
    })

    override fun showPopUpDonation() {
        val popUpClosed = App.preferences().isPopUpClosed()
        val isPro = App.purchases().isPro()
        // Nothing is shown if the popup was closed before or the user is pro.
        if (popUpClosed || isPro) return
        showDialog(DonationDialog(), DonationDialog::class.java.simpleName)
    }

    override fun showPopupPrivacyPolicy() {
        if(!App.preferences().needShowPrivacyPolicy()) return
        showDialog(PopupPrivacyPolicyDialog(), PopupPrivacyPolicyDialog::class.java.simpleName)
    }

    override fun showPrivacyPolicy() = startActivity(Intent(this, PrivacyPolicyActivity::class.java))

    /**
     * With a parent, the dialog lives in that fragment's child manager; otherwise it lives in the
     * activity's manager. Tags here are class simple names, so each manager holds one dialog per
     * class.
     */
    private fun showDialog(dialog: DialogFragment, tag: String, parent: Fragment? = null) {
        val fromFragmentManager = parent?.childFragmentManager ?: supportFragmentManager
        val fragment: Fragment? = fromFragmentManager.findFragmentByTag(tag)
        // Removes an existing dialog with the same tag before showing the new one, so repeated
        // calls do not stack copies. The remove is queued before the show transaction.
        if (fragment != null) {
            val ft = fromFragmentManager.beginTransaction()
            ft.remove(fragment)
            ft.commit()
        }
        dialog.show(fromFragmentManager, tag)
    }

    override fun openInstagram() = debounceAction({
        Tracker.instagram()
        val profile = getString(R.string.profile_instagram)
        Share.openInstagram(this, profile)
    })

    override fun openVk() = debounceAction({
        Tracker.vk()
        val profile = getString(R.string.profile_vk)
        Share.openVk(this, profile)
    })

    override fun openEditText(textViewModelView: TextModelView, parent: Fragment?) = debounceAction({
        showDialog(EditorTextDialogFragment.create(textViewModelView), EditorTextDialogFragment::class.java.simpleName, parent)
    })

    override fun openStickers(parent: Fragment?) = debounceAction({
        showDialog(StickersFragment(), StickersFragment::class.java.simpleName, parent)
    })

    override fun openStopMotionGallery() = debounceAction({ startActivity(Intent(this, StopMotionGalleryActivity::class.java)) })

    /**
     * The private test openers all use ActionType.Fast with testUri and pass false as fromUser.
     */
    private fun openTestMultiSpeed() = openMultiSpeed(EditingData.create(ActionType.Fast, testUri), false)

    private fun openTestMultiTools() = openMultiTools(EditingData.create(ActionType.Fast, testUri), false)

    private fun openTestTools() = openTools(EditingData.create(ActionType.Fast, testUri), false)

    private fun openTestEdit() = openSpeed(EditingData.create(ActionType.Fast, testUri), false)

    override fun openStore() = debounceAction({ startActivity(Intent(this, StoreActivity::class.java)) })

    override fun resumeOnBackPress(fragment: Fragment) {
        // BaseEditFragment additionally gets onResume called directly after the base handling.
        super.resumeOnBackPress(fragment)
        if(fragment is BaseEditFragment) fragment.onResume()
    }
}
