/*
 * A text view whose text follows its TextProperty: assigning one copies its text in, and null
 * clears it.
 */
package com.lordevio.ui.tools.editor.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.lordevio.ui.edit.player.property.TextProperty

/**
 * A text laid over the video, showing its property's text.
 */
class TextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var property: TextProperty? = null
        set(value) {
            field = value
            // Set only on assignment, so a changed property must be assigned again to show.
            text = value?.text
        }
}
