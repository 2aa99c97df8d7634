package com.lordevio.core.ffmpeg.entity

import android.os.Parcel
import android.os.Parcelable

class GlCommand constructor(val filter: Filter, val input: String? = null, val output: String? = null, val id:Long = Command.nextId()) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them. The filter travels as its ordinal, so
     * both sides need the same Filter constant order.
     */
    constructor(parcel: Parcel) : this(
        filter = Filter.values()[parcel.readInt()],
        input = parcel.readString(),
        output = parcel.readString(),
        id = parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(filter.ordinal)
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

            override fun newArray(size: Int): Array<GlCommand?> {
                return arrayOfNulls(size)
            }
        }
    }


}
