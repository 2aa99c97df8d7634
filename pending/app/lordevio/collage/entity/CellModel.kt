/*
 * Holds one collage cell's image asset, bounds, scale, offsets and filter, and round-trips them
 * through a Parcel. createFromParcel reads the fields in exactly the order writeToParcel writes
 * them.
 */
package app.lordevio.collage.entity

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import com.lordevio.core.items.Filter
import java.util.UUID

/**
 * A fresh cell gets a random UUID id, but createFromParcel passes the stored id back, so a
 * restored cell keeps its id.
 */
data class CellModel(
    val id: String = UUID.randomUUID().toString(),
    val item: CollageImageAsset,
    val bound: RectF = RectF(),

    var scale: Float = 1F,
    var offsetX: Float = 0f,
    var offsetY: Float = 0f,
    var filter: Filter = Filter.Original
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        // The asset is written inline without a class name, so the reader must call
        // CollageImageAsset.CREATOR directly at this exact position.
        item.writeToParcel(out, flags)
        out.writeParcelable(bound, flags)
        out.writeFloat(scale)
        out.writeFloat(offsetX)
        out.writeFloat(offsetY)
        out.writeParcelable(filter, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CellModel> {
        override fun createFromParcel(parcel: Parcel) = CellModel(
            parcel.readString()!!,
            CollageImageAsset.CREATOR.createFromParcel(parcel),
            parcel.readParcelable(CellModel::class.java.classLoader)!!,
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readParcelable(CellModel::class.java.classLoader)!!
        )

        override fun newArray(size: Int) = arrayOfNulls<CellModel>(size)
    }
}
