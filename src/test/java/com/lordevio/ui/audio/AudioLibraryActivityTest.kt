/*
 * Runs the audio library end to end under Robolectric. A one-second project is saved in
 * MainActivity so its tools screen shows the music button, and the library is built from the
 * intent that button starts for a result. The remote tab is served by a local HttpServer on
 * localhost:8080, started only after the first load has failed. The local tab is served by the
 * Music provider under the media authority. Both tests end by tapping a track and then its use
 * button, and they check that the OK result carries a file Uri.
 */
package com.lordevio.ui.audio

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lordevio.testing.Jobs
import com.lordevio.ui.App
import com.lordevio.ui.audio.widget.AudioTrackView
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.router.Project
import com.sun.net.httpserver.HttpServer
import fast.motion.app.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AudioLibraryActivityTest {
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Null until the remote test starts it; stopping with no delay frees port 8080 for later
     * tests.
     */
    private var server: HttpServer? = null

    @After fun stopServer() { server?.stop(0) }

    // The library's lists load on the io scheduler and the downloads on Pump's threads
    private fun waitFor(what: String, done: () -> Boolean) {
        // Up to 300 rounds of a 30 ms sleep and a main-looper idle, so at least 9 seconds pass
        // before the test fails with the name of what it awaited.
        repeat(300) { if (done()) return; Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle() }
        throw AssertionError("timed out waiting for $what")
    }

    // The tools screen's music button starts the library, which opens on the given tab
    private fun openLibrary(tab: Int): AppCompatActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Saving a project with a one-second video moves the main screen on to the tools screen,
        // which holds R.id.music.
        main.onProjectSaved(Project(sources = SourceComposite(Jobs.video(tmp.newFile("in.mp4"), 1))))
        waitFor("tools screen") { main.findViewById<View>(R.id.music) != null }
        main.findViewById<View>(R.id.music).performClick()
        // The library is started for a result, so it is peeked and then taken from the for-result
        // queue.
        waitFor("music button") { shadowOf(main).peekNextStartedActivityForResult() != null }
        // Robolectric only records the start, so the library is built here from the recorded
        // intent.
        val library = Robolectric.buildActivity(AudioLibraryActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        // Index 0 is the device's music and 1 the remote collections, as the two tests use them.
        library.findViewById<TabLayout>(R.id.audioTabs).getTabAt(tab)!!.select()
        return library
    }

    // The visible list of the selected tab, laid out so its rows exist
    private fun rows(library: AppCompatActivity): List<View> {
        val tab = library.findViewById<ViewPager2>(R.id.audioPager).currentItem
        // FragmentStateAdapter tags a page's fragment "f" plus its item id, here the tab position;
        // a page not yet created gives no rows.
        val list = library.supportFragmentManager.findFragmentByTag("f$tab")?.view?.findViewById<RecyclerView>(R.id.audioList) ?: return emptyList()
        // Nothing lays out the window here, so the list is measured and laid out by hand at
        // 1000x2000; otherwise it would bind no rows.
        list.measure(makeMeasureSpec(1000, EXACTLY), makeMeasureSpec(2000, EXACTLY)); list.layout(0, 0, 1000, 2000)
        // Walks the tree depth first, each view before its children.
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        // Drops the RecyclerView itself, leaving its rows and everything inside them.
        return all(list).drop(1)
    }

    /**
     * The first row whose title matches exactly, or null while none is bound.
     */
    private fun track(library: AppCompatActivity, title: String) = rows(library).filterIsInstance<AudioTrackView>()
        .firstOrNull { it.findViewById<TextView>(R.id.trackTitle).text == title }
    /**
     * Throws if the track has no row.
     */
    private fun shown(library: AppCompatActivity, title: String, id: Int) = track(library, title)!!.findViewById<View>(id).visibility == View.VISIBLE

    // Robolectric's player plays only the files it is told about
    private fun playable(file: File) = ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(App.context, Uri.fromFile(file)), ShadowMediaPlayer.MediaInfo(1000, 0))

    // A tap selects (plays) the track, and its use button hands back its file Uri as the result
    private fun pick(library: AppCompatActivity, title: String): Uri {
        track(library, title)!!.performClick()
        waitFor("use button") { shown(library, title, R.id.useTrack) }
        // The row is looked up again, since the list may have rebound its views after the tap.
        track(library, title)!!.findViewById<View>(R.id.useTrack).performClick()
        assertTrue(library.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(library).resultCode)
        // Picking finishes the library with RESULT_OK, and its data is the track's file Uri.
        return shadowOf(library).resultIntent.data!!
    }

    @Test
    fun remoteTabShowsErrorRetriesThenDownloadsAndPicksCachedCopy() {
        // No server yet: the list shows its error row instead of failing
        val library = openLibrary(1)
        // Nothing listens on port 8080 yet, so loading fails, and the row carrying R.id.retry
        // marks that error.
        waitFor("error row") { rows(library).any { it.id == R.id.retry } }

        // Each index is truncated to a byte, so the pattern repeats every 256 bytes and a wrong or
        // short copy shows up in the comparison.
        val sound = ByteArray(50_000) { it.toByte() }
        // One collection, Calm, with one track, Sea, whose url is relative; the server answers it
        // at /files/sea.m4a.
        val json = """[{"name":"Calm","tracks":[{"title":"Sea","artist":"Waves","duration":2000,"url":"files/sea.m4a"}]}]"""
        // Each path answers 200 with a fixed body and its exact length.
        server = HttpServer.create(InetSocketAddress("localhost", 8080), 0).apply {
            mapOf("/audio/collections" to json.toByteArray(), "/files/sea.m4a" to sound).forEach { (path, body) ->
                createContext(path) { it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.use { out -> out.write(body) } }
            }
            start()
        }
        // Retry loads the list again now that the server answers.
        rows(library).first { it.id == R.id.retry }.performClick()
        waitFor("collection") { track(library, "Sea") != null && rows(library).any { it.id == R.id.collectionTitle && (it as TextView).text == "Calm" } }
        // Before the download the track shows its state view.
        assertTrue(shown(library, "Sea", R.id.trackState))

        // A tap on a track not downloaded yet fetches it into the cache, after which it can be picked
        track(library, "Sea")!!.performClick()
        // The download is done once both the state view and the progress view are hidden.
        waitFor("download") { !shown(library, "Sea", R.id.trackState) && !shown(library, "Sea", R.id.trackProgress) }
        // Every file in the cache is registered with the player, since the downloaded copy's name
        // is not known here.
        App.context.cacheDir.walk().filter { it.isFile }.forEach(::playable)
        val uri = pick(library, "Sea")
        // The picked Uri points into the cache, and its bytes are the ones served.
        assertTrue(uri.path!!.startsWith(App.context.cacheDir.path))
        assertArrayEquals(sound, File(uri.path!!).readBytes())
    }

    // Robolectric has no media provider: this one answers the device's music for any query
    class Music : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(projection).apply { addRow(projection!!.map { rows.getValue(it) }) }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        /**
         * Kept in the companion so the instance Robolectric creates reads what the test stored.
         */
        companion object { val rows = mutableMapOf<String, Any?>() }
    }

    @Test
    fun localTabPicksDeviceMusicAsFileUri() {
        val song = tmp.newFile("song.mp3")
        // The title finds the row to tap, and DATA is the path that comes back as the picked Uri.
        Music.rows.putAll(mapOf(MediaStore.Audio.Media.TITLE to "Home", MediaStore.Audio.Media.ARTIST to "Me",
            MediaStore.Audio.Media.DURATION to 3000L, MediaStore.Audio.Media.DATA to song.path))
        // "media" is the MediaStore authority, so the library's queries reach Music.
        Robolectric.setupContentProvider(Music::class.java, "media")
        playable(song)
        // Storage is granted up front, so the local tab reads the device's music without a
        // permission request.
        shadowOf(App.context as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val library = openLibrary(0)
        waitFor("device music") { track(library, "Home") != null }
        assertEquals(Uri.fromFile(song), pick(library, "Home"))
    }
}
