/*
 * Exercises the tools editor reached through the music action, where a gallery clip is kept whole
 * in the cut screen and opens in ToolsFragment. Helpers drive those router steps, pick a
 * two-second ffmpeg tune through the music button and export past the watermark dialog. The tests
 * check the properties the seek view holds, undo, and the export project handed to
 * ProcessingFragment. They also check the rendered file, a renderer failure delivered after
 * resume, the colour sheet's back button and the track sheet's playback flag.
 */
package com.lordevio.ui.tools

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.lordevio.filter.player.EPlayerView
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.testing.Jobs
import com.lordevio.testing.Jobs.process
import com.lordevio.testing.Jobs.serve
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.Player
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.result.CompletedFragment
import com.lordevio.ui.dialog.watermark.WatermarkBetterDialog
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.processing.ProcessingFragment
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.gallery.GalleryFragment
import com.lordevio.v3.main.MainNavHostFragment
import fast.motion.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import android.content.DialogInterface
import android.widget.EditText
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToolsFragmentTest {
    /**
     * Holds the input clips and the tune, and JUnit removes it after each test.
     */
    @get:Rule val tmp = TemporaryFolder()

    private fun idle() = Jobs.settle()

    /**
     * Lays out the panel so its rows are bound, clicks the row at the given position and settles
     * the jobs the click starts.
     */
    private fun clickItem(activity: Activity, panel: Int, position: Int) {
        val list = activity.findViewById<RecyclerView>(panel)
        // Without this layout pass the list has no view holders and the !! below would throw.
        list.measure(0, 0); list.layout(0, 0, 1000, 200)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    // The music tool: the clip picked in the gallery and kept whole goes straight to the editor
    private fun editor(activity: MainActivity, video: Uri): ToolsFragment {
        activity.performAction(null, Action.Music)
        idle()
        // Hands the clip to the router as the gallery's result; the following screen is the cut
        // screen.
        activity.router.handleResult(activity.getCurrentFragment() as GalleryFragment, video)
        idle()
        // A SourceComposite of the one uri is passed as the cut result, keeping the clip whole.
        activity.router.handleResult(activity.getCurrentFragment() as CutFragment, SourceComposite(video))
        idle()
        return activity.getCurrentFragment() as ToolsFragment
    }

    // A 2 s tune picked through the music button
    private fun pickMusic(activity: MainActivity) {
        val music = Uri.fromFile(tmp.newFile("music.m4a"))
        // ffmpeg writes a 440 Hz sine lasting 2 seconds, and -y lets it overwrite the empty file
        // that newFile created.
        Jobs.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "2", music.path!!)
        // Registers the file with Robolectric's media player as lasting 2000 ms with no
        // preparation delay, so the app can read its length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(App.context, music), ShadowMediaPlayer.MediaInfo(2000, 0))
        activity.findViewById<View>(R.id.music).performClick()
        idle()
        // The music button starts an activity for result, and the test answers it with RESULT_OK
        // and the tune's uri as data.
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(music))
        idle()
    }

    // Export, where a free user keeps the watermark
    private fun export(activity: MainActivity) {
        activity.findViewById<View>(R.id.actionNext).performClick()
        idle()
        // single() fails unless exactly one watermark dialog is present, so this also checks that
        // export opened it.
        activity.supportFragmentManager.fragments.filterIsInstance<WatermarkBetterDialog>().single()
            .requireView().findViewById<View>(R.id.keepButton).performClick()
        idle()
    }

    @Test
    fun propertiesGoToTimelineUndoAndExport() {
        val video = Jobs.video(tmp.newFile("in.mp4"), 2)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tools = editor(activity, video)
        val seek = tools.requireView().findViewById<com.lordevio.ui.tools.widget.ToolsSeekView>(R.id.seek)
        val items = activity.findViewById<View>(R.id.itemsBottom)
        // Lists the simple class names of the seek view's properties; most checks sort them so
        // that only the set of kinds is compared.
        fun kinds() = seek.properties!!.map { it.javaClass.simpleName }

        activity.findViewById<View>(R.id.filters).performClick()
        clickItem(activity, R.id.filtersPanel, 1) // Filter1, free
        // Each panel is closed with done before the next tool is opened; the check below expects a
        // filter and a sticker property afterwards.
        items.findViewById<View>(R.id.done).performClick()
        idle()
        activity.findViewById<View>(R.id.stickers).performClick()
        clickItem(activity, R.id.stickersPanel, 0)
        items.findViewById<View>(R.id.done).performClick()
        idle()
        assertEquals(listOf("FilterProperty", "StickerProperty"), kinds().sorted())

        activity.findViewById<View>(R.id.text).performClick()
        idle()
        // The text tool asks in an AlertDialog holding an EditText, and the text is committed by
        // its positive button.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.findViewById<EditText>(android.R.id.edit)!!.setText("Hello")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        pickMusic(activity)
        assertEquals(listOf("FilterProperty", "StickerProperty", "TextProperty", "TrackProperty"), kinds().sorted())

        // The music track was the last property added, and it is the one the assertion below
        // expects undo to remove.
        tools.requireView().findViewById<View>(R.id.undo).performClick()
        idle()
        assertEquals(listOf("FilterProperty", "StickerProperty", "TextProperty"), kinds().sorted())

        export(activity)
        val processing = activity.getCurrentFragment() as ProcessingFragment
        assertEquals(Project.Processing.Tools, processing.project!!.processing)
        // Compared unsorted: the export must carry the same properties in the same order as the
        // seek view.
        assertEquals(kinds(), processing.project!!.toolsProcessing!!.properties.map { it.javaClass.simpleName })

        // ffmpeg applies them: the result screen gets a 2 s video with the music mixed in
        val result = activity.process<CompletedFragment>().project!!.toolsResult!!
        // process runs the queued job through to CompletedFragment, and the result's length must
        // be within 0.3 s of 2 s.
        assertEquals(2.0, Jobs.seconds(result), 0.3)
        // ffprobe prints one codec type per stream, so the output must be exactly one video stream
        // followed by one audio stream.
        assertEquals("video\naudio", Jobs.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", result.path!!).trim())
    }

    @Test
    fun rendererFailureMissedWhilePausedIsRunAgainOnResume() {
        // The clip is deleted after export is requested, which makes the render fail.
        val video = Jobs.video(tmp.newFile("gone.mp4"), 2)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        editor(activity, video)
        activity.findViewById<View>(R.id.filters).performClick()
        clickItem(activity, R.id.filtersPanel, 1)
        activity.findViewById<View>(R.id.itemsBottom).findViewById<View>(R.id.done).performClick()
        idle()
        export(activity)
        // The clip goes away, so the renderer fails while the screen is paused and hears nothing
        File(video.path!!).delete()
        // Paused before serve runs the queued work, so the failure arrives while the screen is
        // paused; the one-second sleep lets it end first.
        controller.pause()
        activity.serve()
        Thread.sleep(1000)
        // The resumed screen asks again with the same id
        controller.resume()
        // Once resumed, the app lands on MainNavHostFragment and shows the unknown-error toast for
        // the failure it had missed.
        activity.process<MainNavHostFragment>()
        assertEquals(activity.getString(R.string.error_unknown), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun colourAdjustmentBackUndoesTheMoves() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tools = editor(activity, Jobs.video(tmp.newFile("in.mp4"), 2))
        // The player view's adjust filter holds the contrast value the sheet sets; the assertions
        // treat 1f as untouched.
        val filter = tools.requireView().findViewById<EPlayerView>(R.id.surface).adjustFilter
        activity.findViewById<View>(R.id.colorAdjustment).performClick()
        idle()
        val sheet = activity.findViewById<View>(R.id.colorAdjustmentBottom)
        val contrast = sheet.findViewById<View>(R.id.contrast)
        // The control is measured and laid out so that a single down event at x 900 of a 1000 px
        // width lands on it and moves the contrast.
        contrast.measure(0, 0); contrast.layout(0, 0, 1000, 100)
        contrast.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 900f, 50f, 0))
        assertNotEquals(1f, filter.contrast)
        // No idle is run between the click and the check, so back must restore the contrast at
        // once.
        sheet.findViewById<View>(R.id.back).performClick()
        assertEquals(1f, filter.contrast)
    }

    @Test
    fun trackSheetClosedUntouchedGivesPlayBack() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tools = editor(activity, Jobs.video(tmp.newFile("in.mp4"), 2))
        pickMusic(activity)
        val seek = tools.requireView().findViewById<com.lordevio.ui.tools.widget.ToolsSeekView>(R.id.seek)
        // The music track is the only property, and selecting it is expected to set offTogglePlay
        // on the player.
        tools.onPropertySelected(seek.properties!!.single())
        val player = tools.requireView().findViewById<Player>(R.id.player)
        assertTrue(player.offTogglePlay)
        tools.requireView().findViewById<View>(R.id.audioBottom).findViewById<View>(R.id.back).performClick()
        // the sheet's closing animation ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(player.offTogglePlay)
    }
}
