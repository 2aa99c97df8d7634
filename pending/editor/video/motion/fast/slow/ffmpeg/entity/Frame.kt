/*
 * Describes the overlay frames, each backed by three image file names and three drawables, one per
 * aspect ratio (horizontal, vertical, square). src(RatioFormat) picks the file name for a given
 * format; the player drawables have no selector and are read directly. The later constants carry
 * an in-app purchase, and the Item methods expose title, preview and that purchase to lists.
 */
package editor.video.motion.fast.slow.ffmpeg.entity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import fast.motion.app.R
import editor.video.motion.fast.slow.core.data.InApp
import editor.video.motion.fast.slow.core.data.InApps

/**
 * The src fields are file names and the player fields drawable ids, one of each per ratio format.
 */
enum class Frame(
    @StringRes val titleRes: Int,
    @DrawableRes val previewRes: Int,
    val src: String,
    val srcVert: String,
    val srcSquare: String,
    @DrawableRes val player: Int,
    @DrawableRes val playerVert: Int,
    @DrawableRes val playerSquare: Int,
    val inApp: InApp? = null
) : Item {
    /**
     * NONE uses empty file names and 0 for every drawable, which Android treats as no resource, so
     * callers reading these for NONE get nothing to load.
     */
    NONE(
        R.string.none, R.drawable.normal,
        "", "", "", 0, 0, 0
    ),
    /**
     * Frames up to RAINBOW leave inApp null.
     */
    RED(
        R.string.frame_red, R.drawable.mini_red,
        "frame_red.png", "frame_red_vert.png", "frame_red_square.png",
        R.drawable.frame_red, R.drawable.frame_red_vert, R.drawable.frame_red_square
    ),
    FOOD(
        R.string.frame_food, R.drawable.mini_food,
        "frame_food.png", "frame_food_vert.png", "frame_food_square.png",
        R.drawable.frame_food, R.drawable.frame_food_vert, R.drawable.frame_food_square
    ),
    KODAK(
        R.string.frame_kodak, R.drawable.mini_kodak,
        "frame_kodak.png", "frame_kodak_vert.png", "frame_kodak_square.png",
        R.drawable.frame_kodak, R.drawable.frame_kodak_vert, R.drawable.frame_kodak_square
    ),
    TRIANGLE(
        R.string.frame_triangle, R.drawable.mini_triangle,
        "frame_triangle.png", "frame_triangle_vert.png", "frame_triangle_square.png",
        R.drawable.frame_triangle, R.drawable.frame_triangle_vert, R.drawable.frame_triangle_square
    ),
    WE_ARE_YOUNG(
        R.string.frame_we_are_young, R.drawable.mini_young,
        "frame_young.png", "frame_young_vert.png", "frame_young_square.png",
        R.drawable.frame_young, R.drawable.frame_young_vert, R.drawable.frame_young_square
    ),
    BLUEPAINT(
        R.string.frame_bluepaint, R.drawable.mini_bluepaint,
        "frame_bluepaint.png", "frame_bluepaint_vert.png", "frame_bluepaint_square.png",
        R.drawable.frame_bluepaint, R.drawable.frame_bluepaint_vert, R.drawable.frame_bluepaint_square
    ),
    RAINBOW(
        R.string.frame_rainbow, R.drawable.mini_rainbow,
        "frame_rainbow.png", "frame_rainbow_vert.png", "frame_rainbow_square.png",
        R.drawable.frame_rainbow, R.drawable.frame_rainbow_vert, R.drawable.frame_rainbow_square
    ),
    /**
     * From GLITCH on, every frame carries an in-app purchase.
     */
    GLITCH(
        R.string.frame_glitch, R.drawable.mini_glitch,
        "frame_glitch.png", "frame_glitch_vert.png", "frame_glitch_square.png",
        R.drawable.frame_glitch, R.drawable.frame_glitch_vert, R.drawable.frame_glitch_square,
        InApps.GLITCH
    ),

    DIGITALCLOCK(
        R.string.frame_digitalclock, R.drawable.mini_digitalclock,
        "frame_digitalclock.png", "frame_digitalclock_vert.png", "frame_digitalclock_square.png",
        R.drawable.frame_digitalclock, R.drawable.frame_digitalclock_vert, R.drawable.frame_digitalclock_square,
        InApps.DIGITALCLOCK
    ),
    GOLDENSTARS(
        R.string.frame_goldenstars, R.drawable.mini_goldenstars,
        "frame_goldenstars.png", "frame_goldenstars_vert.png", "frame_goldenstars_square.png",
        R.drawable.frame_goldenstars, R.drawable.frame_goldenstars_vert, R.drawable.frame_goldenstars_square,
        InApps.GOLDENSTARS
    ),
    REC(
        R.string.frame_rec, R.drawable.mini_rec,
        "frame_rec.png", "frame_rec_vert.png", "frame_rec_square.png",
        R.drawable.frame_rec, R.drawable.frame_rec_vert, R.drawable.frame_rec_square,
        InApps.REC
    ),
    REDPAINT(
        R.string.frame_redpaint, R.drawable.mini_redpaint,
        "frame_redpaint.png", "frame_redpaint_vert.png", "frame_redpaint_square.png",
        R.drawable.frame_redpaint, R.drawable.frame_redpaint_vert, R.drawable.frame_redpaint_square,
        InApps.REDPAINT
    ),
    DOLLAR(
        R.string.frame_dollar, R.drawable.mini_dollar,
        "frame_dollar.png", "frame_dollar_vert.png", "frame_dollar_square.png",
        R.drawable.frame_dollar, R.drawable.frame_dollar_vert, R.drawable.frame_dollar_square,
        InApps.DOLLAR
    ),
    /**
     * WINTER is tied to InApps.HELLOWINTER, whose name differs from the constant's.
     */
    WINTER(
        R.string.frame_winter, R.drawable.mini_winter,
        "frame_winter.png", "frame_winter_vert.png", "frame_winter_square.png",
        R.drawable.frame_winter, R.drawable.frame_winter_vert, R.drawable.frame_winter_square,
        InApps.HELLOWINTER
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

    /**
     * The when covers every RatioFormat value, so a new format fails to compile here until a
     * branch is added; RED with VERTICAL gives "frame_red_vert.png".
     */
    fun src(ratioFormat: RatioFormat): String {
        return when (ratioFormat) {
            RatioFormat.HORIZONTAL -> src
            RatioFormat.VERTICAL -> srcVert
            RatioFormat.SQUARE -> srcSquare
        }
    }


    companion object {
        /**
         * All frames are listed, in declaration order.
         */
        fun items(): List<Item> {
            return Frame.entries
        }
    }

    override fun key(): String {
        return name
    }
}
