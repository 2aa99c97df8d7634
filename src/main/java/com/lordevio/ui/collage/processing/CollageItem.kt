package com.lordevio.ui.collage.processing

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import com.lordevio.ui.gallery.model.MediaItem

/**
 * One cell of the rendered collage: a picture or a video, the cell's bound in the output frame,
 * and the zoom and pan the user gave it inside that bound.
 */
data class CollageItem(val media: MediaItem, val bound: RectF, val scale: Float, val offsetX: Int, val offsetY: Int) : Parcelable {

    /**
     * Written back to back by CollageProcessingData with no header, so createFromParcel reads the
     * same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(media, flags)
        out.writeParcelable(bound, flags)
        out.writeFloat(scale)
        out.writeInt(offsetX)
        out.writeInt(offsetY)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CollageItem> {
        override fun createFromParcel(parcel: Parcel) = CollageItem(
            parcel.readParcelable(CollageItem::class.java.classLoader)!!,
            parcel.readParcelable(CollageItem::class.java.classLoader)!!,
            parcel.readFloat(),
            parcel.readInt(),
            parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<CollageItem>(size)
    }
}
