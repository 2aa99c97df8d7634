/*
 * Callbacks for item selection and layout changes in a collage.
 */
package com.lordevio.ui.collage

import com.lordevio.ui.collage.provider.Grid

interface CollageItemListener {

    fun onItemSelected(item: Any)

    fun setSpacing(spacing: Float)

    fun setGridLayout(grid: Grid)

    fun setRotation(rotation: Float)
}
