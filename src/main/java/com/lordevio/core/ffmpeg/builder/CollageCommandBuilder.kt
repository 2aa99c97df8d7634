package com.lordevio.core.ffmpeg.builder

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import app.files.FilePathResolver
import com.lordevio.core.ffmpeg.Directory
import com.lordevio.core.ffmpeg.Media
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.ui.App
import com.lordevio.ui.collage.enums.CollageGradient
import com.lordevio.ui.collage.enums.CollageImage
import com.lordevio.ui.collage.processing.CollageItem
import com.lordevio.ui.collage.processing.CollageProcessingData
import com.lordevio.ui.gallery.model.MediaType
import java.io.File
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Renders a collage in one ffmpeg pass: the background, then each cell scaled to cover its bound
 * (times its zoom), cropped around its pan, given round corners and overlaid at its bound. With
 * any video the result is a video as long as the longest one; the others loop when repeat is on
 * and hold their last frame otherwise. Pictures alone give one JPEG frame.
 */
class CollageCommandBuilder(private val data: CollageProcessingData, val output: String) : CommandBuilder() {

    private val paths = data.items.map { path(it) }

    private val videos = data.items.indices.filter { data.items[it].media.type == MediaType.Video }

    val hasVideo: Boolean get() = videos.isNotEmpty()

    override val finishTime: Long by lazy {
        videos.maxOfOrNull { Media.duration(paths[it], 0L) } ?: 0L
    }

    override val type: Command.Type
        get() = Command.Type.Collage

    override val cmd: Array<String>
        get() {
            val width = even(data.width)
            val height = even(data.height)
            val seconds = toDurationSeconds(max(finishTime, MIN_DURATION_MS))
            val withAudio = videos.filter { Media.hasAudio(paths[it]) }
            return ArrayList<String>().apply {
                add("-y")
                data.items.forEachIndexed { index, item ->
                    if (item.media.type == MediaType.Video) {
                        if (data.repeat) addAll(listOf("-stream_loop", "-1"))
                    } else {
                        addAll(listOf("-loop", "1"))
                    }
                    add("-i")
                    add(paths[index])
                }
                addAll(backgroundInput(width, height, seconds))
                add("-filter_complex")
                add(filterGraph(width, height, withAudio))
                add("-map")
                add("[out]")
                if (hasVideo) {
                    if (withAudio.isNotEmpty()) addAll(listOf("-map", "[aout]")) else add("-an")
                    add("-t")
                    add(seconds)
                    addAll(CODEC_LIBX_AND_FAST_AND_STAT)
                    addAll(DISABLE_SD_STREAMS)
                    add("-pix_fmt")
                    add("yuv420p")
                } else {
                    addAll(listOf("-frames:v", "1"))
                    addAll(QUALITY_HIGH)
                }
                add(output)
            }.toTypedArray()
        }

    override fun build(): Command = Command(
        type, cmd, finishTime, null, output,
        index = index, subIndex = subIndex, maxSubIndex = maxSubIndex, hasIndex = hasIndex
    )

    /**
     * The background is the last input: a colour or gradient source, or the picture drawn once
     * to a file.
     */
    private fun backgroundInput(width: Int, height: Int, seconds: String): List<String> {
        val background = data.background
        val image = background.image
        val gradient = background.gradient
        val color = background.color ?: android.graphics.Color.WHITE
        return when {
            image != null -> listOf("-loop", "1", "-i", imageFile(image, width, height))
            gradient != null -> listOf("-f", "lavfi", "-i", gradientSource(gradient, width, height, seconds))
            else -> listOf("-f", "lavfi", "-i", "color=c=${hex(color)}:s=${width}x$height:r=$FRAME_RATE:d=$seconds")
        }
    }

