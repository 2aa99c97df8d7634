/*
 * Enumerates the collage editing options, each tied to a string resource for its title, and
 * parcels an option by its name.
 */
package com.lordevio.ui.collage.enums

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.StringRes
import fast.motion.app.R.string as CollageStrings

@Keep
enum class CollageOption(@StringRes val titleRes: Int) : Parcelable {
    Color(CollageStrings.color),
    Image(CollageStrings.image),
    Gradient(CollageStrings.gradient),
    RoundCorners(CollageStrings.round_corners),
    Spacing(CollageStrings.spacing);

    override fun describeContents() = 0

    /**
     * createFromParcel turns this name back into a constant through valueOf, so a constant's name
     * must stay the same between write and read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<CollageOption> {
        override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<CollageOption>(size)
    }
}
