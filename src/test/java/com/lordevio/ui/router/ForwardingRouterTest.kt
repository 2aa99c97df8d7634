/*
 * Walks whole projects through MainActivity's router. Screens are opened directly with crafted
 * projects, back presses are checked screen by screen, and launch intents are checked for where
 * they land and what project they carry. Every step waits out the dismiss throttle through settle,
 * so getCurrentFragment reflects the last transaction. Clips and a collage picture are written by
 * ffmpeg, so the tests need it on the path.
 */
package com.lordevio.ui.router

import android.content.Intent
import android.net.Uri
import android.view.View
import com.lordevio.core.items.Filter
import com.lordevio.testing.Jobs
import com.lordevio.ui.collage.CollageFragment
import com.lordevio.ui.collage.widget.models.CellModel
import com.lordevio.ui.collage.widget.state.CollageState
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.dialog.warning.WarningDialog
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.SpeedMode
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.gallery.GalleryFragment
import com.lordevio.ui.gallery.model.MediaItem
import com.lordevio.ui.gallery.model.MediaType
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.processing.AdProcessingFragment
import com.lordevio.ui.speed.SpeedFragment
import com.lordevio.ui.subscription.SubscriptionActivity
import com.lordevio.ui.tools.ToolsFragment
import com.lordevio.v3.main.MainNavHostFragment
import com.lordevio.v3.store.intent.FilterIntent
import fast.motion.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.reflect.KClass

/** The router's back table and intent routing, reached through MainActivity as Android reaches them. */
@RunWith(RobolectricTestRunner::class)
class ForwardingRouterTest {

    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Each call writes a two-second clip to the same in.mp4; each test calls it at most once.
     */
    private fun video() = Jobs.video(File(tmp.root, "in.mp4"), 2)

