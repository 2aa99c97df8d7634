/*
 * Bundles what is needed to render a collage into one Parcelable: the items, repeat flag, corner
 * radius, background, output size and optional watermark. Its reader mirrors the writer field for
 * field.
 */
package com.lordevio.ui.collage.processing

import android.os.Parcel
import android.os.Parcelable
import com.lordevio.ui.collage.widget.preview.CollageBackground
import java.util.ArrayList

data class CollageProcessingData(
    val items: List<CollageItem>,
    val repeat: Boolean = true,
    val cornerRadius: Float,
    val background: CollageBackground,
    val width: Int,
    val height: Int,
    val watermarkRes: Int? = null,
    val watermarkScale: Float = 1F
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The count goes first, so the reader can size its list and knows how many items to read
        // before the fields that follow.
        out.writeInt(items.size)
        items.forEach { it.writeToParcel(out, flags) }
        // repeat travels as 1 or 0, and the reader treats any nonzero int as true.
        out.writeInt(if (repeat) 1 else 0)
        out.writeFloat(cornerRadius)
        background.writeToParcel(out, flags)
        out.writeInt(width)
        out.writeInt(height)
        // A presence flag comes before the watermark id: 1 then the id, or only 0 when it is null.
        // The reader reads a second int only after a 1.
        watermarkRes?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        out.writeFloat(watermarkScale)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CollageProcessingData> {
        override fun createFromParcel(parcel: Parcel): CollageProcessingData {
            val size = parcel.readInt()
            val list = ArrayList<CollageItem>(size)
            for (i in 0 until size) list += CollageItem.CREATOR.createFromParcel(parcel)
            return CollageProcessingData(
                list,
                parcel.readInt() != 0,
                parcel.readFloat(),
                CollageBackground.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<CollageProcessingData>(size)
    }
}
