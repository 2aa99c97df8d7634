package com.lordevio.ui.collage.listeners

import com.lordevio.ui.collage.provider.Grid

/**
 * Changes made in the collage's bottom panel. The background is an Int colour, a CollageImage or
 * a CollageGradient.
 */
interface CollagePanelListener {

    fun onRadiusChanged(value: Float)

    fun onDistanceChanged(value: Float)

    fun onGridChanged(layout: Grid)

    fun onCollageBackgroundChanged(collageBackground: Any)
}
