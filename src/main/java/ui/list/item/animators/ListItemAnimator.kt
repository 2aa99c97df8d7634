package ui.list.item.animators

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Rows are added, removed and moved with the default animations; a row changed in place is
 * rebound without a cross-fade, so a bar being edited does not blink.
 */
class ListItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
