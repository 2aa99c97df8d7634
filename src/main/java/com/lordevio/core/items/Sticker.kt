/*
 * Lists the built-in stickers. Each one pairs an image in the app's bundled assets with a display
 * label. They belong to no pack, are always available and need no purchase.
 */
package com.lordevio.core.items

import android.annotation.SuppressLint
import com.lordevio.ui.base.factory.InAppProduct

enum class Sticker(
    val url: String,
    val label: String
) : PackItem {
    STICKER_1("file:///android_asset/resources/stickers/1.png", "rose piggy"),
    STICKER_2("file:///android_asset/resources/stickers/2.png", "bear"),
    STICKER_3("file:///android_asset/resources/stickers/3.png", "calavera"),
    STICKER_4("file:///android_asset/resources/stickers/4.png", "cupcake"),
    STICKER_5("file:///android_asset/resources/stickers/5.png", "cute boy"),
    STICKER_6("file:///android_asset/resources/stickers/6.png", "cute lama"),
    STICKER_7("file:///android_asset/resources/stickers/7.png", "disgusted-mother"),
    STICKER_8("file:///android_asset/resources/stickers/8.png", "emoji 2"),
    STICKER_9("file:///android_asset/resources/stickers/9.png", "emoji 3"),
    STICKER_10("file:///android_asset/resources/stickers/10.png", "emoji 4"),
    STICKER_11("file:///android_asset/resources/stickers/11.png", "emoji"),
    STICKER_12("file:///android_asset/resources/stickers/12.png", "fairy haha"),
    STICKER_13("file:///android_asset/resources/stickers/13.png", "fairy thumb"),
    STICKER_14("file:///android_asset/resources/stickers/14.png", "fairy love"),
    STICKER_15("file:///android_asset/resources/stickers/15.png", "gucci cat"),
    STICKER_16("file:///android_asset/resources/stickers/16.png", "jaguar love"),
    STICKER_17("file:///android_asset/resources/stickers/17.png", "jesus"),
    STICKER_18("file:///android_asset/resources/stickers/18.png", "kiss rose"),
    STICKER_19("file:///android_asset/resources/stickers/19.png", "girl tulips"),
    STICKER_20("file:///android_asset/resources/stickers/20.png", "love cake"),
    STICKER_21("file:///android_asset/resources/stickers/21.png", "paparazzi cat"),
    STICKER_22("file:///android_asset/resources/stickers/22.png", "pumpkin"),
    STICKER_23("file:///android_asset/resources/stickers/23.png", "rain girl"),
    STICKER_24("file:///android_asset/resources/stickers/24.png", "rainbow cock"),
    STICKER_25("file:///android_asset/resources/stickers/25.png", "skate lama"),
    STICKER_26("file:///android_asset/resources/stickers/26.png", "surf boy"),
    STICKER_27("file:///android_asset/resources/stickers/27.png", "swan"),
    STICKER_28("file:///android_asset/resources/stickers/28.png", "sweet swan");

    /**
     * With no pack, PackHeader.createHeaders puts all stickers under one blank-titled header.
     */
    override val pack: StorePack<*>? = null

    /**
     * Only the first character is uppercased, so "cute boy" becomes "Cute boy". The annotation
     * silences Android lint's DefaultLocale check on this case change.
     */
    @SuppressLint("DefaultLocale")
    override val title: String = label.capitalize()
    /**
     * Together with the null inApp, this means no sticker is ever locked behind billing.
     */
    override val isAvailable: Boolean = true
    override val inApp: InAppProduct? = null
}
