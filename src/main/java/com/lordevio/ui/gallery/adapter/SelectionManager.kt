package com.lordevio.ui.gallery.adapter

import com.lordevio.ui.gallery.selection.MediaSelector

/**
 * A MediaSelector with an upper limit: a pick beyond maxCount is taken back at once and reported
 * as the limit being reached. The gallery pages show and toggle the selector itself.
 */
class SelectionManager<T>(mode: Mode) {

    enum class Mode {
        CheckBox, Number
    }

    val selector = MediaSelector<T>(MediaSelector.Mode.valueOf(mode.name))

    private var maxCount = Int.MAX_VALUE
    private var onLimitReached: (() -> Unit)? = null
    private var onSelectionChanged: ((T?, Boolean) -> Unit)? = null

    init {
        // Set before any gallery page chains its own listener onto the selector
        selector.onSelectionChangeListener = { item, selected ->
            if (selected && item != null && selector.selectionCount() > maxCount) {
                selector.toggle(item)
                onLimitReached?.invoke()
            } else {
                onSelectionChanged?.invoke(item, selected)
            }
        }
    }

    fun setMaxCount(count: Int) {
        maxCount = count
    }

    fun setOnLimitReached(listener: () -> Unit) {
        onLimitReached = listener
    }

    fun setOnSelectionChanged(listener: (T?, Boolean) -> Unit) {
        onSelectionChanged = listener
    }

    fun setSelectedItems(items: List<T>) {
        selector.setSelected(items.take(maxCount))
    }

    fun getSelectedCount(): Int = selector.selectionCount()

    fun getSelectedItems(): List<T> = selector.selected()
}
