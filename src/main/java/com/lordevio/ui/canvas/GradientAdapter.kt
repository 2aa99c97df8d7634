/*
 * Shows each CollageGradient as a 40 dp square ImageView; SelectableAdapter decides which one is
 * selected and calls bind for every row.
 */
package com.lordevio.ui.canvas

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.base.extensions.dpToPxInt
import com.lordevio.ui.collage.enums.CollageGradient

/**
 * Gradient swatches; the first one is selected at start.
 */
class GradientAdapter(items: List<CollageGradient>) : SelectableAdapter<CollageGradient>(items, 0) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val size = dpToPxInt(40)
        return Holder(ImageView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(size, size) })
    }

    override fun bind(view: View, item: CollageGradient, isSelected: Boolean) {
        (view as ImageView).setImageDrawable(item.createDrawable())
        // After a tap every row is bound again, so the previous choice dims to 0.6 and the new one
        // becomes fully opaque.
        view.alpha = if (isSelected) 1f else 0.6f
    }
}
