package com.lordevio.ui.edit.player.property

import com.lordevio.core.items.Sticker
import kotlinx.android.parcel.Parcelize

/**
 * A sticker shown over start..end of the timeline.
 */
@Parcelize
data class StickerProperty(
    override val value: Sticker,
    override var start: Float = 0f,
    override var end: Float = 1f,
    override val id: Long = nextId()
) : Property<Sticker>()
