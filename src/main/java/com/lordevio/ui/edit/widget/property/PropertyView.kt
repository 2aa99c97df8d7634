/*
 * Shows a single property using the PropertiesView list. Reading returns the first entry, and
 * assigning replaces the list with just that property or empties it. Assigning also updates the
 * image handed to draw, then invalidates the view.
 */
package com.lordevio.ui.edit.widget.property

import android.content.Context
import android.util.AttributeSet
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.StickerProperty

class PropertyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    PropertiesView(context, attrs, defStyleAttr) {

    var property: Property<*>?
        get() = properties.firstOrNull()
        set(value) {
            // Assigning an equal value does nothing; filter properties keep the current image,
            // stickers load their url, and every other type clears it.
            if (properties.isEmpty() || properties[0] != value) {
                if (value != null) {
                    properties = listOf(value)
                    when (value) {
                        is FilterProperty -> {
                            // ignore
                        }
                        is StickerProperty -> draw.setImage(value.value.url)
                        else -> draw.setImage(null)
                    }
                } else properties = emptyList()
                invalidate()
            }
        }
}
