/*
 * Hosts CollageGalleryFragment as a standalone activity for picking extra media and returning them
 * as a result. launch puts maxSelect into the intent and starts the activity with request code
 * 9483. The fragment reads maxSelect and calls setResultAndFinish, which stores the list as a
 * Parcelable array. The caller reads the list back with getMediaFromIntent.
 */
package com.lordevio.ui.collage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.lordevio.ui.base.BaseActivity
import com.lordevio.ui.gallery.model.MediaItem
import fast.motion.app.R

class CollageMoreGalleryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frame)
        replaceFragment(CollageGalleryFragment())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns RESULT_OK with the list and closes; an empty list would still be sent.
     */
    fun setResultAndFinish(list: List<MediaItem>) {
        val data = Intent().apply {
            putExtra(KEY_COLLAGE_MORE_RESULT, list.toTypedArray())
        }

        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Defaults to 9 when the intent or the extra is missing, the same fallback the fragment uses.
     */
    val maxSelect: Int get() = intent?.getIntExtra(KEY_MAX_SELECT, 9) ?: 9

    companion object {

        private const val KEY_MAX_SELECT = "KEY_MAX_SELECT"
        private const val KEY_COLLAGE_MORE_RESULT = "KEY_COLLAGE_MORE_RESULT"

        fun launch(activity: BaseActivity, maxSelect: Int) {
            val intent = Intent(activity, CollageMoreGalleryActivity::class.java).apply {
                putExtra(KEY_MAX_SELECT, maxSelect)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }

            activity.startActivityForResult(intent, 9483)
        }

        fun getMediaFromIntent(intent: Intent?): List<MediaItem>? {
            // Gives null when the intent or extra is absent; the element type is not checked by
            // the cast.
            return intent?.getParcelableArrayExtra(KEY_COLLAGE_MORE_RESULT)?.toList() as? List<MediaItem>
        }
    }

}
