/*
 * Describes an image by its URI, a thumbnail URI that defaults to the same URI, and its width and
 * height, and round-trips these through a Parcel in one fixed order.
 */
package app.lordevio.collage.entity

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class CollageImageAsset(
    val url: Uri,
    val thumb: Uri = url,
    val width: Int = -1,
    val height: Int = -1
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(url, flags)
        out.writeParcelable(thumb, flags)
        out.writeInt(width)
        out.writeInt(height)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CollageImageAsset> {
        override fun createFromParcel(parcel: Parcel) = CollageImageAsset(
            parcel.readParcelable(CollageImageAsset::class.java.classLoader)!!,
            parcel.readParcelable(CollageImageAsset::class.java.classLoader)!!,
            parcel.readInt(),
            parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<CollageImageAsset>(size)
    }
}
