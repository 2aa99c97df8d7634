/*
 * Holds an immutable width and height pair that can be passed through a Parcel. Both aligned and
 * transpose return a new Size and leave this one unchanged.
 */
package app.lordevio.filter.composer

import android.os.Parcel
import android.os.Parcelable
import dimension.Dimensions

class Size(val width: Int, val height: Int) : Parcelable {
    fun aligned(): Size {
        return Size(Dimensions.align(width), Dimensions.align(height))
    }

    fun transpose(): Size {
        return Size(height, width)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(width)
        out.writeInt(height)
    }

    private class ParcelCreator : Parcelable.Creator<Size> {
        override fun createFromParcel(parcel: Parcel): Size {
            // Reads must follow the write order in writeToParcel, width first and then height, or
            // the two values swap.
            return Size(width = parcel.readInt(), height = parcel.readInt())
        }

        override fun newArray(size: Int): Array<Size?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Size> = ParcelCreator()
    }
}
