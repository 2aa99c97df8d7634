package com.lordevio.ui.base.extensions

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

object TextStyler {

    /**
     * The whole text in the given colour, as a span, so a view's own colour stays for other text.
     */
    fun style(text: String, @ColorInt color: Int): CharSequence =
        SpannableString(text).apply {
            setSpan(ForegroundColorSpan(color), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
}
