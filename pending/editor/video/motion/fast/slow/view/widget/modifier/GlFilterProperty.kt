/*
 * A Property that carries a GL filter over a time range, taking the filter from a Filter or Effect
 * entry unless one is passed in directly. It is parceled as the key, color, range and the ordinals
 * of the parent Filter and Effect. The filter itself is not written, so on read the default value
 * rebuilds it from whichever parent was restored.
 */
package editor.video.motion.fast.slow.view.widget.modifier

import android.os.Parcel
import android.os.Parcelable

import com.daasuu.epf.filter.GlFilter

import editor.video.motion.fast.slow.ffmpeg.entity.Effect
import editor.video.motion.fast.slow.ffmpeg.entity.Filter

import kotlin.jvm.JvmField

class GlFilterProperty(
    key: String, resColor: Int, start: Float = 0f, end: Float = 0f,
    val parentFilter: Filter? = null, val parentEffect: Effect? = null,
    val value: GlFilter? = parentFilter?.filter ?: parentEffect?.filter
) : Property(key, start, end, resColor), Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<GlFilterProperty> {
            override fun createFromParcel(source: Parcel): GlFilterProperty = GlFilterProperty(source)
            override fun newArray(size: Int): Array<GlFilterProperty?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(key)
        writeInt(resColor)
        writeFloat(start)
        writeFloat(end)
        // writeValue of a null ordinal keeps an absent parent as null, so readValue returns null
        // and the let skips the lookup.
        writeValue(parentFilter?.ordinal)
        writeValue(parentEffect?.ordinal)
    }

    override fun describeContents() = 0

    /**
     * Fields are read in write order, and ordinals map back through values(), so reordering the
     * Filter or Effect enums changes what older parcels restore.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readInt(),
        source.readFloat(),
        source.readFloat(),
        source.readValue(Int::class.java.classLoader)?.let { Filter.values()[it as Int] },
        source.readValue(Int::class.java.classLoader)?.let { Effect.values()[it as Int] }
    )
}
