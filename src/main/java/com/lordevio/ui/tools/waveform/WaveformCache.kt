/*
 * Process-wide cache of waveform line vertices for each media Uri. When subscribed, the
 * Completable from loadPreview sizes two arrays, one for the whole file at frame scale and one for
 * the visible edit track. It registers the preview at once and lets WaveformAnalyzer fill both
 * arrays in place as it reports. releasePreview cancels a running analysis and drops the entry,
 * and prefetch runs a load on the io scheduler.
 */
package com.lordevio.ui.tools.waveform

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.lordevio.ui.base.extensions.getDimension
import com.lordevio.ui.base.extensions.getDimensionInt
import com.lordevio.ui.base.extensions.getDisplayWidth
import com.lordevio.ui.tools.waveform.analyzer.WaveformAnalyzer
import fast.motion.app.R
import com.lordevio.ui.base.extensions.MediaUtils
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

object WaveformCache {

    /**
     * A concurrent map, because entries are written on the loading thread and read from other
     * threads.
     */
    val previews = ConcurrentHashMap<Uri, WaveformPreview>()
    private val mainHandler = Handler(Looper.getMainLooper())

    // Width in pixels of the waveform covering the whole media file
    private fun frameWidth(context: Context, uri: Uri): Float {
        // For example, duration 10000 and frame size 100 give 10000 * 100 / 2000 = 500 pixels.
        return MediaUtils.getDuration(context, uri).toFloat() * context.getDimensionInt(R.dimen.edit_frame_size) / 2000L
    }

    fun getPreview(uri: Uri?): WaveformPreview? = uri?.let { previews[it] }

    fun releasePreview(uri: Uri) {
        val preview = getPreview(uri)
        preview?.analyzer?.setCancelled(true)
        removePreview(uri)
    }

    fun isNotCached(uri: Uri) = !previews.containsKey(uri)

    fun removePreview(uri: Uri) {
        previews.remove(uri)
    }

    fun putPreview(uri: Uri, preview: WaveformPreview) {
        previews[uri] = preview
    }

    /**
     * Starts loading the waveform of uri in the background unless it is cached.
     */
    fun prefetch(context: Context, uri: Uri) {
        if (isNotCached(uri)) loadPreview(context, uri) {}.subscribeOn(Schedulers.io()).subscribe({}, { it.printStackTrace() })
    }

    fun loadPreview(context: Context, uri: Uri, callback: () -> Unit): Completable {
        // A cached preview, even one still being analysed, completes immediately after one
        // synchronous callback.
        getPreview(uri)?.let {
            callback.invoke()
            return Completable.complete()
        }
        return Completable.fromAction {
            val amplitudeWidth = context.getDimension(R.dimen.edit_track_width_amplitude)
            val frameWaveWidth = frameWidth(context, uri)
            val editTrackWidth = availableTrackWidth(context)
            // Each line takes 2 * amplitudeWidth of width and four floats. For example, width 500
            // and amplitude 5 give floor(50) = 50 lines, so the array holds 200 floats.
            val waveGainsSize = max(0, floor(frameWaveWidth / amplitudeWidth / 2).toInt())
            val editGainsSize = max(0, floor(editTrackWidth / amplitudeWidth / 2).toInt())
            val analyzer = WaveformAnalyzer()
            val preview = WaveformPreview(FloatArray(waveGainsSize * 4), FloatArray(editGainsSize * 4), false, analyzer)
            // The entry is registered before analysis starts, so isNotCached and later loads see
            // it and do not start a second analysis.
            putPreview(uri, preview)

            analyzer.analyze(File(uri.path)) { completed, size, gains, min, max ->
                buildVertices(preview.property, size, gains, min, max)
                buildVertices(preview.edit, size, gains, min, max)
                // The callback runs on the main thread after every analyzer report, not only after
                // the final one.
                mainHandler.post { callback() }
                if (completed) {
                    preview.onAnalysisDone(completed)
                    // Once the analyzer is cleared, a later releasePreview only removes the entry.
                    preview.analyzer = null
                }
            }
        }
    }

    private fun availableTrackWidth(context: Context): Float {
        return context.getDisplayWidth() -
                2 * context.getDimension(R.dimen.edit_track_padding) -
                2 * context.getDimension(R.dimen.edit_track_finger_draw_width)
    }

    // Each vertex slot holds one vertical line centred at 0.5: (x, top) and (x, bottom)
    private fun buildVertices(vertices: FloatArray, gainsSize: Int, gains: IntArray, min: Int, max: Int): FloatArray {
        var vertexEl = 0
        val lineCount = vertices.size / 4
        val density = lineCount / gainsSize.toFloat()
        val gainMax = (max - min).toFloat()
        for (x in 0 until lineCount) {
            val i = vertexEl++

            val normalizedGain = (sampleGain(density, x, gainsSize, gains) - min) / gainMax
            // A normalized gain becomes a line of that length centred on 0.5; for example, 0.6
            // gives y1 0.2 and y2 0.8, and x advances by 2 per line.
            val dst = 1f * normalizedGain
            val x1 = x * 2f
            val y1 = 0.5f - dst / 2
            val y2 = dst + y1

            vertices[i * 4 + 0] = x1
            vertices[i * 4 + 1] = y1
            vertices[i * 4 + 2] = x1
            vertices[i * 4 + 3] = y2
        }
        return vertices
    }

    // Maps a vertex index onto the gains, stretching them when the counts differ
    private fun sampleGain(density: Float, i: Int, samplesCount: Int, gains: IntArray): Float {
        return if (density == 1f) {
            gains[max(0, min(i, samplesCount - 1))].toFloat()
        } else {
            val index = ceil(i / density).toInt()
            gains[max(0, min(index, samplesCount - 1))].toFloat()
        }
    }
}
