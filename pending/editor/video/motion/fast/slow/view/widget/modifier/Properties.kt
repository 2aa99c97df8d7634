/*
 * A Parcelable bundle of four property lists: speeds, filters, frames and effects, with filters
 * and effects sharing the GlFilterProperty type. The lists are written and read in that fixed
 * order. The has checks report whether a list holds anything beyond a single NONE placeholder.
 */
package editor.video.motion.fast.slow.view.widget.modifier

import android.os.Parcel
import android.os.Parcelable

class Properties(val speeds: List<SpeedProperty>,
                 val filters: List<GlFilterProperty>,
                 val frames: List<FrameProperty>,
                 val effects: List<GlFilterProperty>) : Parcelable {

    /**
     * Reads in the same order writeToParcel writes, so the two filter-typed lists are not swapped,
     * and it turns a null list into an empty one.
     */
    constructor(source: Parcel) : this(
            source.createTypedArrayList(SpeedProperty.CREATOR) ?: listOf(),
            source.createTypedArrayList(GlFilterProperty.CREATOR) ?: listOf(),
            source.createTypedArrayList(FrameProperty.CREATOR) ?: listOf(),
            source.createTypedArrayList(GlFilterProperty.CREATOR) ?: listOf())

    fun hasFilters() = has(filters)


    fun hasSpeed() = has(speeds)

    fun hasFrames() = has(frames)

    fun hasEffects() = has(effects)

    /**
     * Empty gives false, and a single entry keyed Property.NONE gives false. Any one other key
     * gives true, and so do two or more entries even when all are NONE.
     */
    private fun has(list: List<Property>): Boolean {
        return list.size > 1 || (list.size == 1 && list[0].key != Property.NONE)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(speeds)
        writeTypedList(filters)
        writeTypedList(frames)
        writeTypedList(effects)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Properties> = object : Parcelable.Creator<Properties> {
            override fun createFromParcel(source: Parcel): Properties = Properties(source)
            override fun newArray(size: Int): Array<Properties?> = arrayOfNulls(size)
        }
    }
}
