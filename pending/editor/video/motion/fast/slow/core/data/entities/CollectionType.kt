/*
 * Defines the kinds of edit pack, each with a numeric id and resource ids for its title, gradient
 * background and icon; getTitle builds a label with a count in front.
 */
package editor.video.motion.fast.slow.core.data.entities

import android.content.res.Resources
import fast.motion.app.R

enum class CollectionType(val num: Int, private val titleRes: Int, val gradientRes: Int, val iconRes : Int) {

    Filters(0, R.string.edit_filters, R.drawable.bg_pack_filters_gradient, R.drawable.ic_edit_filters),
    Effects(1, R.string.edit_effects, R.drawable.bg_pack_effects_gradient, R.drawable.ic_edit_effects),
    Frames(2, R.string.edit_frames, R.drawable.bg_pack_frames_gradient, R.drawable.ic_edit_frames),
    Fonts(3, R.string.edit_frames, R.drawable.bg_pack_fonts_gradient, R.drawable.ic_edit_text_font_btn),
    Combo(4, 0, 0, 0),
    Pro(5, 0, 0, 0);

    /**
     * Puts the count before the localized title, so a count of 3 with the title text "Filters"
     * gives "3 Filters".
     */
    fun getTitle(count: Int, resources: Resources): String =
        count.toString() + " " + resources.getString(titleRes)
}
