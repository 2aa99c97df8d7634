/*
 * Shows each Ratio as a centred white TextView. Its size is set in bind rather than when the view
 * is created, because a recycled view may next hold a ratio of the other orientation.
 */
package com.lordevio.ui.canvas

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lordevio.common.item.Ratio

/**
 * Ratio items sized by Dimens times the list's scale, portrait ones narrower.
 */
class RatioAdapter(items: List<Ratio>, selected: Int, private val coefficient: Float) :
    SelectableAdapter<Ratio>(items, selected) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(TextView(parent.context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
        })

    override fun bind(view: View, item: Ratio, isSelected: Boolean) {
        val width = if (item.isPortrait) Dimens.portraitItemWidth() else Dimens.itemWidth()
        // The Dimens pixel sizes are multiplied by coefficient and truncated. For example, a
        // portrait item with coefficient 1.5 gets dpToPx(52f) × 1.5 in width and dpToPx(72f) × 1.5
        // in height.
        view.layoutParams = RecyclerView.LayoutParams((width * coefficient).toInt(), (Dimens.itemHeight() * coefficient).toInt())
        (view as TextView).text = item.title
        view.alpha = if (isSelected) 1f else 0.6f
    }
}
