/*
 * Drives the stop-motion flow under Robolectric. It opens the camera screen through the router and
 * fills its storage with three one-frame pictures rendered by ffmpeg. It then opens the gallery,
 * deletes one shot from its row, and deletes the rest through the header and its confirm dialog.
 * Every click is followed by idle(), so queued jobs and looper work finish before the assertions
 * read storage or the current fragment.
 */
package com.lordevio.ui.stopmo

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.testing.Jobs
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.router.Action
import fast.motion.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StopMotionGalleryTest {

    /**
     * Waits for pending background jobs and main-looper work to finish.
     */
    private fun idle() = Jobs.settle()

    /**
     * RecyclerView binds view holders only after measure and layout. The 2000 by 200 box leaves
     * room for the header and every shot, so findViewHolderForAdapterPosition finds them. It is
     * called afresh after each change so the rows are bound again.
     */
    private fun previews(activity: MainActivity) = activity.findViewById<RecyclerView>(R.id.previews).apply {
        measure(0, 0); layout(0, 0, 2000, 200)
    }

    @Test
    fun shotsAreDeletedOneByOneThenAllAndTheGalleryCloses() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.performAction(null, Action.StopMotion)
        idle()
        val stop = activity.getCurrentFragment() as StopMotionFragment
        // The three frames are created and added in order, so getFiles is expected to list them in
        // that same order.
        val shots = List(3) {
            stop.storage.newFile().also { frame ->
                Jobs.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120", "-frames:v", "1", frame.path)
                stop.storage.add(frame)
            }
        }
        stop.requireView().findViewById<View>(R.id.frames).performClick()
        idle()
        assertTrue(activity.getCurrentFragment() is StopMotionGalleryFragment)

        // The strip opens with the delete-all header: the second shot sits at position 2
        previews(activity).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.delete).performClick()
        idle()
        assertEquals(listOf(shots[0], shots[2]), stop.storage.getFiles())
        assertFalse(shots[1].exists())

        // Position 0 is the delete-all header. It asks for confirmation in an AlertDialog, and
        // storage is checked only after the positive button.
        previews(activity).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(emptyList<Any>(), stop.storage.getFiles())
        // Nothing is left to show: back on the camera screen
        assertTrue(activity.getCurrentFragment() is StopMotionFragment)
    }
}
