package com.lordevio.ui.base.extensions

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * Locale-independent, so codes such as "tr" do not change under a Turkish default locale.
 */
fun String.upper(): String = uppercase()

/**
 * Each string of spans becomes a link at its last occurrence in text, since links follow the text
 * that may mention them; a click reports the span's index. A span missing from text is skipped.
 */
fun TextView.setTextWithLinks(text: String, spans: List<String>, listener: (Int) -> Unit) {
    val spannable = SpannableString(text)
    spans.forEachIndexed { index, span ->
        val start = text.lastIndexOf(span)
        if (start >= 0) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = listener(index)
            }, start, start + span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    this.text = spannable
    // Without a movement method the links are drawn but receive no clicks.
    movementMethod = LinkMovementMethod.getInstance()
}
