package com.lordevio.ui.edit.widget.frame

import android.net.Uri

/**
 * One thumbnail of the timeline strip: the part start..end (ms in its source) of uri, drawn
 * width px wide.
 */
data class Frame(
    val uri: Uri,
    val start: Long,
    val end: Long,
    val width: Int,
    val isRemovable: Boolean,
    val isLast: Boolean
)
