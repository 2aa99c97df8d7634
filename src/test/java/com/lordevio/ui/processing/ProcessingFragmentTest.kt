/*
 * Runs the reverse tool on a clip and checks how the processing screen reacts when ffmpeg fails.
 * Unreadable input ends on the main screen with a toast and a failure count. A lost codec shows a
 * message and, later, a retry button. The ffmpeg binary is chosen through the ffmpeg.path system
 * property, which the tests swap and then put back.
 */
package com.lordevio.ui.processing

import android.net.Uri
import android.os.Looper
import android.view.View
import com.lordevio.testing.Jobs
import com.lordevio.testing.Jobs.process
import com.lordevio.testing.Jobs.screen
import com.lordevio.testing.Jobs.seconds
import com.lordevio.testing.Jobs.serve
import com.lordevio.ui.App
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.gallery.GalleryFragment
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.router.Action
import com.lordevio.ui.tools.ToolsFragment
import com.lordevio.v3.main.MainNavHostFragment
import fast.motion.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import kotlin.random.Random

/** What the processing screen does when the engine's ffmpeg fails. */
@RunWith(RobolectricTestRunner::class)
class ProcessingFragmentTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Read once per test instance, before any test changes it, so it holds the value to restore.
     */
    private val ffmpegPath: String? = System.getProperty("ffmpeg.path")

    @After
    fun realFfmpeg() = restoreFfmpeg()

    private fun restoreFfmpeg() {
        // A property that was absent is cleared rather than set, so no fake path outlives the
        // test.
        if (ffmpegPath == null) System.clearProperty("ffmpeg.path") else System.setProperty("ffmpeg.path", ffmpegPath)
    }

    // The clip picked in the gallery for Reverse and kept whole on the cut screen
    private fun reverse(source: Uri) {
        // Feeds the gallery and cut results straight to the router, as those screens would on
        // completion, so processing starts on the whole clip.
        activity.performAction(null, Action.Reverse)
        activity.router.handleResult(activity.screen<GalleryFragment>(), source)
        activity.router.handleResult(activity.screen<CutFragment>(), SourceComposite(source))
    }

    @Test
    fun unreadableInputEndsOnTheMainScreenWithTheErrorToast() {
        // A fixed seed writes the same 4096 random bytes every run; they are not a readable video.
        val junk = tmp.newFile("junk.mp4").apply { writeBytes(Random(7).nextBytes(4096)) }
        reverse(Uri.fromFile(junk))
        activity.process<MainNavHostFragment>()
        assertEquals(activity.getString(R.string.error_unknown), ShadowToast.getTextOfLatestToast())
        assertEquals(1, App.appPreferences.getFailureCount())
    }

    @Test
    fun shutDownCodecIsRetriedFromTheButton() {
        val source = Jobs.video(File(tmp.root, "clip.mp4"), 2)
        reverse(source)
        val processing = activity.screen<ProcessingFragment>()
        val message = processing.requireView().findViewById<View>(R.id.retryMessage)
        val retry = processing.requireView().findViewById<View>(R.id.retry)
        // An ffmpeg whose codec the system takes away
        val codecLost = tmp.newFile("ffmpeg").apply {
            // The script prints the codec-shutdown error to stderr and exits with status 1.
            writeText("#!/bin/sh\necho 'Error: MediaCodec decoder was shut down' >&2\nexit 1\n")
            setExecutable(true)
        }
        System.setProperty("ffmpeg.path", codecLost.path)
        try {
            activity.serve()
            // Polls for the message for up to 600 rounds of 50 ms, about 30 seconds, calling
            // Jobs.idle each round.
            for (i in 0 until 600) {
                Jobs.idle()
                if (message.visibility == View.VISIBLE) break
                Thread.sleep(50)
            }
        } finally {
            // Restored in finally so the retry below, and later tests, run the real ffmpeg.
            restoreFfmpeg()
        }
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals(View.GONE, retry.visibility)
        // Advances the main looper by 3 seconds; by then the retry button has appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertEquals(View.VISIBLE, retry.visibility)

        retry.performClick()
        val result = activity.process<ToolsFragment>().project!!.reverseResult!!
        assertEquals(2.0, seconds(result), 0.3)
        assertEquals(0, ShadowToast.shownToastCount())
    }
}