    private fun start(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    // Dismiss callbacks pass a 300 ms throttle: wait it out after each step
    private fun settle() = Jobs.settle()

    /**
     * Settles before reading, so the fragment returned is the one after pending transactions and
     * callbacks; the cast fails if the current screen is not a MainBaseFragment.
     */
    private fun MainActivity.current() = settle().let { getCurrentFragment() as MainBaseFragment }

    // Each screen is looked at before leaving it: the tools screen's late thumbnail needs its view
    private fun MainActivity.open(step: MainActivity.() -> Unit) = step().also { settle() }

    private fun MainActivity.backTo(screen: KClass<*>) {
        // One back press must land exactly on the given screen class.
        onBackPressed()
        assertEquals(screen.java, current().javaClass)
    }

    /** Back on processing asks first; confirming the warning leaves for the screen of the processing kind. */
    private fun MainActivity.confirmLeavingProcessingTo(screen: KClass<*>) {
        backTo(AdProcessingFragment::class)
        // The warning is found by its class name, which serves as the fragment tag.
        val warning = supportFragmentManager.findFragmentByTag(WarningDialog::class.java.name) as WarningDialog
        warning.requireView().findViewById<View>(R.id.confirmButton).performClick()
        assertEquals(screen.java, current().javaClass)
    }

    @Test
    fun slowProjectBacksOutStepByStepToTheMainScreenAndLeaves() {
        val source = video()
        val activity = start()
        // Starting Slow with no project lets the router create one; its copy gains the clip,
        // skipping the gallery pick.
        activity.performAction(null, Action.Slow)
        val slow = activity.current().project!!.copy(sources = SourceComposite(source))
        activity.open { openTrim(slow) }
        // Each opened screen gets a project that carries what the earlier steps would have
        // produced: the trimmed clip, then a half-speed part to process.
        activity.open { openPreview(slow.copy(cutResult = source, processing = Project.Processing.Cut)) }
        activity.open { openProcessing(slow.copy(cutResult = source, processing = Project.Processing.Speed,
            speedProcessing = listOf(SpeedProperty(SpeedMode.Slow, 0.5f)))) }
        // For a speed job, leaving processing returns to the speed screen.
        activity.confirmLeavingProcessingTo(SpeedFragment::class)

        // Saving the speed result moves forward; back then retraces speed, trim, gallery and main,
        // one screen per press.
        activity.open { onProjectSaved(slow.copy(speedResult = source)) }
        activity.backTo(SpeedFragment::class)
        activity.backTo(CutFragment::class)
        activity.backTo(GalleryFragment::class)
        activity.backTo(MainNavHostFragment::class)
        // Only the main screen's entry is left on the back stack.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        // Back on the main screen ends editing and the activity's own back closes the app
        activity.onBackPressed()
        settle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun musicReturnsToTrimAndCollageToItsEditor() {
        val source = video()
        val activity = start()
        activity.performAction(null, Action.Music)
        val music = activity.current().project!!.copy(sources = SourceComposite(source))
        activity.open { openTrim(music) }
        // A music cut leaving processing returns to trimming, and its tools screen too
        activity.open { openProcessing(music.copy(cutProcessing = SourceComposite(source).snapshot(), processing = Project.Processing.Cut)) }
        activity.confirmLeavingProcessingTo(CutFragment::class)
        activity.open { onProjectSaved(music.copy(cutResult = source, processing = Project.Processing.Cut)) }
        activity.backTo(CutFragment::class)

        val picture = File(tmp.root, "a.jpg")
        // One 160x120 test-pattern frame serves as the collage's only image.
        Jobs.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120", "-frames:v", "1", picture.path)
        val collage = Project(type = Action.Collage,
            collageState = CollageState(images = listOf(CellModel(MediaItem(Uri.fromFile(picture), type = MediaType.Image)))))
        activity.open { openCollage(collage) }
        // A saved collage result goes back to the collage editor, not to trimming.
        activity.open { onProjectSaved(collage.copy(cutResult = source, processing = Project.Processing.Collage)) }
        activity.backTo(CollageFragment::class)
    }

    @Test
    fun proScreenAndNotificationOpenMainThenProOnce() {
        // A pro screen extra and a notification extra take the same path, and both are reported to
        // the subscription screen as Notification.
        for (intent in listOf(Intent().putExtra("SCREEN", "pro"), Intent().putExtra("notify_key", true))) {
            val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
            val activity = controller.get()
            assertEquals(MainNavHostFragment::class.java, activity.current().javaClass)
            val pro = shadowOf(activity).nextStartedActivity
            assertEquals(SubscriptionActivity::class.java.name, pro.component!!.className)
            assertEquals("Notification", pro.getBundleExtra("tracker_data")!!.getString("premium_source"))
            // The extra is read once: the same intent delivered again routes nowhere
            controller.newIntent(activity.intent)
            activity.current()
            assertNull(shadowOf(activity).nextStartedActivity)
            // The redelivery pushed no screen either.
            assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        }
    }

    @Test
    fun packAndViewIntentsCarryTheirSource() {
        val source = video()
        // A pack intent with a source opens the tools screen with that clip and the pack's filter.
        val packed = start(Intent().putExtra("pack_use_intent", FilterIntent(Filter.Sepia, source))).current()
        assertTrue(packed is ToolsFragment)
        assertEquals(source, packed.project!!.resolveSource()!!.firstUri())
        assertEquals(Filter.Sepia, packed.project!!.filterIntent!!.filter)

        // Without a source it opens the gallery to pick one, keeping the filter.
        val unsourced = start(Intent().putExtra("pack_use_intent", FilterIntent(Filter.Sepia, null))).current()
        assertTrue(unsourced is GalleryFragment)
        assertNull(unsourced.project!!.sources)
        assertEquals(Filter.Sepia, unsourced.project!!.filterIntent!!.filter)

        // A bare VIEW intent (data alone, as a file manager sends it) opens the main screen with its video
        val viewed = start(Intent(Intent.ACTION_VIEW).setDataAndType(source, "video/mp4")).current()
        assertTrue(viewed is MainNavHostFragment)
        assertEquals(source, viewed.project!!.resolveSource()!!.firstUri())
    }
}
