/*
 * Catalogues the video effects a user can pick, each with a title string, a preview drawable, an
 * optional ffmpeg filtergraph fragment, an optional in-app purchase and an optional GL filter.
 * Through Item, lists read the title, preview and purchase via name(), preview() and item(), and
 * key() gives the constant's name. items() is the list source, and it hides SLOW outside the slow
 * flavor.
 */
package editor.video.motion.fast.slow.ffmpeg.entity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.daasuu.epf.filter.GlFilter

import fast.motion.app.R
import editor.video.motion.fast.slow.core.data.InApp
import editor.video.motion.fast.slow.core.utils.Flavor

enum class Effect(
    @StringRes val titleRes: Int,
    @DrawableRes val previewRes: Int,
    val cmd: String = "",
    val inApp: InApp? = null,
    val filter: GlFilter? = null,
) : Item {
        /**
         * NONE and SLOW leave cmd empty and have no GL filter.
         */
        NONE(R.string.none, R.drawable.minief),
        SLOW(
            R.string.effects_slow,
            R.drawable.bg_slow
        ),
        ANAGLYPH(
            R.string.effect_anaglyph,
            R.drawable.minief0, filter = GlFilters.ANAGLYPH
        ),
        /**
         * Splits the frame, crops the left half of both copies, mirrors the second and stacks them
         * side by side; a 1920x1080 input gives two 960x1080 halves and a 1920x1080 result. The
         * trailing [effect] feeds the next filter stage.
         */
        MIRROR_HORIZONTAL(
            R.string.effect_mirror_horizontal,
            R.drawable.minief1,
            "split[tmpleft][tmpright];[tmpleft]crop=iw/2:ih:0:0[left];[tmpright]crop=iw/2:ih:0" +
                    ":0[tmp];[tmp]hflip[right];[left][right]hstack[effect];[effect]",
            filter = GlFilters.MIRROR_LEFT
        ),
        /**
         * Same as the horizontal mirror but with top halves and vflip/vstack: 1920x1080 becomes
         * two 1920x540 halves, stacked back to 1920x1080.
         */
        MIRROR_VERTICAL(
            R.string.effect_mirror_vertical,
            R.drawable.minief2,
            "split[tmpleft][tmpright];[tmpleft]crop=iw:ih/2:0:0[left];[tmpright]crop=iw:ih/2:0:" +
                    "0[tmp];[tmp]vflip[right];[left][right]vstack[effect];[effect]",
            filter = GlFilters.MIRROR_TOP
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
             * Outside the slow flavor, SLOW is filtered out and the rest keep declaration order.
             */
            fun items(): List<Item> {
                return if (Flavor.isSlow())
                    entries
                else
                    entries.filter { it != SLOW }
            }
        }

    /**
     * Here name is the enum constant's name, not the Int returned by name(), so keys stay stable
     * when titles change.
     */
    override fun key(): String {
        return name
    }
}
