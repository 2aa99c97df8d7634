/*
 * Builds a collage from files made by the machine's ffmpeg, saves it through the collage screen,
 * and runs processing. save opens the collage for a project and dismisses the watermark dialog
 * that its badge opens. It then taps save and checks that ProcessingFragment got a Collage project
 * with the cells in order. The test runs processing on to the tools screen and measures the
 * result's length with ffprobe.
 */
package com.lordevio.ui.collage

import android.net.Uri
import android.os.Looper
import android.view.View
import com.lordevio.testing.Jobs
import com.lordevio.testing.Jobs.process
import com.lordevio.ui.collage.widget.models.CellModel
import com.lordevio.ui.collage.widget.state.CollageState
import com.lordevio.ui.dialog.watermark.WatermarkCloseDialog
import com.lordevio.ui.gallery.model.MediaItem
import com.lordevio.ui.gallery.model.MediaType
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.processing.ProcessingFragment
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import com.lordevio.ui.tools.ToolsFragment
import fast.motion.app.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CollageFragmentTest {
    @get:Rule val tmp = TemporaryFolder()

    private fun picture(name: String): MediaItem {
        val out = tmp.root.resolve(name)
        // A single 160x120 testsrc frame written as an image; inheritIO shows ffmpeg's errors in
        // the test output.
        val ffmpeg = ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=160x120",
            "-frames:v", "1", out.path).inheritIO().start()
        // A non-zero exit fails here, before the collage is built.
        assertEquals(0, ffmpeg.waitFor())
        return MediaItem(Uri.fromFile(out), type = MediaType.Image)
    }

    // Saves a collage of the cells on its screen; ffmpeg then makes the result
    private fun save(vararg cells: MediaItem): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each MediaItem becomes one cell, in the given order.
        val state = CollageState(images = cells.map { CellModel(it) })
        activity.openCollage(Project(collageState = state, type = Action.Collage))
        // Idled so the collage screen is attached before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // An unpaid user carries the watermark: its badge opens the dialog that offers to take it off
        val badge = activity.findViewById<View>(R.id.watermark)
        assertEquals(View.VISIBLE, badge.visibility)
        badge.performClick()
        Jobs.idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(WatermarkCloseDialog::class.java.name) as WatermarkCloseDialog
        // Dismissed without taking the offer, so the watermark stays.
        dialog.dismiss()
        Jobs.idle()
        activity.findViewById<View>(R.id.saveButton).performClick()
        // the save runs as a debounced action
        Jobs.settle()

        // By now the current screen must be processing, or the cast fails.
        val project = (activity.getCurrentFragment() as ProcessingFragment).project!!
        assertEquals(Project.Processing.Collage, project.processing)
        // The cells reach the processing project unchanged and in order.
        assertEquals(cells.toList(), project.collageProcessing!!.items.map { it.media })
        return activity
    }

    @Test
    fun collageWithAVideoCellIsAVideoAsLongAsIt() {
        // A two-second video cell next to a still image.
        val video = MediaItem(Jobs.video(tmp.root.resolve("v.mp4"), 2), 2000)
        val result = save(picture("a.jpg"), video).process<ToolsFragment>().project!!.cutResult!!
        // The still adds no length: the result's picture must be 2 s long, within 0.3 s.
        assertEquals(2.0, Jobs.seconds(result), 0.3)
    }
}
