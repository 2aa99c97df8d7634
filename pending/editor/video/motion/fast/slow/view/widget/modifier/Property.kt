/*
 * Describes a modifier over a span of the 0..1 seek scale, with a string key, a display color and
 * a modify flag. SpeedProperty, GlFilterProperty and FrameProperty carry the payload. Overlap and
 * adjacency checks decide whether two spans of the same key can be joined, and merge widens the
 * receiver to cover both. Companion factories build properties from a speed string or a Filter,
 * Frame or Effect value, either as a zero-length span at a start point or across the full range,
 * and also build transparent NONE placeholders over the full range.
 */
package editor.video.motion.fast.slow.view.widget.modifier

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.core.content.ContextCompat

import fast.motion.app.R
import editor.video.motion.fast.slow.ffmpeg.entity.Effect
import editor.video.motion.fast.slow.ffmpeg.entity.Filter
import editor.video.motion.fast.slow.ffmpeg.entity.Frame

open class Property(val key: String,
                    var start: Float = MIN_SEEK,
                    var end: Float = MIN_SEEK,
                    val resColor: Int = 0,
                    var modify: Boolean = false) : Parcelable {

    /**
     * Field order mirrors writeToParcel. A null key makes the !! throw, and modify is read back
     * from 1 or 0.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readFloat(),
            source.readFloat(),
            source.readInt(),
            1 == source.readInt()
    )

    /**
     * The receiver ends strictly inside cross and starts at or before it. Example: this 0.1..0.4
     * and cross 0.3..0.6 give 0.4 > 0.3, 0.4 < 0.6 and 0.1 <= 0.3, so the result is true.
     */
    fun crossedInStart(cross: Property): Boolean {
        return end > cross.start && end < cross.end && start <= cross.start
    }

    /**
     * The mirror case: the receiver starts strictly inside cross and ends at or past its end. For
     * example, 0.5..0.8 against 0.3..0.6 gives true.
     */
    fun crossedInEnd(cross: Property): Boolean {
        return start > cross.start && start < cross.end && end >= cross.end
    }

    /**
     * True when one span ends exactly where the other begins, in either order. It uses exact float
     * equality.
     */
    private fun isNearStart(other: Property): Boolean {
        return start == other.end || other.start == end
    }

    private fun isNearEnd(other: Property): Boolean {
        return end == other.start || other.end == start
    }

    private fun isSame(other: Property): Boolean {
        return key == other.key
    }

    /**
     * Requires the same key, then accepts touching spans, partial overlap, or either span lying
     * inside the other. FAST 0..0.3 with FAST 0.3..0.5 touch and qualify, but 0..0.2 with 0.3..0.5
     * do not.
     */
    fun canMergeInOne(other: Property): Boolean {
        return isSame(other) && (isNearStart(other) || isNearEnd(other)
                || crossedInStart(other) || crossedInEnd(other)
                || insideIn(other) || other.insideIn(this))
    }

    /**
     * Mutates the receiver and returns it, widened to the union of both spans, and it does not
     * compare keys itself. Example: 0.2..0.4 merged with 0.3..0.7 becomes 0.2..0.7.
     */
    fun merge(other: Property): Property {
        if (other.end > end) end = other.end
        if (other.start < start) start = other.start
        return this
    }

    /**
     * Uses exact comparison with 0 and 1.
     */
    fun isFull() = start == MIN_SEEK && end == MAX_SEEK

    /**
     * Strict on both ends, unlike insideIn. 0..1 contains 0.2..0.5 but not 0..0.5.
     */
    fun contain(other: Property): Boolean {
        return start < other.start && other.end < end
    }

    fun insideIn(other: Property): Boolean {
        return start >= other.start && end <= other.end
    }

    /**
     * Builds a new instance of the receiver's subclass with the same key, color, span and payload.
     * A plain Property throws IllegalArgumentException.
     */
    fun copy(): Property {
        return when (this) {
            is SpeedProperty -> SpeedProperty(key, resColor, start, end, value)
            is GlFilterProperty -> GlFilterProperty(key, resColor, start, end, parentFilter, parentEffect)
            is FrameProperty -> FrameProperty(key, resColor, start, end, value)
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * The write order must stay in step with the Parcel constructor above.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(key)
        writeFloat(start)
        writeFloat(end)
        writeInt(resColor)
        writeInt(if (modify) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        const val SLOW = "SLOW"
        const val FAST = "FAST"
        const val NONE = "NONE"
        const val MIN_SEEK = 0f
        const val MAX_SEEK = 1f

        @JvmField
        val CREATOR: Parcelable.Creator<Property> = object : Parcelable.Creator<Property> {
            override fun createFromParcel(source: Parcel): Property = Property(source)
            override fun newArray(size: Int): Array<Property?> = arrayOfNulls(size)
        }

        /**
         * Marks the result as modify and collapses it to a zero-length span where start equals
         * end, both set to start.
         */
        fun createModifierFromKey(context: Context, key: Any, start: Float): Property {
            return createFromKey(context, key).also {
                it.modify = true
                it.start = start
                it.end = start
            }
        }

        /**
         * Spans the whole seek range from MIN_SEEK to MAX_SEEK.
         */
        fun createFitFromKey(context: Context, key: Any): Property {
            return createFromKey(context, key).also {
                it.start = MIN_SEEK
                it.end = MAX_SEEK
            }
        }

        /**
         * A transparent full-range NONE speed with value 1f, the same value createFromKey gives
         * the NONE string.
         */
        fun createFillEmptySpeed(context: Context): SpeedProperty {
            return SpeedProperty(NONE,
                    ContextCompat.getColor(context, android.R.color.transparent),
                    MIN_SEEK,
                    MAX_SEEK,
                    1f)
        }

        fun createFillEmptyEffect(context: Context): GlFilterProperty {
            return GlFilterProperty(Effect.NONE.name,
                    ContextCompat.getColor(context, android.R.color.transparent),
                    MIN_SEEK,
                    MAX_SEEK,
                    null,
                    Effect.NONE,
                    null)
        }

        fun createFillEmptyFilter(context: Context): GlFilterProperty {
            return GlFilterProperty(Filter.NONE.name,
                    ContextCompat.getColor(context, android.R.color.transparent),
                    MIN_SEEK,
                    MAX_SEEK,
                    Filter.NONE,
                    null,
                    null)
        }

        fun createFillEmptyFrame(context: Context): FrameProperty {
            return FrameProperty(NONE,
                    ContextCompat.getColor(context, android.R.color.transparent),
                    MIN_SEEK,
                    MAX_SEEK,
                    Frame.NONE)
        }

        /**
         * Chooses by runtime type. A String must be FAST, SLOW or NONE, giving speed values 2f,
         * 0.5f or 1f. Filter, Frame and Effect go to their own helpers, and anything else throws
         * IllegalArgumentException. Every result starts as the zero-length span
         * MIN_SEEK..MIN_SEEK, which the public factories then overwrite.
         */
        private fun createFromKey(context: Context, key: Any): Property {
            return if (key is String) {
                when (key) {
                    FAST -> SpeedProperty(key, ContextCompat.getColor(context, R.color.modifier_fast_apply), MIN_SEEK, MIN_SEEK, 2f)
                    SLOW -> SpeedProperty(key, ContextCompat.getColor(context, R.color.modifier_slow_apply), MIN_SEEK, MIN_SEEK, 0.5f)
                    NONE -> SpeedProperty(key, ContextCompat.getColor(context, android.R.color.transparent), MIN_SEEK, MIN_SEEK, 1f)
                    else -> throw IllegalArgumentException()
                }
            } else if (key is Filter) {
                createFromFilter(context, key)
            } else if (key is Frame) {
                createFromFrame(context, key)
            } else if (key is Effect) {
                createFromEffect(context, key)
            } else {
                throw IllegalArgumentException()
            }
        }

        /**
         * A NONE value gets the clear color and any other value gets the filter color. The effect
         * and frame helpers below follow the same rule with their own colors.
         */
        private fun createFromFilter(context: Context, filter: Filter): GlFilterProperty {
            return GlFilterProperty(filter.name,
                    if (filter == Filter.NONE) ContextCompat.getColor(context, R.color.modifier_clear_apply) else ContextCompat.getColor(context, R.color.modifier_filter_apply),
                    MIN_SEEK,
                    MIN_SEEK,
                    filter)
        }

        private fun createFromEffect(context: Context, effect: Effect): GlFilterProperty {
            // The effect goes in the slot after a null filter, mirroring createFillEmptyEffect.
            return GlFilterProperty(effect.name,
                    if (effect == Effect.NONE) ContextCompat.getColor(context, R.color.modifier_clear_apply) else ContextCompat.getColor(context, R.color.modifier_effect_apply),
                    MIN_SEEK,
                    MIN_SEEK,
                    null,
                    effect)
        }

        private fun createFromFrame(context: Context, frame: Frame): FrameProperty {
            return FrameProperty(frame.name,
                    if (frame == Frame.NONE) ContextCompat.getColor(context, R.color.modifier_clear_apply) else ContextCompat.getColor(context, R.color.modifier_frame_apply),
                    MIN_SEEK,
                    MIN_SEEK,
                    frame)
        }
    }
}
