package com.lordevio.ui.base.extensions

import java.util.Locale

object TimeFormat {

    /**
     * Minutes and seconds, e.g. 65000 ms gives "01:05"; minutes are not wrapped into hours.
     */
    fun format(ms: Long): String {
        val seconds = ms / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
