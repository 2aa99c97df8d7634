/*
 * Text view that shows the subscription terms paragraph, then a blank line, then the terms-of-use
 * and privacy-policy titles joined by " | ". Those two titles become links that pass a bundled
 * HTML asset path to onDocumentsListener.
 */
package com.lordevio.ui.subscription.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.lordevio.ui.base.extensions.setTextWithLinks
import fast.motion.app.R

class DocumentsLinksView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        val restore = context.getString(R.string.subscription_terms_1)
        val period = context.getString(R.string.subscription_terms_2)
        val billing = context.getString(R.string.subscription_terms_3)
        val cancel = context.getString(R.string.subscription_terms_4)
        val additional = context.getString(R.string.subscription_terms_5)

        // If the first terms string starts or ends with a period, the five strings run together as
        // one paragraph separated by spaces; otherwise each goes on its own line.
        val separator = if (restore.endsWith(".") || restore.startsWith(".")) " " else "\n"
        val restoreText = listOf(restore, period, billing, cancel, additional).joinToString(separator = separator)

        val terms = context.getString(R.string.terms_of_use_premium)
        val privacy = context.getString(R.string.privacy_policy_premium)
        val spans = listOf(terms, privacy)

        val text = "$restoreText\n\n${spans.joinToString(" | ")}"
        setTextWithLinks(text, spans) {
            // A value of 0 selects the terms-of-use asset; any other value selects the privacy
            // policy.
            onDocumentsListener?.invoke(if (it == 0) "file:///android_asset/docs/tou.html" else "file:///android_asset/docs/policy.html")
        }
    }

    /**
     * Read when a link is clicked, not during init, so it can be set after construction.
     */
    var onDocumentsListener: ((String) -> Unit)? = null
}
