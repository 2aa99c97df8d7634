/*
 * Launches the main activity under Robolectric twice: once plainly, to read the visible texts of
 * its home screen, and once with a shared video, which it follows through a tool button to the
 * trim screen. The second test needs an ffmpeg binary on the path to write a real clip.
 */
package com.lordevio.ui.main

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lordevio.ui.cut.CutFragment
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

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val temp = TemporaryFolder()

    @Test
    fun launchShowsFeatureCardsAndTools() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs pending main-looper work so content posted after setup is laid out before the texts
        // are collected.
        shadowOf(Looper.getMainLooper()).idle()
        val texts = texts(activity.window.decorView)
        val res = activity.resources
        // The collected texts are the failure message, so a missing card shows what was on screen
        // instead.
        assertTrue(texts.toString(), texts.contains(res.getString(R.string.mainpage_premium_card_title)))
        assertTrue(texts.toString(), texts.contains(res.getString(R.string.vanilla_sky)))
        for (id in listOf(R.string.main_tool_slow, R.string.main_tool_reverse, R.string.main_tool_merge, R.string.main_tool_stop_motion))
            assertTrue(texts.toString(), texts.contains(res.getString(id)))
    }

    @Test
    fun sharedVideoOpensTrimWithThatSource() {
        val video = File(temp.root, "shared.mp4")
        // Two seconds of a 160x120 test pattern with a sine audio track; waitFor returning 0 means
        // ffmpeg wrote the file.
        val ffmpeg = ProcessBuilder(
            "ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-f", "lavfi", "-i", "sine",
            "-t", "2", "-pix_fmt", "yuv420p", "-shortest", video.path
        ).inheritIO().start()
        assertEquals(0, ffmpeg.waitFor())
        val uri = Uri.fromFile(video)
        // Robolectric's retriever reads no real media, so the duration and size are registered
        // under the same data source the app will open for this URI.
        val source = DataSource.toDataSource(org.robolectric.RuntimeEnvironment.getApplication(), uri)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120")

        val intent = Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, uri)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The shared video rides on the main screen's project; a tool takes it to trimming
        activity.findViewById<View>(R.id.toolSlow).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val cut = activity.supportFragmentManager.findFragmentById(R.id.frame) as CutFragment
        assertEquals(uri, cut.project!!.resolveSource()!!.firstUri())
    }

    /**
     * Skips any view that is not shown, so texts of hidden views do not count; a group yields its
     * children's texts in child order.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
