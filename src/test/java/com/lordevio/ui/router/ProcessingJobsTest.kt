package com.lordevio.ui.router

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.lordevio.core.ffmpeg.service.CommandIntentService
import com.lordevio.ui.App
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.SpeedMode
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.gallery.GalleryFragment
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.merge.MergeFragment
import com.lordevio.ui.processing.ProcessingFragment
import com.lordevio.ui.speed.SpeedFragment
import com.lordevio.ui.stopmo.StopMotionFragment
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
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

    private fun run(vararg cmd: String) =
        ProcessBuilder(*cmd).redirectErrorStream(true).start().run { inputStream.bufferedReader().readText().also { waitFor() } }

    private fun video(name: String, seconds: Int, filter: String = "testsrc=size=160x120:rate=10"): Uri {
        val file = File(tmp.root, name)
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", filter, "-f", "lavfi", "-i", "sine",
            "-t", "$seconds", "-pix_fmt", "yuv420p", "-shortest", file.path)
        // Robolectric's retriever reads no files: the segments take their length from here
        val uri = Uri.fromFile(file)
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(App.context, uri),
            MediaMetadataRetriever.METADATA_KEY_DURATION, "${seconds * 1000}")
        return uri
    }

    // The picture's length: a retimed sound track alone would stretch the container
    private fun seconds(uri: Uri) = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=duration", "-of", "csv=p=0", uri.path!!).trim().toDouble()

    private fun firstFrameLuma(uri: Uri) = run("ffprobe", "-v", "error", "-f", "lavfi", "-i", "movie=${uri.path},signalstats",
        "-show_entries", "frame_tags=lavfi.signalstats.YAVG", "-read_intervals", "%+#1", "-of", "csv=p=0").lines().first().toDouble()

    private inline fun <reified T : Fragment> screen(): T {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.getCurrentFragment() as T
    }

    /**
     * Robolectric records the service start of the processing screen but runs no service: the
     * recorded intent is handed to the service built through Robolectric (its worker thread runs
     * onHandleIntent), and the main looper is idled until ffmpeg's callbacks move the router on.
     */
    private inline fun <reified T : Fragment> process(): T {
        screen<ProcessingFragment>()
        val intent = generateSequence { shadowOf(activity.application).nextStartedService }
            .first { it.component?.className == CommandIntentService::class.java.name }
        Robolectric.buildService(CommandIntentService::class.java, intent).create().startCommand(0, 1)
        repeat(1200) {
            val current = screen<Fragment>()
            if (current is T) return current
            Thread.sleep(50)
        }
        throw AssertionError("processing did not end in ${T::class.java.simpleName}: ${activity.getCurrentFragment()}")
    }

    @Test
    fun slowMotionAtHalfSpeedDoublesTheClip() {
        val source = video("source.mp4", 2)
        activity.performAction(null, Action.Slow)
        router.handleResult(screen<GalleryFragment>(), source)
        router.handleResult(screen<CutFragment>(), SourceComposite(source))
        router.handleResult(screen<SpeedFragment>(), listOf(SpeedProperty(SpeedMode.Slow, 0.5f)))
        val result = process<ToolsFragment>().project!!.speedResult!!
        assertEquals(4.0, seconds(result), 0.3)
    }

    @Test
    fun reverseRunsTheClipBackwards() {
        // Fades in from black, so played backwards it starts bright
        val source = video("fade.mp4", 2, "testsrc=size=160x120:rate=10,fade=in:0:10")
        activity.performAction(null, Action.Reverse)
        router.handleResult(screen<GalleryFragment>(), source)
        router.handleResult(screen<CutFragment>(), SourceComposite(source))
        val result = process<ToolsFragment>().project!!.reverseResult!!
        assertEquals(2.0, seconds(result), 0.3)
        assertTrue(firstFrameLuma(result) > 50)
    }

    @Test
    fun mergeJoinsBothClips() {
        activity.performAction(null, Action.Merge)
        router.handleResult(screen<GalleryFragment>(), listOf(video("a.mp4", 2), video("b.mp4", 1)))
        val merge = screen<MergeFragment>()
        router.handleResult(merge, merge.project!!.sources)
        val result = process<SpeedFragment>().project!!.cutResult!!
        assertEquals(3.0, seconds(result), 0.3)
    }

    @Test
    fun stopMotionMakesAVideoOfTheFrames() {
        activity.performAction(null, Action.StopMotion)
        val stop = screen<StopMotionFragment>()
        // The camera is a stand-in: the shots are written where the screen keeps them
        repeat(5) {
            val frame = stop.storage.newFile()
            run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120", "-frames:v", "1", frame.path)
            stop.storage.add(frame)
        }
        stop.requireView().findViewById<View>(R.id.next).performClick()
        val result = process<SpeedFragment>().project!!.stopResult!!
        assertEquals(1.0, seconds(result), 0.25)
    }
}
