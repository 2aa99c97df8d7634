/*
 * Action that forwards its stored position to the fragment's selectPosition when invoked.
 */
package com.lordevio.ui.stopmo

internal class SelectPositionAction(
        private val fragment: StopMotionGalleryFragment,
        private val position: Int
) : () -> Unit {

    override fun invoke() {
        fragment.selectPosition(position)
    }

}
