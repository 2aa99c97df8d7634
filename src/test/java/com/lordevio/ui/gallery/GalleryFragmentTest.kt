package com.lordevio.ui.gallery

import android.net.Uri
import android.view.View
import com.lordevio.testing.Jobs.gallery
import com.lordevio.testing.Jobs.screen
import com.lordevio.testing.Jobs.tap
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.merge.MergeFragment
import fast.motion.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The gallery as a user first meets it: the privacy step, the storage permission, then the
 * device's videos. Which videos the media provider returns, and in what order, is its own
 * query's business (a selection and sort order the provider applies), so it is not tested here.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryFragmentTest {

    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()

    // The device's videos, as the media provider lists their files
    private val videos = listOf("a", "b", "c").map { Uri.fromFile(File("/storage/emulated/0/DCIM/$it.mp4")) }

    @Test
    fun aTappedVideoOpensTrimWithIt() {
        controller.gallery(R.id.toolSlow, *videos.toTypedArray()).tap(1)
        assertEquals(videos[1], activity.screen<CutFragment>().project!!.sources!!.firstUri())
    }

    @Test
    fun mergeHandsOnTheVideosInTheOrderTheyWereTapped() {
        val gallery = controller.gallery(R.id.toolMerge, *videos.toTypedArray())
        // A second tap takes a video back out
        listOf(2, 1, 0, 1).forEach { gallery.tap(it) }
        val sheet = gallery.requireView().findViewById<View>(R.id.bottomChoose)
        assertEquals(View.VISIBLE, sheet.visibility)
        sheet.findViewById<View>(R.id.actionDone).performClick()
        val merge = activity.screen<MergeFragment>()
        assertEquals(listOf(videos[2], videos[0]), merge.project!!.sources!!.sources.map { it.uri })
    }
}
