/*
 * Reads the accent colour resource through the application context, so callers need no context.
 */
package com.lordevio.ui.base.extensions

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.lordevio.ui.App
import fast.motion.app.R

object ThemeColors {

    @ColorInt
    fun accentColor(): Int = ContextCompat.getColor(App.context, R.color.accent)
}
