package com.lordevio.ui.gallery.selection

/**
 * The ordered set of picked items. With Mode.Number the grid shows each item's place in the
 * order, with Mode.CheckBox only a check.
 */
class MediaSelector<T>(val mode: Mode) {

    enum class Mode {
        CheckBox, Number
    }

    private val items = ArrayList<T>()

    /**
     * Called with the item that changed (null when the whole list was replaced) and whether it is
     * now selected.
     */
    var onSelectionChangeListener: ((T?, Boolean) -> Unit)? = null

    fun selected(): List<T> = items.toList()

    fun selectionCount(): Int = items.size

    fun isSelected(item: T): Boolean = items.contains(item)

    /**
     * 1-based place of the item in the selection, 0 when it is not selected.
     */
    fun indexOf(item: T): Int = items.indexOf(item) + 1

    fun select(item: T) {
        if (items.contains(item)) return
        items.add(item)
        onSelectionChangeListener?.invoke(item, true)
    }

    fun toggle(item: T) {
        if (items.remove(item)) onSelectionChangeListener?.invoke(item, false)
        else select(item)
    }

    fun setSelected(list: List<T>) {
        items.clear()
        items.addAll(list)
        onSelectionChangeListener?.invoke(null, true)
    }
}
