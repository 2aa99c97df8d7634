/*
 * Defines a Parcelable pair of a Filter and an optional Uri for passing between Android
 * components. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order: the ordinal first, then the Uri.
 */
package com.lordevio.v3.store.intent

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.lordevio.core.items.Filter

class FilterIntent(val filter: Filter, val uri: Uri?) : Parcelable {

    /**
     * The filter travels as its ordinal, so Filter's constant order must be the same where the
     * parcel is written and where it is read.
     */
    constructor(source: Parcel) : this(
        Filter.values()[source.readValue(Int::class.java.classLoader) as Int],
        source.readParcelable<Uri>(Uri::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(filter.ordinal)
        writeParcelable(uri, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterIntent> = object : Parcelable.Creator<FilterIntent> {
            override fun createFromParcel(source: Parcel): FilterIntent = FilterIntent(source)
            override fun newArray(size: Int): Array<FilterIntent?> = arrayOfNulls(size)
        }
    }
}
