package com.lordevio.ui.router

import android.net.Uri
import android.view.View
import com.lordevio.ui.App
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.edit.player.Segment
import com.lordevio.ui.edit.player.Source
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.SpeedMode
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.merge.MergeFragment
import com.lordevio.ui.speed.SpeedFragment
import com.lordevio.ui.stopmo.StopMotionFragment
import com.lordevio.testing.Jobs
import com.lordevio.testing.Jobs.gallery
import com.lordevio.testing.Jobs.process
import com.lordevio.testing.Jobs.screen
import com.lordevio.testing.Jobs.seconds
import com.lordevio.testing.Jobs.tap
import com.lordevio.ui.tools.ToolsFragment
import fast.motion.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Each tool's path from the gallery (or the camera's frames) through the router to the processing
 * screen, whose service runs the machine's ffmpeg; the file the router then carries is probed.
 */
@RunWith(RobolectricTestRunner::class)
class ProcessingJobsTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val router get() = activity.router

    private fun video(name: String, seconds: Int, filter: String = "testsrc=size=160x120:rate=10") =
        Jobs.video(File(tmp.root, name), seconds, filter)

    private fun firstFrameLuma(uri: Uri) = Jobs.run("ffprobe", "-v", "error", "-f", "lavfi", "-i", "movie=${uri.path},signalstats",
        "-show_entries", "frame_tags=lavfi.signalstats.YAVG", "-read_intervals", "%+#1", "-of", "csv=p=0").lines().first().toDouble()

    // The video picked in the gallery is kept whole on the trim screen
    private fun pick(tool: Int, source: Uri) {
        controller.gallery(tool, source).tap(0)
        activity.screen<CutFragment>().requireView().findViewById<View>(R.id.actionDone).performClick()
    }

    @Test
    fun slowMotionAtHalfSpeedDoublesTheClip() {
        pick(R.id.toolSlow, video("source.mp4", 2))
        router.handleResult(activity.screen<SpeedFragment>(), listOf(SpeedProperty(SpeedMode.Slow, 0.5f)))
        val result = activity.process<ToolsFragment>().project!!.speedResult!!
        assertEquals(4.0, seconds(result), 0.3)
        // A finished processing counts towards the rate dialog
        assertEquals(1, App.appPreferences.getSuccessCount())
    }

    @Test
    fun slowFastJoinsTheCutPiecesThenRetimesEachRange() {
        controller.gallery(R.id.toolSlowFast, video("source.mp4", 4)).tap(0)
        // Two pieces kept on the trim screen (1 s and 2 s) are cut and joined first
        val cutScreen = activity.screen<CutFragment>()
        val whole = Source(cutScreen.project!!.sources!!.firstUri())
        router.handleResult(cutScreen, SourceComposite(mutableListOf(Segment(whole, 0, 1000), Segment(whole, 2000, 4000))))
        val cut = activity.process<SpeedFragment>().project!!.cutResult!!
        assertEquals(3.0, seconds(cut), 0.3)
        // The first half at half speed, the second at double: 3 s + 0.75 s
        router.handleResult(activity.screen<SpeedFragment>(),
            listOf(SpeedProperty(SpeedMode.Slow, 0.5f, 0f, 0.5f), SpeedProperty(SpeedMode.Fast, 2f, 0.5f, 1f)))
        val result = activity.process<ToolsFragment>().project!!.speedResult!!
        assertEquals(3.75, seconds(result), 0.3)
    }

    @Test
    fun reverseRunsTheClipBackwards() {
        // Fades in from black, so played backwards it starts bright
        pick(R.id.toolReverse, video("fade.mp4", 2, "testsrc=size=160x120:rate=10,fade=in:0:10"))
        val result = activity.process<ToolsFragment>().project!!.reverseResult!!
        assertEquals(2.0, seconds(result), 0.3)
        assertTrue(firstFrameLuma(result) > 50)
    }

    @Test
    fun mergeJoinsBothClips() {
        val gallery = controller.gallery(R.id.toolMerge, video("a.mp4", 2), video("b.mp4", 3))
        gallery.tap(0)
        gallery.tap(1)
        gallery.requireView().findViewById<View>(R.id.bottomChoose).findViewById<View>(R.id.actionDone).performClick()
        activity.screen<MergeFragment>().requireView().findViewById<View>(R.id.actionDone).performClick()
        val result = activity.process<SpeedFragment>().project!!.cutResult!!
        assertEquals(5.0, seconds(result), 0.3)
    }

    @Test
    fun stopMotionMakesAVideoOfTheFrames() {
        activity.performAction(null, Action.StopMotion)
        val stop = activity.screen<StopMotionFragment>()
        // The camera is a stand-in: the shots are written where the screen keeps them
        repeat(5) {
            val frame = stop.storage.newFile()
            Jobs.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120", "-frames:v", "1", frame.path)
            stop.storage.add(frame)
        }
        stop.requireView().findViewById<View>(R.id.next).performClick()
        val result = activity.process<SpeedFragment>().project!!.stopResult!!
        assertEquals(1.0, seconds(result), 0.25)
    }
}
