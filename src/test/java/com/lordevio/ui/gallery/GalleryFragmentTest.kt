package com.lordevio.ui.gallery

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.lordevio.testing.Jobs
import com.lordevio.testing.Jobs.screen
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.dialog.privacy.PrivacyDialog
import com.lordevio.ui.gallery.widget.GalleryView
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.merge.MergeFragment
import com.lordevio.ui.router.Action
import fast.motion.app.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The gallery as a user first meets it: the privacy step, the storage permission, then the
 * device's videos. Which videos the media provider returns, and in what order, is its own
 * query's business (a selection and sort order the provider applies), so it is not tested here.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryFragmentTest {

    /** Robolectric has no media provider: this one answers every query with three videos. */
    class Media : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply {
                ids.forEach { id -> addRow(projection!!.map { if (it == MediaStore.MediaColumns._ID) id else 2000L }) }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()

    @Before
    fun media() {
        Robolectric.setupContentProvider(Media::class.java, "media")
    }

    private fun video(id: Long) = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)

    private fun gallery(type: Action): GalleryFragment {
        activity.performAction(null, type)
        val gallery = activity.screen<GalleryFragment>()
        // The privacy terms are accepted in their dialog...
        val privacy = activity.supportFragmentManager.findFragmentByTag(PrivacyDialog::class.java.name) as PrivacyDialog
        privacy.requireView().findViewById<View>(R.id.privacyAccept).performClick()
        // ...then storage is granted in the system's dialog, which pauses the activity meanwhile
        val request = checkNotNull(shadowOf(activity).lastRequestedPermission) { "no storage request after privacy" }
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        controller.pause().resume()
        Jobs.idle()
        return gallery
    }

    private fun GalleryFragment.tap(position: Int) {
        requireView().findViewById<GalleryView>(R.id.gallery).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        Jobs.idle()
    }

    @Test
    fun aTappedVideoOpensTrimWithIt() {
        gallery(Action.Slow).tap(1)
        assertEquals(video(ids[1]), activity.screen<CutFragment>().project!!.sources!!.firstUri())
    }

    @Test
    fun mergeHandsOnTheVideosInTheOrderTheyWereTapped() {
        val gallery = gallery(Action.Merge)
        // A second tap takes a video back out
        listOf(2, 1, 0, 1).forEach { gallery.tap(it) }
        val sheet = gallery.requireView().findViewById<View>(R.id.bottomChoose)
        assertEquals(View.VISIBLE, sheet.visibility)
        sheet.findViewById<View>(R.id.actionDone).performClick()
        val merge = activity.screen<MergeFragment>()
        assertEquals(listOf(video(ids[2]), video(ids[0])), merge.project!!.sources!!.sources.map { it.uri })
    }

    companion object {
        val ids = listOf(31L, 12L, 7L)
    }
}
