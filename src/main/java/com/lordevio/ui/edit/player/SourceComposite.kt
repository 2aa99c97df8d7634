package com.lordevio.ui.edit.player

import android.net.Uri
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The video a job works on: one or more segments played one after another.
 */
@Parcelize
data class SourceComposite(val segments: MutableList<Segment>) : Parcelable {

    constructor(uri: Uri) : this(mutableListOf(Segment(Source(uri))))

    /**
     * One entry per segment, in play order, so two pieces cut from one video count as two.
     */
    val sources: List<Source> get() = segments.map { it.source }

    /**
     * Total play length of all segments, in ms.
     */
    val timeline: Long get() = segments.sumOf { it.durationMs }

    fun firstUri(): Uri = segments.first().source.uri

    fun uri(): Uri = firstUri()

    /**
     * True only for one untrimmed segment: then the source file itself is the result.
     */
    fun isSingle(): Boolean = segments.size == 1 && segments[0].fullSource

    /**
     * A copy whose list later edits of this one do not touch.
     */
    fun snapshot(): SourceComposite = SourceComposite(segments.toMutableList())
}
