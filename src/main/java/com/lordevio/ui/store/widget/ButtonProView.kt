/*
 * Text button that, whenever setText is called, first passes any non-null text through applySpan
 * with the button_span_pro string and the Roboto Black font, then stores the result.
 */
package com.lordevio.ui.store.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.lordevio.ui.base.extensions.applySpan

import fast.motion.app.R

open class ButtonProView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text?.applySpan(resources.getString(R.string.button_span_pro), R.font.roboto_black), type)
    }
}
