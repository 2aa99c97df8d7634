/*
 * Decoding runs synchronously inside analyze: the extractor feeds compressed audio samples into a
 * MediaCodec decoder, each decoded buffer is scanned for peak magnitudes, and Gains collects them
 * and hands copies to the callback. Another thread can stop the loop through setCancelled; a
 * cancelled run sends no further report and no completed one. analyze never clears the flag, so a
 * cancelled analyzer needs setCancelled(false) before it is reused. Codec and extractor are
 * released in finally on every exit, and errors are only printed.
 */
package com.lordevio.ui.tools.waveform.analyzer

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.File
import java.nio.ByteOrder
import kotlin.math.abs

/**
 * Decodes the sound of a media file and measures its loudness: one gain (the peak of 16-bit PCM)
 * per CHUNK_MS of sound. Partial results are reported as decoding goes on, the last with
 * completed set. A file without decodable sound reports nothing.
 */
class WaveformAnalyzer {

    /**
     * Volatile so that a write from another thread is seen by the decode loop, which checks it
     * once per pass.
     */
    @Volatile
    private var cancelled = false

    fun setCancelled(cancelled: Boolean) {
        this.cancelled = cancelled
    }

    fun analyze(file: File, callback: (completed: Boolean, size: Int, gains: IntArray, min: Int, max: Int) -> Unit) {
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        try {
            extractor.setDataSource(file.absolutePath)
            // The first track whose MIME type starts with "audio/" is used; with none, the early
            // return still runs finally and releases the extractor.
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: return
            extractor.selectTrack(track)
            val format = extractor.getTrackFormat(track)
            val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            val channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            // Channels are interleaved, so they count together: 44100 Hz stereo gives 44100 * 2 *
            // 50 / 1000 = 4410 samples per gain. The floor of 1 matters because a quotient of 0
            // would never match counted after its increment, and no gain would ever be added.
            val samplesPerGain = maxOf(1, sampleRate * channels * CHUNK_MS / 1000)

            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            codec.configure(format, null, null, 0)
            codec.start()

            val gains = Gains()
            var peak = 0
            var counted = 0
            var inputDone = false
            var idle = 0
            val info = MediaCodec.BufferInfo()
            // Each pass feeds at most one input buffer and drains at most one output buffer, each
            // wait lasting up to TIMEOUT_US.
            while (!cancelled) {
                if (!inputDone) {
                    val index = codec.dequeueInputBuffer(TIMEOUT_US)
                    if (index >= 0) {
                        val size = extractor.readSampleData(codec.getInputBuffer(index)!!, 0)
                        // A negative size means the extractor has no more samples; an empty buffer
                        // flagged end of stream tells the decoder that input is over.
                        if (size < 0) {
                            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            codec.queueInputBuffer(index, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                val index = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                // Every negative index, including format or buffer change notices, counts as an
                // idle pass here.
                if (index < 0) {
                    // A decoder that gives nothing more after the end of input is given up on
                    if (inputDone && ++idle > MAX_IDLE) break
                    continue
                }
                idle = 0
                // The decoded bytes are read as 16-bit samples in native byte order.
                val samples = codec.getOutputBuffer(index)!!.order(ByteOrder.nativeOrder()).asShortBuffer()
                while (samples.hasRemaining()) {
                    // abs(-32768) is 32768, which fits in Int, so a gain can reach 32768.
                    peak = maxOf(peak, abs(samples.get().toInt()))
                    // peak and counted carry over between output buffers, so one chunk may span
                    // several buffers.
                    if (++counted == samplesPerGain) {
                        gains.add(peak)
                        peak = 0
                        counted = 0
                    }
                }
                codec.releaseOutputBuffer(index, false)
                val ended = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                // Leftover samples at the end become one last, shorter chunk.
                if (ended && counted > 0) gains.add(peak)
                // At 50 ms a gain, 100 new gains is about 5 seconds of sound. Each report carries
                // every gain so far, not only the new ones, and a run that ends by idling never
                // sends a completed report.
                if (gains.size > 0 && (ended || gains.size - gains.reported >= REPORT_EVERY)) gains.report(ended, callback)
                if (ended) break
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                codec?.stop()
            } catch (e: IllegalStateException) {
                // never started
            }
            codec?.release()
            extractor.release()
        }
    }

    /**
     * A growable int list; reported holds the size at the last report, so the loop can tell how
     * many gains are new.
     */
    private class Gains {
        var values = IntArray(256)
        var size = 0
        var reported = 0

        fun add(gain: Int) {
            // Capacity doubles when full: the 257th gain grows 256 slots to 512.
            if (size == values.size) values = values.copyOf(size * 2)
            values[size++] = gain
        }

        fun report(completed: Boolean, callback: (Boolean, Int, IntArray, Int, Int) -> Unit) {
            reported = size
            // A copy, so later adds never change an array the callback already holds.
            val gains = values.copyOf(size)
            // min and max span all gains so far; for gains all equal to 500, max becomes 501, so
            // max - min is never 0.
            val min = gains.minOrNull() ?: 0
            // A flat sound still gets a span to scale by
            val max = maxOf(gains.maxOrNull() ?: 0, min + 1)
            callback(completed, size, gains, min, max)
        }
    }

    private companion object {
        /**
         * 20 gains per second of sound; MAX_IDLE * TIMEOUT_US is up to about one second of empty
         * waits after input ends.
         */
        const val CHUNK_MS = 50
        const val REPORT_EVERY = 100
        const val TIMEOUT_US = 10_000L
        const val MAX_IDLE = 100
    }
}