    // gradients runs from (x0, y0) to (x1, y1); an angle of 0 runs left to right, 90 bottom to top
    private fun gradientSource(gradient: CollageGradient, width: Int, height: Int, seconds: String): String {
        val radians = Math.toRadians(gradient.angle.toDouble())
        val dx = cos(radians) * width / 2
        val dy = sin(radians) * height / 2
        val x0 = (width / 2 - dx).roundToInt()
        val y0 = (height / 2 + dy).roundToInt()
        val x1 = (width / 2 + dx).roundToInt()
        val y1 = (height / 2 - dy).roundToInt()
        return "gradients=s=${width}x$height:c0=${hex(gradient.startColor)}:c1=${hex(gradient.endColor)}" +
            ":nb_colors=2:x0=$x0:y0=$y0:x1=$x1:y1=$y1:speed=0.00001:r=$FRAME_RATE:d=$seconds"
    }

    private fun filterGraph(width: Int, height: Int, withAudio: List<Int>): String {
        val background = data.items.size
        val radius = data.cornerRadius.roundToInt()
        val graph = StringBuilder()
        graph.append("[$background:v]scale=$width:$height,setsar=1,format=yuv420p[base0];")
        data.items.forEachIndexed { index, item ->
            val w = even(item.bound.width().roundToInt())
            val h = even(item.bound.height().roundToInt())
            val scale = max(item.scale, 1f)
            // Cover the cell at its zoom, then keep the window the pan points at, inside the frame
            graph.append("[$index:v]scale=w=${(w * scale).roundToInt()}:h=${(h * scale).roundToInt()}:force_original_aspect_ratio=increase,")
            graph.append("crop=w=$w:h=$h:x='min(max((iw-$w)/2-(${item.offsetX}),0),iw-$w)':y='min(max((ih-$h)/2-(${item.offsetY}),0),ih-$h)',")
            graph.append("setsar=1,format=yuva420p")
            if (radius > 0) graph.append(",").append(roundCorners(minOf(radius, w / 2, h / 2)))
            graph.append("[cell$index];")
            val next = if (index == data.items.lastIndex) "[joined]" else "[base${index + 1}]"
            graph.append("[base$index][cell$index]overlay=x=${item.bound.left.roundToInt()}:y=${item.bound.top.roundToInt()}:eof_action=repeat$next;")
        }
        graph.append("[joined]format=yuv420p[out]")
        if (hasVideo && withAudio.isNotEmpty()) {
            graph.append(";")
            withAudio.forEach { graph.append("[$it:a]") }
            graph.append("amix=inputs=${withAudio.size}:duration=longest[aout]")
        }
        return graph.toString()
    }

    // Clears the alpha outside a quarter circle of radius r in each corner
    private fun roundCorners(r: Int): String {
        val outside = "gt(abs(W/2-X),W/2-$r)*gt(abs(H/2-Y),H/2-$r)"
        val inCircle = "lte(hypot($r-(W/2-abs(W/2-X)),$r-(H/2-abs(H/2-Y))),$r)"
        return "geq=lum='p(X,Y)':cb='cb(X,Y)':cr='cr(X,Y)':a='if($outside,if($inCircle,255,0),255)'"
    }

    /**
     * The picture, drawn once at the collage's size into the Resources folder.
     */
    private fun imageFile(image: CollageImage, width: Int, height: Int): String {
        val file = File(Directory.Resources.dir(), "collage_${image.name.lowercase()}_${width}x$height.png")
        if (!file.exists()) {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            ContextCompat.getDrawable(App.context, image.titleRes)?.apply {
                setBounds(0, 0, width, height)
                draw(Canvas(bitmap))
            }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return file.absolutePath
    }

    private fun path(item: CollageItem): String =
        FilePathResolver.getPath(App.context, item.media.uri) ?: item.media.uri.path ?: ""

    private fun hex(color: Int) = String.format("0x%06X", color and 0xFFFFFF)

    private fun even(value: Int) = value - value % 2

    companion object {
        private const val FRAME_RATE = 30
        // A still collage still needs one frame of background
        private const val MIN_DURATION_MS = 1000L
    }
}
