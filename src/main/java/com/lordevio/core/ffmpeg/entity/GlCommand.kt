/*
 * Holds an optional GL filter, input and output paths, and an id that defaults to
 * Command.nextId(), and lets the command travel in a Parcel. Only the paths and id are written, so
 * a command rebuilt by CREATOR always has a null filter.
 */
package com.lordevio.core.ffmpeg.entity

import android.os.Parcel
import android.os.Parcelable
import com.daasuu.mp4compose.filter.GlFilter

class GlCommand constructor(val filter: GlFilter?, val input: String? = null, val output: String? = null, val id:Long = Command.nextId()) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them. A GL filter object does not travel,
     * so a parcelled command comes back without one.
     */
    constructor(parcel: Parcel) : this(
        filter = null.also { parcel.readInt() },
        input = parcel.readString(),
        output = parcel.readString(),
        id = parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This placeholder fills the filter's slot so that readInt in the parcel constructor stays
        // in step; write order must match read order.
        parcel.writeInt(0)
        parcel.writeString(input)
        parcel.writeString(output)
        parcel.writeLong(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GlCommand> = object : Parcelable.Creator<GlCommand> {
            override fun createFromParcel(parcel: Parcel): GlCommand {
                return GlCommand(parcel)
            }

            // Slots start null and are filled by the framework.
            override fun newArray(size: Int): Array<GlCommand?> {
                return arrayOfNulls(size)
            }
        }
    }


}
