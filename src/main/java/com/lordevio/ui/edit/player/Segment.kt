/*
 * Describes a trimmed span of a Source with an optional transition and makes it Parcelable. The
 * Parcel constructor reads the fields in the order writeToParcel writes them, with the transition
 * stored as its enum ordinal, so both methods must change together.
 */
package com.lordevio.ui.edit.player

import android.os.Parcel
import android.os.Parcelable
import com.lordevio.core.ffmpeg.entity.Transition

data class Segment(
    val source: Source,
    val startMs: Long,
    val endMs: Long,
    val transition: Transition = Transition.NONE
) : Parcelable {

    /**
     * Covers the whole source, from 0 to source.durationMs, so fullSource is true.
     */
    constructor(source: Source) : this(
        source = source,
        startMs = 0,
        endMs = source.durationMs
    )

    constructor(source: Parcel) : this(
        source.readParcelable<Source>(Source::class.java.classLoader)!!,
        source.readLong(),
        source.readLong(),
        Transition.values()[source.readInt()]
    )

    /**
     * Both values are computed once at construction; for startMs 500 and endMs 1500, durationMs is
     * 1000.
     */
    val fullSource = startMs == 0L && endMs == source.durationMs
    val durationMs = endMs - startMs

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(source, 0)
        dest.writeLong(startMs)
        dest.writeLong(endMs)
        dest.writeInt(transition.ordinal)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Segment> = object : Parcelable.Creator<Segment> {
            override fun createFromParcel(source: Parcel): Segment = Segment(source)

            override fun newArray(size: Int): Array<Segment?> = arrayOfNulls(size)
        }
    }

}
