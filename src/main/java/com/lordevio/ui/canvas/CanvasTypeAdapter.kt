/*
 * Shows each CanvasType as a centred white text view built in code, with no layout file; bind sets
 * its name and dims it unless it is selected.
 */
package com.lordevio.ui.canvas

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lordevio.filter.canvas.model.CanvasType

/**
 * The canvas fill kinds by name; None is selected at start.
 */
class CanvasTypeAdapter(items: List<CanvasType>) : SelectableAdapter<CanvasType>(items, 0) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(TextView(parent.context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            // Width follows the length of the name while height fills the list.
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT)
        })

    override fun bind(view: View, item: CanvasType, isSelected: Boolean) {
        (view as TextView).text = item.name
        // Unselected names drop to 60% opacity, leaving the selected one at full opacity.
        view.alpha = if (isSelected) 1f else 0.6f
    }
}
