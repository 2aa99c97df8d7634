package com.lordevio.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.DialogFragment

import app.files.FeatureFlags
import com.lordevio.core.items.StorePack
import com.lordevio.ui.App
import fast.motion.app.R
import com.lordevio.ui.ads.AdManager
import com.lordevio.ui.base.BaseActivity
import com.lordevio.ui.base.analytics.EventTracker
import com.lordevio.ui.collage.CollageFragment
import com.lordevio.ui.collage.CollageGalleryFragment
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.gallery.GalleryFragment
import com.lordevio.ui.merge.MergeFragment
import com.lordevio.ui.processing.AdProcessingFragment
import com.lordevio.ui.result.CompletedFragment
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.BackHandler
import com.lordevio.ui.router.ForwardingRouter
import com.lordevio.ui.router.Project
import com.lordevio.ui.router.ProjectRouter
import com.lordevio.ui.speed.SpeedFragment
import com.lordevio.ui.stopmo.StopMotionFragment
import com.lordevio.ui.subscription.SubscriptionActivity
import com.lordevio.ui.tools.ToolsFragment
import com.lordevio.v3.main.MainNavHostFragment
import com.lordevio.v3.store.PackActivity

class MainActivity : BaseActivity(), ProjectRouter {

    val router = ForwardingRouter.create(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frame)

        // Read on a fresh create only: after recreation the restored back stack already holds what
        // the intent opened, and a view or share intent would open it again. Its result decides
        // whether the default start screen is opened below.
        val handledIntent = savedInstanceState == null && router.handleIntent(intent)
        initAds()
        // Runs only on a fresh launch that the router did not already handle. After recreation the
        // fragment manager restores the back stack, so opening a start screen again would stack a
        // duplicate.
        if (savedInstanceState == null && !handledIntent) {
            App.appPreferences.onLaunch()
            App.ratePreferences.clearShownInLaunch()
            if (App.appPreferences.isFirstLaunch) EventTracker.launchFirstTime()
            EventTracker.sessionStart()
            openMain()
        }
    }

    // A notification or a shared video may reach the running activity
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        router.handleIntent(intent)
    }

    private fun initAds() {
        // Runs on every create, including recreation: the ads are bound to this activity.
        AdManager.adManager.initializeAds(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button behaves exactly like the system back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * The current fragment gets the first chance to handle back, then the router. Default handling
     * runs when there is no current fragment or when the router finished editing.
     */
    override fun onBackPressed() {
        val fragment = getCurrentFragment()
        if (fragment == null) {
            super<BaseActivity>.onBackPressed()
            return
        }
        if ((fragment as? BackHandler)?.onBackPressed() == true) return
        if (!router.handleBackPressed(fragment)) super<BaseActivity>.onBackPressed()
    }

    /**
     * Ends editing and opens the router's default screen: the main screen, or in a single-tool
     * build the first screen of its tool. A project from an intent travels with it.
     */
    override fun openMain(project: Project?) {
        finishEditing()
        when {
            !FeatureFlags.isSingleToolApp() -> replaceWithBackStack(MainNavHostFragment().withProject(project))
            FeatureFlags.isStopMotionApp() -> performAction(project, Action.StopMotion)
            FeatureFlags.isCollageApp() -> performAction(project, Action.Collage)
            FeatureFlags.isSlow() -> performAction(project, Action.Slow)
            FeatureFlags.isReverse() -> performAction(project, Action.Reverse)
            FeatureFlags.isMusic() -> performAction(project, Action.Music)
            else -> performAction(project, Action.Fast)
        }
    }

    /**
     * Starts a project of the given type on the tool's first screen. A project that already has
     * its video (shared to the app) skips the gallery, as a picked one does.
     */
    override fun performAction(project: Project?, type: Action) {
        val typed = (project ?: Project()).copy(type = type)
        when {
            type == Action.StopMotion -> replaceWithBackStack(StopMotionFragment().withProject(typed))
            type == Action.Collage -> replaceWithBackStack(CollageGalleryFragment().withProject(typed))
            typed.sources == null -> replaceWithBackStack(GalleryFragment().withProject(typed))
            type == Action.Merge -> openEditor(typed)
            else -> openTrim(typed)
        }
    }

    override fun onProjectChanged(project: Project) = replaceWithBackStack(GalleryFragment().withProject(project))

    override fun openTrim(project: Project) = replaceWithBackStack(CutFragment().withProject(project))

    override fun openCollage(project: Project) = replaceWithBackStack(CollageFragment().withProject(project))

    override fun openEditor(project: Project) = replaceWithBackStack(MergeFragment().withProject(project))

    override fun openPreview(project: Project) = replaceWithBackStack(SpeedFragment().withProject(project))

    override fun openProcessing(project: Project) = replaceWithBackStack(AdProcessingFragment().withProject(project))

    override fun onProjectSaved(project: Project) = replaceWithBackStack(ToolsFragment().withProject(project))

    override fun openCompleted(project: Project) = replaceWithBackStack(CompletedFragment().withProject(project))

    override fun openPack(pack: StorePack<*>, bundle: Bundle) = PackActivity.launch(this, pack, bundle)

    override fun showDialog(dialog: DialogFragment) = showDialog(dialog, null)

    /**
     * Opens the subscription screen with the given bundle.
     */
    override fun openSubscription(bundle: Bundle) = SubscriptionActivity.start(this, bundle)

    // Back stack entries are named by class in replaceWithBackStack
    override fun isInBackStack(className: String): Boolean =
        (0 until supportFragmentManager.backStackEntryCount).any {
            supportFragmentManager.getBackStackEntryAt(it).name == className
        }

    override fun goBack() {
        supportFragmentManager.popBackStack()
    }

    override fun closeDialogs() {
        supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
    }
}
