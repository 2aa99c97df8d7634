/*
 * Hosts the two music lists in a pager with tabs. A list calls setResultAndFinish with the chosen
 * track, which turns it into a Uri, records the pick and returns it to whoever opened the screen
 * through start. The caller then reads the Uri back with extractUri.
 */
package com.lordevio.ui.audio

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lordevio.ui.App
import com.lordevio.ui.audio.library.entries.AudioTrack
import com.lordevio.ui.base.BaseActivity
import com.lordevio.ui.base.analytics.Tracker
import fast.motion.app.R

/**
 * The music library: the device's music and the app's collections on two tabs. The picked track
 * goes back to the editor as a file Uri.
 */
class AudioLibraryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_library)
        setSupportActionBar(findViewById<Toolbar>(R.id.audioToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val pager = findViewById<ViewPager2>(R.id.audioPager)
        // Position 0 is the local list and 1 the remote one; the tab titles below must follow the
        // same mapping.
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 2

            override fun createFragment(position: Int): Fragment =
                if (position == 0) AudioLocalFragment() else AudioRemoteFragment()
        }
        TabLayoutMediator(findViewById<TabLayout>(R.id.audioTabs), pager) { tab, position ->
            tab.setText(if (position == 0) R.string.audio_library_local else R.string.audio_library_remote)
        }.attach()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like the back button and consumes the event.
        return if (item.itemId == android.R.id.home) onBackPressed().let { true }
        else super.onOptionsItemSelected(item)
    }

    /**
     * On a configuration change the activity is recreated, so playback is left running for the new
     * instance.
     */
    override fun onDestroy() {
        // A preview must not go on playing over the editor
        if (!isChangingConfigurations) App.audioEngine.playerController.stop()
        super.onDestroy()
    }

    fun setResultAndFinish(track: AudioTrack) {
        // A remote track that is not downloaded yet has no Uri. The method then returns without
        // tracking or finishing, and the screen stays open.
        val uri = App.audioEngine.audioProvider.uriOf(track) ?: return
        Tracker.trackMusicEntry(track)
        setResult(Activity.RESULT_OK, Intent().setData(uri))
        finish()
    }

    companion object {

        // ToolsFragment matches this code in onActivityResult
        const val REQUEST_CODE = 9484

        /**
         * The result comes back to the caller with REQUEST_CODE.
         */
        fun start(activity: AppCompatActivity) {
            activity.startActivityForResult(Intent(activity, AudioLibraryActivity::class.java), REQUEST_CODE)
        }

        /**
         * A null intent, as on a cancelled result, gives a null Uri.
         */
        fun extractUri(intent: Intent?): Uri? = intent?.data
    }
}
