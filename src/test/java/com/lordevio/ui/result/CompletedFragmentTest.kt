/*
 * Takes a saved slow-motion result from the tools screen to the result screen. It checks that the
 * output was handed to the media scanner and that saving names the file in a toast. It also checks
 * that both share buttons send the file as an mp4 stream. Needs ffmpeg on the path to write the
 * output.
 */
package com.lordevio.ui.result

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.lordevio.core.ffmpeg.Directory
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import com.lordevio.ui.tools.ToolsFragment
import fast.motion.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CompletedFragmentTest {

    @Test
    fun resultIsScannedIntoTheGalleryAndShared() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A processing result where the engine writes them
        val output = File(Directory.resultFile())
        // A one-second test pattern is written at the path the engine uses for results.
        ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-t", "1",
            "-pix_fmt", "yuv420p", output.path).start().waitFor()
        activity.onProjectSaved(Project(sources = SourceComposite(Uri.fromFile(output)), speedResult = Uri.fromFile(output), type = Action.Slow))
        shadowOf(Looper.getMainLooper()).idle()
        // The tools screen left without changes opens the result screen with the output
        activity.router.handleResult(activity.getCurrentFragment()!! as ToolsFragment, null)
        shadowOf(Looper.getMainLooper()).idle()
        val view = (activity.getCurrentFragment() as CompletedFragment).requireView()
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(output.path))

        view.findViewById<View>(R.id.buttonSave).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().contains(output.name))

        view.findViewById<View>(R.id.instagram).performClick()
        // nextStartedActivity takes intents off the shadow's queue in order, so the next call
        // returns the chooser started by the more button.
        val instagram = shadowOf(activity).nextStartedActivity
        assertEquals("com.instagram.android", instagram.`package`)
        view.findViewById<View>(R.id.more).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Checks the direct share intent and the one wrapped inside the chooser alike.
        for (send in listOf(instagram, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!)) {
            assertEquals(Intent.ACTION_SEND, send.action)
            assertEquals("video/mp4", send.type)
            val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            // The stream is a content URI under the app's authority ending in the output's name,
            // not the file path itself.
            assertEquals("fast.motion.app", stream.authority)
            assertTrue(stream.path!!.endsWith(output.name))
        }
    }
}
