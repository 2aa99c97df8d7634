package com.lordevio.ui.base.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import com.lordevio.ui.App
import fast.motion.app.R

/**
 * The first occurrence of part is drawn in the given font; text without it comes back as it is.
 */
fun CharSequence.applySpan(part: String, @FontRes font: Int): CharSequence {
    val start = indexOf(part)
    val typeface = ResourcesCompat.getFont(App.context, font)
    if (start < 0 || typeface == null) return this
    return SpannableString(this).apply {
        setSpan(FontSpan(typeface), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

// TypefaceSpan takes a Typeface only from API 28
private class FontSpan(private val typeface: Typeface) : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = typeface
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }
}

/**
 * Opens a mail app on a message to the support address; without one nothing happens.
 */
fun Activity.sendEmail() {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)))
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        showToast(R.string.settings_no_app)
    }
}
