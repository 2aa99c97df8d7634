/*
 * Wraps a media Uri as a Parcelable, and only the uri is written to the parcel. path and
 * durationMs are derived at construction, so every unparcel queries MediaUtils for the duration
 * again.
 */
package com.lordevio.ui.edit.player

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.lordevio.ui.App
import com.lordevio.ui.base.extensions.MediaUtils

data class Source(
    val uri: Uri
) : Parcelable {

    val path = uri.path
    /**
     * The duration is read through App.context, so App.context must be available whenever a Source
     * is built.
     */
    val durationMs = MediaUtils.getDuration(App.context, uri, 0L)

    constructor(source: Parcel) : this(
        source.readParcelable<Uri>(Uri::class.java.classLoader)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Source> = object : Parcelable.Creator<Source> {
            override fun createFromParcel(source: Parcel): Source = Source(source)

            override fun newArray(size: Int): Array<Source?> = arrayOfNulls(size)
        }
    }

}
