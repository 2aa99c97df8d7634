package app.api

import android.content.Context
import com.lordevio.ui.audio.library.entries.AudioCollection
import com.lordevio.ui.audio.library.entries.AudioTrack
import fast.motion.app.R
import org.json.JSONArray
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject

/**
 * Client of the app's content server. Its address is the api_base_url setting, which points at
 * this machine; the music library reads its collections from it.
 */
class ApiClient @Inject constructor(context: Context) {
    val baseUrl: String = context.getString(R.string.api_base_url)

    /**
     * The music library's collections, read from "audio/collections": a JSON array of
     * {name, tracks: [{title, artist, duration (ms), url}]}. Blocks, so callers run it off the main
     * thread; throws IOException when the server cannot be reached or answers with an error.
     */
    fun audioCollections(): List<AudioCollection> {
        val json = JSONArray(get("audio/collections"))
        return (0 until json.length()).map { i ->
            val collection = json.getJSONObject(i)
            val name = collection.getString("name")
            val tracks = collection.getJSONArray("tracks")
            AudioCollection(name, (0 until tracks.length()).map { j ->
                val track = tracks.getJSONObject(j)
                AudioTrack(
                    track.getString("title"),
                    track.optString("artist").takeIf { it.isNotEmpty() },
                    track.optLong("duration"),
                    URL(URL(baseUrl), track.getString("url")).toString(),
                    false,
                    name
                )
            })
        }
    }

    private fun get(path: String): String {
        val connection = URL(URL(baseUrl), path).openConnection() as HttpURLConnection
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        try {
            if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode} for $path")
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private const val TIMEOUT_MS = 15_000
    }
}
