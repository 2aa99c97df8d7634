/*
 * Carries one collage item's asset, bounds, scale, integer offsets and filter as a Parcelable.
 * writeToParcel and createFromParcel share one field order.
 */
package app.lordevio.collage.entity

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import com.lordevio.core.items.Filter

data class CollageItem(val item: CollageImageAsset, val bound: RectF, val scale: Float, val offsetX: Int, val offsetY: Int, val filter: Filter) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        item.writeToParcel(out, flags)
        out.writeParcelable(bound, flags)
        out.writeFloat(scale)
        // Offsets go out as ints, so changing their type means changing writeInt and readInt
        // together, or the values are decoded wrongly.
        out.writeInt(offsetX)
        out.writeInt(offsetY)
        out.writeParcelable(filter, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CollageItem> {
        override fun createFromParcel(parcel: Parcel) = CollageItem(
            CollageImageAsset.CREATOR.createFromParcel(parcel),
            parcel.readParcelable(CollageItem::class.java.classLoader)!!,
            parcel.readFloat(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readParcelable(CollageItem::class.java.classLoader)!!
        )

        override fun newArray(size: Int) = arrayOfNulls<CollageItem>(size)
    }
}
