/*
 * Keeps a single instance of each of twelve mp4compose GL filters. Each is built on first access
 * to the object and reused by every caller that reads that field.
 */
package editor.video.motion.fast.slow.ffmpeg.entity

import com.daasuu.mp4compose.filter.GlBilateralFilter
import com.daasuu.mp4compose.filter.GlBoxBlurFilter
import com.daasuu.mp4compose.filter.GlBulgeDistortionFilter
import com.daasuu.mp4compose.filter.GlCGAColorspaceFilter
import com.daasuu.mp4compose.filter.GlGrayScaleFilter
import com.daasuu.mp4compose.filter.GlHazeFilter
import com.daasuu.mp4compose.filter.GlInvertFilter
import com.daasuu.mp4compose.filter.GlMonochromeFilter
import com.daasuu.mp4compose.filter.GlSepiaFilter
import com.daasuu.mp4compose.filter.GlSharpenFilter
import com.daasuu.mp4compose.filter.GlSphereRefractionFilter
import com.daasuu.mp4compose.filter.GlVignetteFilter

object GlComposeFilters {
    val BILATERAL = GlBilateralFilter()
    val BULGE = GlBulgeDistortionFilter()
    val CGAC = GlCGAColorspaceFilter()
    val BLUR = GlBoxBlurFilter()
    val GRAYSCALE = GlGrayScaleFilter()
    val HAZE = GlHazeFilter()
    val INVERT = GlInvertFilter()
    val MONOCHROME = GlMonochromeFilter()
    val SEPIA = GlSepiaFilter()
    /**
     * Sharpness is set to 4 once on this shared instance, so any later change reaches every user
     * of SHARPEN.
     */
    val SHARPEN = GlSharpenFilter().apply { sharpness = 4f }
    val REFRACT = GlSphereRefractionFilter()
    val VIGNETTE = GlVignetteFilter()
}
