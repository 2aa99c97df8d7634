package com.lordevio.ui.edit.player.property

import kotlinx.android.parcel.Parcelize

enum class SpeedMode {
    Slow, Fast
}

/**
 * Plays start..end of the timeline at speed times the normal rate (below 1 for Slow).
 */
@Parcelize
data class SpeedProperty(
    override val value: SpeedMode,
    val speed: Float,
    override var start: Float = 0f,
    override var end: Float = 1f,
    override val id: Long = nextId()
) : Property<SpeedMode>()
