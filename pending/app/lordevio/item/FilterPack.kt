/*
 * Defines the fixed catalogue of purchasable filter packs as an enum. Each constant pairs string
 * and drawable resource ids with an ordered list of Filter names and an InAppProduct built from a
 * SKU. Callers reach these through StorePack: count and title are fixed when the enum initialises,
 * items turns the names into Filter values on first read and caches them per constant, and
 * isAvailable asks the product on each read. Because title calls AppProvider.context() during enum
 * initialisation, the first use of any FilterPack must come after that context exists.
 */
package app.lordevio.item

import androidx.annotation.Keep
import core.AppProvider
import core.InAppProduct
import core.StorePack
import fast.motion.app.R

/**
 * Keeps this enum from being renamed or removed by code shrinking.
 */
@Keep
enum class FilterPack constructor(
    var titleRes: Int,
    val thumbDemoImage: Int,
    val demoImage: Int,
    override val storeImage: Int,
    override val storeImageWidth: Int = -1,
    override val storeImageHeight: Int = -1,
    private val itemNames: List<String>,
    override val inApp: InAppProduct
) : StorePack<Filter> {

    /**
     * Constant order sets values() and ordinal order.
     */
    VanillaSky(
        titleRes = R.string.pack_title_vanilla_sky,
        thumbDemoImage = R.drawable.pack_thumb_vanilla_sky,
        demoImage = R.drawable.pack_demo_vanilla_sky,
        storeImage = R.drawable.pack_store_vanilla_sky,
        itemNames = listOf("Filter7", "Filter6", "Filter5"),
        inApp = InAppProduct.forSku("pack_vanilla_sky")
    ),
    /**
     * The SKU passed to forSku does not have to match the constant name, as with
     * pack_pseudo_collection here, so renaming the constant leaves the purchased product
     * unchanged.
     */
    GoFreaky(
        titleRes = R.string.pack_title_go_freaky,
        thumbDemoImage = R.drawable.pack_thumb_go_freaky,
        demoImage = R.drawable.pack_demo_go_freaky,
        storeImage = R.drawable.pack_store_go_freaky,
        itemNames = listOf("Anaglyph", "Psychedelic", "Plasma"),
        inApp = InAppProduct.forSku("pack_pseudo_collection")
    ),
    BlackAndWhite(
        titleRes = R.string.pack_title_black_and_white,
        thumbDemoImage = R.drawable.pack_thumb_black_and_white,
        demoImage = R.drawable.pack_demo_black_and_white,
        storeImage = R.drawable.pack_store_black_and_white,
        itemNames = listOf("Grayscale", "OldMovie", "BwStrobe"),
        inApp = InAppProduct.forSku("pack_black_and_white")
    ),
    /**
     * Five names give a count of 5. The list order here is the order that items returns, so
     * Filter11 comes first and BinaryGlitch comes last.
     */
    Glitch(
        titleRes = R.string.pack_title_glitch,
        thumbDemoImage = R.drawable.pack_thumb_glitch,
        demoImage = R.drawable.pack_demo_glitch,
        storeImage = R.drawable.pack_store_glitch,
        itemNames = listOf("Filter11", "Filter10", "LowQuality", "Glitch", "BinaryGlitch"),
        inApp = InAppProduct.forSku("pack_glitch")
    ),
    /**
     * Each name here must be one that Filter.valueOf accepts, because the string is passed to it
     * unchanged when items is first read for this pack.
     */
    MysteriousJapan(
        titleRes = R.string.pack_title_mysterious_japan,
        thumbDemoImage = R.drawable.pack_thumb_mysterious_japan,
        demoImage = R.drawable.pack_demo_mysterious_japan,
        storeImage = R.drawable.pack_store_mysterious_japan,
        itemNames = listOf("AnaglyphFuji", "AnaglyphKyoto", "AnaglyphTokyo", "AnaglyphNagano", "AnaglyphJapan"),
        inApp = InAppProduct.forSku("pack_mysterious_japan")
    ),
    /**
     * Like every constant here, this one leaves out storeImageWidth and storeImageHeight, so both
     * keep the default of -1.
     */
    North(
        titleRes = R.string.pack_title_north,
        thumbDemoImage = R.drawable.pack_thumb_north,
        demoImage = R.drawable.pack_demo_north,
        storeImage = R.drawable.pack_store_north,
        itemNames = listOf("Reptile", "Bleach", "AnaglyphColdNight"),
        inApp = InAppProduct.forSku("pack_north")
    ),
    Dreamy(
        titleRes = R.string.pack_title_dreamy,
        thumbDemoImage = R.drawable.pack_thumb_dreamy,
        demoImage = R.drawable.pack_demo_dreamy,
        storeImage = R.drawable.pack_store_dreamy,
        itemNames = listOf("Drunk", "SplitColor", "Dispersion"),
        inApp = InAppProduct.forSku("pack_drunk")
    ),
    NeonJungle(
        titleRes = R.string.pack_title_neon_jungle,
        thumbDemoImage = R.drawable.pack_thumb_neon_jungle,
        demoImage = R.drawable.pack_demo_neon_jungle,
        storeImage = R.drawable.pack_store_neon_jungle,
        itemNames = listOf("Thermal", "Ultraviolet", "Solarization"),
        inApp = InAppProduct.forSku("pack_neon")
    ),
    /**
     * With two names, count is 2 before any Filter has been resolved.
     */
    OnFire(
        titleRes = R.string.pack_title_on_fire,
        thumbDemoImage = R.drawable.pack_thumb_on_fire,
        demoImage = R.drawable.pack_demo_on_fire,
        storeImage = R.drawable.pack_store_on_fire,
        itemNames = listOf("FalseColor", "Fire"),
        inApp = InAppProduct.forSku("pack_fire_baby")
    ),
    /**
     * This pack has a single name, so count is 1 and items holds one Filter.
     */
    Disco(
        titleRes = R.string.pack_title_disco,
        thumbDemoImage = R.drawable.pack_thumb_disco,
        demoImage = R.drawable.pack_demo_disco,
        storeImage = R.drawable.pack_store_disco,
        itemNames = listOf("Wisp"),
        inApp = InAppProduct.forSku("pack_catch_the_rainbow")
    ),
    Colors(
        titleRes = R.string.pack_title_colors,
        thumbDemoImage = R.drawable.pack_thumb_colors,
        demoImage = R.drawable.pack_demo_colors,
        storeImage = R.drawable.pack_store_colors,
        itemNames = listOf("ColorBalance", "Violet", "ColorWheel", "ColorPulse"),
        inApp = InAppProduct.forSku("pack_color_life")
    ),
    WhatsOnTv(
        titleRes = R.string.pack_title_whats_on_tv,
        thumbDemoImage = R.drawable.pack_thumb_whats_on_tv,
        demoImage = R.drawable.pack_demo_whats_on_tv,
        storeImage = R.drawable.pack_store_whats_on_tv,
        itemNames = listOf("TvShop"),
        inApp = InAppProduct.forSku("pack_whats_on_tv")
    ),
    PixelMachine(
        titleRes = R.string.pack_title_pixel_machine,
        thumbDemoImage = R.drawable.pack_thumb_pixel_machine,
        demoImage = R.drawable.pack_demo_pixel_machine,
        storeImage = R.drawable.pack_store_pixel_machine,
        itemNames = listOf("Pixelation", "Polygons", "CGAColorSpace", "Rombus"),
        inApp = InAppProduct.forSku("pack_pixel_art")
    ),
    InTheGreentime(
        titleRes = R.string.pack_title_in_the_greentime,
        thumbDemoImage = R.drawable.pack_thumb_in_the_greentime,
        demoImage = R.drawable.pack_demo_in_the_greentime,
        storeImage = R.drawable.pack_store_in_the_greentime,
        itemNames = listOf("Matrix", "Verde", "Turquoise", "Hola"),
        inApp = InAppProduct.forSku("pack_in_the_greentime")
    ),
    FishEye(
        titleRes = R.string.pack_title_fish_eye,
        thumbDemoImage = R.drawable.pack_thumb_fish_eye,
        demoImage = R.drawable.pack_demo_fish_eye,
        storeImage = R.drawable.pack_store_fish_eye,
        itemNames = listOf("GoFast", "Warp", "NoisyMirror", "Wavy", "Spirals"),
        inApp = InAppProduct.forSku("pack_crazy_guy")
    ),
    Comics(
        titleRes = R.string.pack_title_comics,
        thumbDemoImage = R.drawable.pack_thumb_comics,
        demoImage = R.drawable.pack_demo_comics,
        storeImage = R.drawable.pack_store_comics,
        itemNames = listOf("Dawnbringer", "Crosshatching", "CrossStitching"),
        inApp = InAppProduct.forSku("pack_comics")
    ),
    /**
     * This is the last constant, ordinal 16 of 17. Adding new constants after it keeps the
     * existing ordinals, while inserting one earlier shifts every ordinal after it. The semicolon
     * ends the constant list so that members can follow.
     */
    Mirror(
        titleRes = R.string.pack_title_mirror,
        thumbDemoImage = R.drawable.pack_thumb_mirror,
        demoImage = R.drawable.pack_demo_mirror,
        storeImage = R.drawable.pack_store_mirror,
        itemNames = listOf("MirrorLTR", "MirrorTTB"),
        inApp = InAppProduct.forSku("pack_mirror")
    );

    /**
     * Cache for items, filled on first access.
     */
    private var _items: List<Filter>? = null
    /**
     * Taken from the names, so the count never needs the Filter constants resolved.
     */
    override val count: Int = itemNames.size
    /**
     * Resolved once, when the enum class initialises. A context must be available by then. Later
     * changes to titleRes or to the locale do not update it.
     */
    override val title = AppProvider.context().getString(titleRes)
    /**
     * Builds the Filter list lazily, so the enum can load without resolving any Filter, and
     * returns the cached list on later reads.
     */
    override val items: List<Filter>
        get() {
            // A null cache means the list has not been built yet. An empty itemNames would cache
            // an empty list and would still count as built.
            if (_items == null) {
                // Filter order follows itemNames.
                _items = itemNames.map {
                    Filter.valueOf(it)
                }
            }
            // After the first read, every call returns the same list instance for this constant.
            return _items!!
        }
    /**
     * Read from inApp on every access, so an unlock shows up without any caching here.
     */
    override val isAvailable: Boolean
        get() = inApp.isUnlocked()
}
