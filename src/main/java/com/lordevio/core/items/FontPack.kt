/*
 * Lists the purchasable font packs. Each one binds a store title, a banner drawable with its size,
 * its font names and a product from SkuCatalog.fromId. Availability asks the billing service on
 * every read. The Font list is built from the names on first access and kept.
 */
package com.lordevio.core.items

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.lordevio.ui.App
import com.lordevio.ui.base.factory.InAppProduct
import com.lordevio.ui.base.factory.SkuCatalog
import fast.motion.app.R

/**
 * Declaration order is the contract's ordinal, so Casual is 0 and Elegant is 6.
 */
@Keep
enum class FontPack(
    override var title: String,
    @DrawableRes override val storeImage: Int,
    override val storeImageWidth: Int,
    override val storeImageHeight: Int,
    private val itemNames: List<String>,
    override val inApp: InAppProduct
) : StorePack<Font> {
    Casual(
        "Casual",
        R.drawable.font_pack_casual,
        335, 117,
        listOf("LobsterTwo", "Pacifico", "DeftoneStylus", "Blackchancery"),
        SkuCatalog.fromId("font_pack_casual")
    ),
    Handwritten(
        "Handwritten",
        R.drawable.font_pack_handwritten,
        335, 116,
        listOf("EutemiaI", "Scriptina", "Pecita", "Brownbaglunch"),
        SkuCatalog.fromId("font_pack_handwritten")
    ),
    Brushed(
        "Brushed",
        R.drawable.font_pack_brushed,
        335, 113,
        listOf("Blowbrush", "Paintypaint", "Serpico", "CevicheOne"),
        SkuCatalog.fromId("font_pack_brushed")
    ),
    Vintage(
        "Vintage",
        R.drawable.font_pack_vintage,
        335, 113,
        listOf("Antsypants", "AirstreamNf", "Anakronism"),
        SkuCatalog.fromId("font_pack_vintage")
    ),
    Gothic(
        "Gothic",
        R.drawable.font_pack_gothic,
        335, 107,
        listOf("BradleyGratis", "GotischWeissUnz1a", "CaslonAntique", "AlmendraSc"),
        SkuCatalog.fromId("font_pack_gothic")
    ),
    Cyrillic(
        "Cyrillic",
        R.drawable.font_pack_cyrillic,
        335, 110,
        listOf("NautilusPompilius", "Molot", "Beograd"),
        SkuCatalog.fromId("font_pack_cyrillic")
    ),
    Elegant(
        "Elegant",
        R.drawable.font_pack_elegant,
        335, 79,
        listOf("HighSummit", "Lalytta"),
        SkuCatalog.fromId("font_pack_elegant")
    );

    /**
     * Taken from the names, so the count is known without building the Font list.
     */
    override val count: Int = itemNames.size
    /**
     * Read again each time, so a purchase shows without rebuilding the pack.
     */
    override val isAvailable: Boolean
        get() = App.billing().isPurchased(inApp)

    private var _items: List<Font>? = null

    override val items: List<Font>
        get() {
            // Runs once per pack and keeps the list order. Each string must be accepted by
            // Font.valueOf, or the first read of items fails.
            if (_items == null) { _items = itemNames.map(Font::valueOf) }
            return _items!!
        }
}
