/*
 * Starts system activities: camera video capture into a new public file, an audio picker launched
 * from a fragment, and this package's store page. Capture and picker results return through
 * onActivityResult, matched by the two request-code constants.
 */
package editor.video.motion.fast.slow.core.extensions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import fast.motion.app.R
import editor.video.motion.fast.slow.core.storage.Directory
import java.io.File

const val REQUEST_CAMERA_VIDEO = 1888
/**
 * The file is returned at once, but the recording lands there only after the REQUEST_CAMERA_VIDEO
 * result arrives.
 */
fun Activity.video(): File {
    val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
    val file = Directory.Public.videoFile()
    val videoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(this, this.packageName, file)
    } else {
        Uri.fromFile(file)
    }
    intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    startActivityForResult(
        Intent.createChooser(intent, getString(R.string.select)),
        REQUEST_CAMERA_VIDEO
    )

    return file
}


const val REQUEST_AUDIO_CHOOSER = 1022
fun Fragment.selectAudio() {
    val intent = Intent()
    intent.type = "audio/*"
    intent.action = Intent.ACTION_GET_CONTENT
    startActivityForResult(
        Intent.createChooser(intent, getString(R.string.select)),
        REQUEST_AUDIO_CHOOSER
    )
}

fun Activity.openStore() {
    // If no installed app handles the market scheme, startActivity throws
    // ActivityNotFoundException.
    val market = "market://details?id=$packageName"
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(market)))
}
