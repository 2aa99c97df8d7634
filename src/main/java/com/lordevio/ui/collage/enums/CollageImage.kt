/*
 * Lists the collage background pictures, each pairing a drawable with its preview drawable and a
 * premium flag. A constant is parcelled by its name, so createFromParcel can rebuild it with
 * valueOf. The index property numbers the constants from one in declaration order, so the order of
 * the entries, not their names, decides what index reports.
 */
package com.lordevio.ui.collage.enums

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import fast.motion.app.R.drawable as CollageDrawables

/**
 * titleRes and previewRes are drawable resource ids, and isPremium defaults to false, so only
 * entries that pass true are premium.
 */
enum class CollageImage(
    @DrawableRes val titleRes: Int,
    @DrawableRes val previewRes: Int,
    val isPremium: Boolean = false
) : Parcelable {

    /**
     * The five entries from CITRUS to RAIN omit the flag and so are free, and because CITRUS comes
     * first its index is 1.
     */
    CITRUS(
        CollageDrawables.citrus,
        CollageDrawables.citrus_preview
    ),
    PETROL(
        CollageDrawables.petrol,
        CollageDrawables.petrol_preview
    ),
    NEON(
        CollageDrawables.neon,
        CollageDrawables.neon_preview
    ),
    DONUTS(
        CollageDrawables.donuts,
        CollageDrawables.donuts_preview
    ),
    RAIN(
        CollageDrawables.rain,
        CollageDrawables.rain_preview
    ),

    /**
     * Every entry from CITY through UMBRELLA passes true, giving twenty premium pictures.
     * Inserting a new entry here shifts the index of every later entry, so UMBRELLA would move
     * from 25 to 26.
     */
    CITY(
        CollageDrawables.city,
        CollageDrawables.city_preview,
        true
    ),
    COFFEE(
        CollageDrawables.coffee,
        CollageDrawables.coffee_preview,
        true
    ),
    COLORED(
        CollageDrawables.colored,
        CollageDrawables.colored_preview,
        true
    ),
    COLOR(
        CollageDrawables.color,
        CollageDrawables.color_preview,
        true
    ),
    CRYSTALL(
        CollageDrawables.crystall,
        CollageDrawables.crystall_preview,
        true
    ),
    DARK(
        CollageDrawables.dark,
        CollageDrawables.dark_preview,
        true
    ),
    FOREST(
        CollageDrawables.forest,
        CollageDrawables.forest_preview,
        true
    ),
    LAVENDER(
        CollageDrawables.lavender,
        CollageDrawables.lavender_preview,
        true
    ),
    LOVE(
        CollageDrawables.love,
        CollageDrawables.love_preview,
        true
    ),
    MEDUZA(
        CollageDrawables.meduza,
        CollageDrawables.meduza_preview,
        true
    ),
    OCEAN(
        CollageDrawables.ocean,
        CollageDrawables.ocean_preview,
        true
    ),
    ORBS(
        CollageDrawables.orbs,
        CollageDrawables.orbs_preview,
        true
    ),
    PINK(
        CollageDrawables.pink,
        CollageDrawables.pink_preview,
        true
    ),
    PLANT(
        CollageDrawables.plant,
        CollageDrawables.plant_preview,
        true
    ),
    SEA(
        CollageDrawables.sea,
        CollageDrawables.sea_preview,
        true
    ),
    STICKERS(
        CollageDrawables.stickers,
        CollageDrawables.stickers_preview,
        true
    ),
    SUNRISE(
        CollageDrawables.sunrise,
        CollageDrawables.sunrise_preview,
        true
    ),
    SUNSET(
        CollageDrawables.sunset,
        CollageDrawables.sunset_preview,
        true
    ),
    TULIP(
        CollageDrawables.tulip,
        CollageDrawables.tulip_preview,
        true
    ),
    UMBRELLA(
        CollageDrawables.umbrella,
        CollageDrawables.umbrella_preview,
        true
    );

    // 1-based, as the tracker reports it
    val index: Int get() = ordinal + 1

    override fun describeContents() = 0

    /**
     * Only the name is written, so renaming a constant makes valueOf throw
     * IllegalArgumentException for any parcel that holds the old name.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<CollageImage> {
        override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<CollageImage>(size)
    }
}
