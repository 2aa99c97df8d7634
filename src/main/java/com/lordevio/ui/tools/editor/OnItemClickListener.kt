package com.lordevio.ui.tools.editor

import android.view.View

/**
 * Taps on the views laid over the video.
 */
interface OnItemClickListener {
    fun onClick(view: View)
    fun onLongClick(view: View)
}
