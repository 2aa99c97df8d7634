package com.lordevio.ui.edit.player.property

import filter.VideoFilter

/**
 * The timeline's order: by start, and by creation among properties starting together.
 */
fun List<Property<*>>.sortedProperties(): List<Property<*>> =
    sortedWith(compareBy<Property<*>>({ it.start }, { it.id }))

/**
 * The player's filter for these properties. A filter being tried in the items panel stays on.
 */
fun List<Property<*>>.toPlayerFilter(timeline: Long, current: VideoFilter?): VideoFilter =
    PreviewFilter(filterIsInstance<FilterProperty>(), timeline, (current as? PreviewFilter)?.preview)

/**
 * The tracks the player mixes into the video's sound.
 */
fun List<Property<*>>.audioTracks(): List<TrackProperty> = filterIsInstance<TrackProperty>()

/**
 * The properties shown as views over the video, which the user moves and edits there.
 */
fun List<Property<*>>.editableProperties(): List<Property<*>> =
    filter { it is TextProperty || it is StickerProperty }
