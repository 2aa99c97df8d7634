/*
 * A checkbox using the app-compat checkbox style. Its setOnCheckedListener passes the caller only
 * the new checked value, without the button.
 */
package com.lordevio.ui.collage.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * The collage's loop toggle.
 */
class CollageTileCheckbox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    fun setOnCheckedListener(listener: (Boolean) -> Unit) {
        setOnCheckedChangeListener { _, checked -> listener(checked) }
    }
}
