package com.lordevio.testing

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.Fragment
import com.lordevio.core.ffmpeg.service.CommandIntentService
import com.lordevio.ui.dialog.privacy.PrivacyDialog
import com.lordevio.ui.gallery.GalleryFragment
import com.lordevio.ui.gallery.widget.GalleryView
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.processing.AdProcessingFragment
import fast.motion.app.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** Media made by the machine's ffmpeg, and the processing service run as Android would run it. */
object Jobs {

    fun run(vararg cmd: String) =
        ProcessBuilder(*cmd).redirectErrorStream(true).start().run { inputStream.bufferedReader().readText().also { waitFor() } }

    /** A test video of [seconds] with sound; Robolectric reads no files, so its length is registered. */
    fun video(file: File, seconds: Int, filter: String = "testsrc=size=160x120:rate=10"): Uri {
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", filter, "-f", "lavfi", "-i", "sine",
            "-t", "$seconds", "-pix_fmt", "yuv420p", "-shortest", file.path)
        val uri = Uri.fromFile(file)
        val source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "${seconds * 1000}")
        ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(seconds * 1000, 0))
        lengths[uri] = seconds * 1000L
        return uri
    }

    private val lengths = HashMap<Uri, Long>()
    private var videos: List<Uri> = emptyList()

    /** Robolectric has no media provider: this one answers the gallery's queries with the device's [videos]. */
    class Media : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply {
                videos.forEachIndexed { index, video ->
                    addRow(projection!!.map {
                        when (it) {
                            MediaStore.MediaColumns._ID -> index + 1L
                            MediaStore.MediaColumns.DATA -> video.path
                            MediaStore.Video.VideoColumns.DURATION -> lengths[video] ?: 1000L
                            else -> null
                        }
                    })
                }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * The main screen's [tool] button, then the gallery as a user first meets it: the privacy
     * step, the storage permission, then the device's [videos].
     */
    fun ActivityController<MainActivity>.gallery(tool: Int, vararg videos: Uri): GalleryFragment {
        Jobs.videos = videos.toList()
        Robolectric.setupContentProvider(Media::class.java, "media")
        val activity = get()
        activity.findViewById<View>(tool).performClick()
        val gallery = activity.screen<GalleryFragment>()
        // The privacy terms are accepted in their dialog...
        val privacy = activity.supportFragmentManager.findFragmentByTag(PrivacyDialog::class.java.name) as PrivacyDialog
        privacy.requireView().findViewById<View>(R.id.privacyAccept).performClick()
        // ...then storage is granted in the system's dialog, which pauses the activity meanwhile
        val request = checkNotNull(shadowOf(activity).lastRequestedPermission) { "no storage request after privacy" }
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        pause().resume()
        idle()
        return gallery
    }

    fun GalleryFragment.tap(position: Int) {
        requireView().findViewById<GalleryView>(R.id.gallery).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    // The picture's length: a retimed sound track alone would stretch the container
    fun seconds(uri: Uri) = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=duration",
        "-of", "csv=p=0", uri.path!!).trim().toDouble()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Lets a screen's debounced actions and dismiss callbacks (io thread, then the main looper) arrive
    fun settle() = repeat(15) { Thread.sleep(30); idle() }

    inline fun <reified T : Fragment> MainActivity.screen(): T {
        idle()
        return getCurrentFragment() as T
    }

    /** Hands the next recorded start of the processing service to the service, as Android would. */
    fun MainActivity.serve() {
        val intent = generateSequence { shadowOf(application).nextStartedService }
            .first { it.component?.className == CommandIntentService::class.java.name }
        Robolectric.buildService(CommandIntentService::class.java, intent).create().startCommand(0, 1)
    }

    /**
     * Robolectric records the service start of the processing screen but runs no service: the
     * recorded intent is handed to the service built through Robolectric (its worker thread runs
     * onHandleIntent), and the main looper is idled until ffmpeg's callbacks move the router on.
     */
    inline fun <reified T : Fragment> MainActivity.process(): T {
        // The route's processing screen is the one that may ask for an interstitial
        screen<AdProcessingFragment>()
        serve()
        repeat(1200) {
            val current = screen<Fragment>()
            if (current is T) return current
            Thread.sleep(50)
        }
        throw AssertionError("processing did not end in ${T::class.java.simpleName}: ${getCurrentFragment()}")
    }
}
