/*
 * Holds eight preset two-colour gradients and turns one into a GradientDrawable when asked.
 * createDrawable gets its direction from orientation and builds a new drawable from the two
 * colours on every call. When parcelled, an entry travels as its name alone and is restored
 * through valueOf.
 */
package com.lordevio.ui.collage.enums

import android.graphics.drawable.GradientDrawable
import android.os.Parcel
import android.os.Parcelable

/**
 * Two-colour backgrounds; the angle is in degrees, 0 running left to right, 90 bottom to top.
 * Written to parcels by name, like CollageImage.
 */
enum class CollageGradient(val startColor: Int, val endColor: Int, val angle: Int) : Parcelable {
    SUNSET(0xFFFF5F6D.toInt(), 0xFFFFC371.toInt(), 0),
    OCEAN(0xFF2193B0.toInt(), 0xFF6DD5ED.toInt(), 90),
    PURPLE(0xFF8E2DE2.toInt(), 0xFF4A00E0.toInt(), 45),
    MINT(0xFF00B09B.toInt(), 0xFF96C93D.toInt(), 0),
    PEACH(0xFFED4264.toInt(), 0xFFFFEDBC.toInt(), 90),
    NIGHT(0xFF232526.toInt(), 0xFF414345.toInt(), 45),
    SKY(0xFF56CCF2.toInt(), 0xFF2F80ED.toInt(), 0),
    CANDY(0xFFD3CCE3.toInt(), 0xFFE9E4F0.toInt(), 90);

    fun createDrawable(): GradientDrawable =
        GradientDrawable(orientation(), intArrayOf(startColor, endColor))

    // GradientDrawable takes only multiples of 45 degrees
    private fun orientation(): GradientDrawable.Orientation = when (((angle % 360 + 360) % 360) / 45) {
        // The angle is folded into 0..359 and then divided by 45, rounding down. For example, -90
        // becomes 270, giving 6 (TOP_BOTTOM), and 100 gives 2 (BOTTOM_TOP).
        1 -> GradientDrawable.Orientation.BL_TR
        2 -> GradientDrawable.Orientation.BOTTOM_TOP
        3 -> GradientDrawable.Orientation.BR_TL
        4 -> GradientDrawable.Orientation.RIGHT_LEFT
        5 -> GradientDrawable.Orientation.TR_BL
        6 -> GradientDrawable.Orientation.TOP_BOTTOM
        7 -> GradientDrawable.Orientation.TL_BR
        else -> GradientDrawable.Orientation.LEFT_RIGHT
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<CollageGradient> {
        /**
         * A null string fails on !!, and a name with no matching constant makes valueOf throw, so
         * both sides must know the same entries.
         */
        override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<CollageGradient>(size)
    }
}
