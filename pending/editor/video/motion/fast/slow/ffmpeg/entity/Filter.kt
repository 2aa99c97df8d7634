/*
 * Lists the colour filters, each pairing an ffmpeg filtergraph fragment with two GL filter objects
 * from different libraries, one for preview-style rendering and one for composing. Every fragment
 * ends in "[filter];[filter]", labelling its output and reopening it so later stages can chain on.
 * Lists get title, preview and purchase through the Item methods, and key() returns the constant
 * name.
 */
package editor.video.motion.fast.slow.ffmpeg.entity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.daasuu.epf.filter.GlFilter

import fast.motion.app.R
import editor.video.motion.fast.slow.core.data.InApp
import editor.video.motion.fast.slow.core.data.InApps

enum class Filter(
    @StringRes val titleRes: Int,
    @DrawableRes val previewRes: Int,
    val cmd: String = "",
    val inApp: InApp? = null,
    val filter: GlFilter? = null,
    val composeFilter: com.daasuu.mp4compose.filter.GlFilter? = null
) : Item {
    /**
     * NONE has an empty cmd and both GL filters are null.
     */
    NONE(R.string.none, R.drawable.normal),
    /**
     * Each group of four mixer values weights red, green, blue and alpha into one output channel;
     * red becomes 0.393R + 0.769G + 0.189B.
     */
    SEPIA(
        R.string.filter_sepia, R.drawable.test2,
        "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131:0[filter];[filter]",
        filter = GlFilters.SEPIA, composeFilter = GlComposeFilters.SEPIA
    ),
    INVERT(
        R.string.filter_invert, R.drawable.test3,
        "lutrgb=r=negval:g=negval:b=negval[filter];[filter]",
        filter = GlFilters.INVERT, composeFilter = GlComposeFilters.INVERT
    ),
    /**
     * GRAYSCALE is the only filter with an in-app purchase; saturation 0 removes all colour.
     */
    GRAYSCALE(
        R.string.filter_grayscale, R.drawable.test1,
        "hue=s=0[filter];[filter]", InApps.GRAYSCALE,
        filter = GlFilters.GRAYSCALE, composeFilter = GlComposeFilters.GRAYSCALE
    ),
    HAZE(
        R.string.filter_haze, R.drawable.test4,
        "curves=blue='0.5/0.8'[filter];[filter]",
        filter = GlFilters.HAZE, composeFilter = GlComposeFilters.HAZE
    ),
    SHARPEN(
        R.string.filter_sharpen, R.drawable.test5,
        "unsharp=luma_msize_x=5:luma_msize_y=5:luma_amount=5[filter];[filter]",
        filter = GlFilters.SHARPEN, composeFilter = GlComposeFilters.SHARPEN
    ),
    /**
     * PI/2 is the vignette's angle.
     */
    VIGNETTE(
        R.string.filter_vignette, R.drawable.test6,
        "vignette=PI/2[filter];[filter]",
        filter = GlFilters.VIGNETTE, composeFilter = GlComposeFilters.VIGNETTE
    ),
    BLUR(
        R.string.filter_blur, R.drawable.test7,
        "boxblur=luma_radius=4:luma_power=6[filter];[filter]",
        filter = GlFilters.BLUR, composeFilter = GlComposeFilters.BLUR
    );

    @StringRes
    override fun name(): Int {
        return titleRes
    }

    override fun item(): InApp? {
        return inApp
    }

    @DrawableRes
    override fun preview(): Int {
        return previewRes
    }

    companion object {
        /**
         * Unlike effects, filters are never hidden by flavor.
         */
        fun items(): List<Item> {
            return entries
        }
    }

    override fun key(): String {
        return name
    }
}
