/*
 * Shows an InAppFragment built from the EditingData passed in the launching intent. Its toolbar up
 * button acts as back.
 */
package editor.video.motion.fast.slow.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import fast.motion.app.R
import editor.video.motion.fast.slow.view.fragment.InAppFragment
import editor.video.motion.fast.slow.view.router.EditingData

class InAppActivity : editor.video.motion.fast.slow.view.activity.BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inapps)
        // After a recreation the fragment manager restores the fragment, so it is only created on
        // a fresh start.
        if (savedInstanceState == null) {
            openInApps(data)
        }
    }

    /**
     * Read from the intent on every access, under the same key that open writes.
     */
    private val data: EditingData
        get() = intent.getParcelableExtra(KEY_DATA)

    private fun openInApps(data: EditingData) {
        replace(InAppFragment(data))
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

    companion object {

        private const val KEY_DATA = "key_data"

        /**
         * Puts the data under KEY_DATA and starts this activity from the caller.
         */
        fun open(activity: editor.video.motion.fast.slow.view.activity.BaseActivity, data: EditingData) {
            Intent(activity, InAppActivity::class.java)
                    .apply { putExtra(KEY_DATA, data) }
                    .apply { activity.startActivity(this) }
        }
    }
}
