package com.lordevio.ui.router

import android.net.Uri
import android.view.View
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.edit.player.Segment
import com.lordevio.ui.edit.player.Source
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.SpeedMode
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.gallery.GalleryFragment
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.merge.MergeFragment
import com.lordevio.ui.speed.SpeedFragment
import com.lordevio.ui.stopmo.StopMotionFragment
import com.lordevio.testing.Jobs
import com.lordevio.testing.Jobs.process
import com.lordevio.testing.Jobs.screen
import com.lordevio.testing.Jobs.seconds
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

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val router get() = activity.router

    private fun video(name: String, seconds: Int, filter: String = "testsrc=size=160x120:rate=10") =
        Jobs.video(File(tmp.root, name), seconds, filter)

    private fun firstFrameLuma(uri: Uri) = Jobs.run("ffprobe", "-v", "error", "-f", "lavfi", "-i", "movie=${uri.path},signalstats",
        "-show_entries", "frame_tags=lavfi.signalstats.YAVG", "-read_intervals", "%+#1", "-of", "csv=p=0").lines().first().toDouble()

    @Test
    fun slowMotionAtHalfSpeedDoublesTheClip() {
        val source = video("source.mp4", 2)
        activity.performAction(null, Action.Slow)
        router.handleResult(activity.screen<GalleryFragment>(), source)
        router.handleResult(activity.screen<CutFragment>(), SourceComposite(source))
        router.handleResult(activity.screen<SpeedFragment>(), listOf(SpeedProperty(SpeedMode.Slow, 0.5f)))
        val result = activity.process<ToolsFragment>().project!!.speedResult!!
        assertEquals(4.0, seconds(result), 0.3)
    }

    @Test
    fun slowFastJoinsTheCutPiecesThenRetimesEachRange() {
        val source = video("source.mp4", 4)
        activity.performAction(null, Action.SlowFast)
        router.handleResult(activity.screen<GalleryFragment>(), source)
        // Two pieces kept on the trim screen (1 s and 2 s) are cut and joined first
        val whole = Source(source)
        router.handleResult(activity.screen<CutFragment>(), SourceComposite(mutableListOf(Segment(whole, 0, 1000), Segment(whole, 2000, 4000))))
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
        val source = video("fade.mp4", 2, "testsrc=size=160x120:rate=10,fade=in:0:10")
        activity.performAction(null, Action.Reverse)
        router.handleResult(activity.screen<GalleryFragment>(), source)
        router.handleResult(activity.screen<CutFragment>(), SourceComposite(source))
        val result = activity.process<ToolsFragment>().project!!.reverseResult!!
        assertEquals(2.0, seconds(result), 0.3)
        assertTrue(firstFrameLuma(result) > 50)
    }

    @Test
    fun mergeJoinsBothClips() {
        activity.performAction(null, Action.Merge)
        router.handleResult(activity.screen<GalleryFragment>(), listOf(video("a.mp4", 2), video("b.mp4", 1)))
        val merge = activity.screen<MergeFragment>()
        router.handleResult(merge, merge.project!!.sources)
        val result = activity.process<SpeedFragment>().project!!.cutResult!!
        assertEquals(3.0, seconds(result), 0.3)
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
