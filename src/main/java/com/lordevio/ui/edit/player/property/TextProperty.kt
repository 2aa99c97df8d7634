package com.lordevio.ui.edit.player.property

import kotlinx.android.parcel.Parcelize

/**
 * A text shown over start..end of the timeline. The text editor changes text in place; blank text
 * removes the property.
 */
@Parcelize
data class TextProperty(
    var text: String,
    override var start: Float = 0f,
    override var end: Float = 1f,
    override val id: Long = nextId()
) : Property<String>() {

    override val value: String get() = text
}
