/*
 * Lays projects out in a grid whose column count comes from an integer resource. The same
 * vertical-spacing dimension sets both the column gaps and the row gaps.
 */
package com.lordevio.v3.project.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.base.extensions.getDimensionInt
import fast.motion.app.R

class ProjectsRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        val count = resources.getInteger(R.integer.grid_gallery_count)
        setLayoutManager(GridLayoutManager(context, count))
        // The decoration is given the same count as the GridLayoutManager so its column arithmetic
        // matches the actual spans.
        addItemDecoration(
            GridSpacingDecoration(
                count,
                context.getDimensionInt(R.dimen.projects_spacing_vertical),
                context.getDimensionInt(R.dimen.projects_spacing_vertical)
            )
        )
    }
}
