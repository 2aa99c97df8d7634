/*
 * Holds single shared instances of seven epf GL filters plus the app's mirror and anaglyph
 * filters. They are created on first access to the object and reused wherever a field is read.
 */
package editor.video.motion.fast.slow.ffmpeg.entity

import com.daasuu.epf.filter.GlBoxBlurFilter
import com.daasuu.epf.filter.GlGrayScaleFilter
import com.daasuu.epf.filter.GlHazeFilter
import com.daasuu.epf.filter.GlInvertFilter
import com.daasuu.epf.filter.GlSepiaFilter
import com.daasuu.epf.filter.GlSharpenFilter
import com.daasuu.epf.filter.GlVignetteFilter

import editor.video.motion.fast.slow.view.widget.modifier.filter.GlAnaglyphFilter
import editor.video.motion.fast.slow.view.widget.modifier.filter.GlMirrorFilter

object GlFilters {
    val SEPIA = GlSepiaFilter()
    val GRAYSCALE = GlGrayScaleFilter()
    val INVERT = GlInvertFilter()
    val HAZE = GlHazeFilter()
    /**
     * The same sharpness of 4 as the mp4compose set, applied once to this shared epf instance.
     */
    val SHARPEN = GlSharpenFilter().apply { sharpness = 4f }
    val VIGNETTE = GlVignetteFilter()
    val BLUR = GlBoxBlurFilter()
    val MIRROR_LEFT = GlMirrorFilter.leftToRight()
    val MIRROR_TOP = GlMirrorFilter.topToBottom()
    val ANAGLYPH = GlAnaglyphFilter()
}
