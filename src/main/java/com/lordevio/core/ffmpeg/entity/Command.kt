/*
 * Holds one queued ffmpeg job: its type, argument array, timing, input and output paths, index
 * counters, and a mutable status and progress. It is Parcelable so it can cross Android component
 * boundaries. Fields go out in writeToParcel and come back in the Parcel constructor in the same
 * order. Enums travel as ordinals. getCommand() gives the arguments to run, and ids come from a
 * process-wide counter.
 */
package com.lordevio.core.ffmpeg.entity

import android.os.Parcel
import android.os.Parcelable

import com.lordevio.core.ffmpeg.builder.CommandBuilder

/**
 * status and progress are vars, changed while the job runs; the other fields are fixed at
 * construction.
 */
class Command(
    val type: Type,
    val cmd: Array<String>,
    val finishTime: Long,
    val input: String? = null,
    val output: String? = null,
    val hasIndex: Boolean = false,
    val index: Int = 0,
    val subIndex: Int = 0,
    val maxSubIndex: Int = 0,
    val id: Long = nextId(),
    var status: Status = Status.Preparing,
    var progress: Int = 0
) : Parcelable {

    enum class Type {
        None, Split, Speed, SpeedWithAudio, Watermark, Reverse, Music, Segment, ReverseSegment,
        ConcatSegment, Batch, Filter, FilterEffect, Frame, StopMotion, Mute, Text,
        // New types go last, as the parcel keeps ordinals.
        Cut, Concat, Adjust, Collage
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one must be
     * mirrored in the other or later fields decode wrongly.
     */
    constructor(source: Parcel) : this(
        Type.values()[source.readInt()],
        source.createStringArray()!!,
        source.readLong(),
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readLong(),
        Status.values()[source.readInt()],
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type.ordinal)
        dest.writeStringArray(cmd)
        dest.writeLong(finishTime)
        dest.writeString(input)
        dest.writeString(output)
        // The boolean travels as 1 or 0, and any value other than 1 reads back false.
        dest.writeInt((if (hasIndex) 1 else 0))
        dest.writeInt(index)
        dest.writeInt(subIndex)
        dest.writeInt(maxSubIndex)
        dest.writeLong(id)
        dest.writeInt(status.ordinal)
        dest.writeInt(progress)
    }

    override fun describeContents() = 0

    /**
     * FilterEffect and Split jobs run with their arguments unchanged, while every other type has
     * CommandBuilder.LOGLEVEL_ERROR appended as a new array.
     */
    fun getCommand(): Array<String> {
        return when (type) {
            Type.FilterEffect -> cmd
            Type.Split -> cmd
            else -> cmd + CommandBuilder.LOGLEVEL_ERROR
        }
    }

    companion object {
        /**
         * Seeded with the clock at class load; incrementAndGet makes each call return a distinct,
         * increasing id across threads.
         */
        private val lastId = java.util.concurrent.atomic.AtomicLong(System.currentTimeMillis())

        /**
         * Ids are unique within the process and start from the clock, so an id kept across a
         * screen's recreation is not handed out again.
         */
        @JvmStatic
        fun nextId(): Long = lastId.incrementAndGet()

        /**
         * Android finds the static CREATOR field by reflection, so it must be a JvmField.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Command> = object : Parcelable.Creator<Command> {
            override fun createFromParcel(source: Parcel): Command {
                return Command(source)
            }

            override fun newArray(size: Int): Array<Command?> = arrayOfNulls(size)
        }

    }
}
