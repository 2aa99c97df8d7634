/*
 * Defines the purchasable filter packs: each constant bundles its title, demo and store images,
 * the names of its filters and the store product that unlocks it, and implements StorePack<Filter>
 * for generic store code. The title is fetched through App.context while the enum class
 * initializes, so the app context must be ready before any constant is first touched. Filters are
 * resolved from their names only on the first items read and then cached per constant, while
 * availability is asked of the purchase manager on every read.
 */
package com.lordevio.core.items

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.lordevio.ui.App
import com.lordevio.ui.base.factory.InAppProduct
import com.lordevio.ui.base.factory.SkuCatalog
import fast.motion.app.R

/**
 * The four resource ids are passed by position in the order title, thumbnail, demo, store image;
 * itemNames and inApp are named because the width and height defaults come before them. No
 * constant passes a width or height, so both stay -1 for every pack. titleRes is a var, but title
 * is computed from it once, so reassigning it later leaves title unchanged.
 */
@Keep
enum class FilterPack(
    @StringRes var titleRes: Int,
    @DrawableRes val thumbDemoImage: Int,
    @DrawableRes val demoImage: Int,
    @DrawableRes override val storeImage: Int,
    override val storeImageWidth: Int = -1,
    override val storeImageHeight: Int = -1,
    private val itemNames: List<String>,
    override val inApp: InAppProduct
) : StorePack<Filter> {
    /**
     * Each itemNames entry must equal a Filter constant name exactly, including case, and the list
     * order becomes the order of items.
     */
    VanillaSky(
        R.string.vanilla_sky,
        R.drawable.demo_vanilla_sky_thumb,
        R.drawable.demo_vanilla_sky,
        R.drawable.preview_vanilla_sky,
        itemNames = listOf("Filter7", "Filter6", "Filter5"),
        inApp = SkuCatalog.product("pack_vanilla_sky")
    ),
    GoFreaky(
        R.string.pseudo_collection,
        R.drawable.demo_go_freaky_thumb,
        R.drawable.demo_go_freaky,
        R.drawable.preview_go_freaky,
        itemNames = listOf("Anaglyph", "Psychedelic", "Plasma"),
        inApp = SkuCatalog.product("pack_pseudo_collection")
    ),
    BlackAndWhite(
        R.string.black_and_white,
        R.drawable.demo_black_and_white_thumb,
        R.drawable.demo_black_and_white,
        R.drawable.preview_black_and_white,
        itemNames = listOf("Grayscale", "OldMovie", "BwStrobe"),
        inApp = SkuCatalog.product("pack_black_and_white")
    ),
    Glitch(
        R.string.glitch,
        R.drawable.demo_glitch_thumb,
        R.drawable.demo_glitch,
        R.drawable.preview_glitch,
        itemNames = listOf("Filter11", "Filter10", "LowQuality", "Glitch", "BinaryGlitch"),
        inApp = SkuCatalog.product("pack_glitch")
    ),
    MysteriousJapan(
        R.string.mysterious_japan,
        R.drawable.demo_mysterious_japan_thumb,
        R.drawable.demo_mysterious_japan,
        R.drawable.preview_mysterious_japan,
        itemNames = listOf("AnaglyphFuji", "AnaglyphKyoto", "AnaglyphTokyo", "AnaglyphNagano", "AnaglyphJapan"),
        inApp = SkuCatalog.product("pack_mysterious_japan")
    ),
    North(
        R.string.north,
        R.drawable.demo_north_thumb,
        R.drawable.demo_north,
        R.drawable.preview_north,
        itemNames = listOf("Reptile", "Bleach", "AnaglyphColdNight"),
        inApp = SkuCatalog.product("pack_north")
    ),
    Dreamy(
        R.string.drunk,
        R.drawable.demo_dreamy_thumb,
        R.drawable.demo_dreamy,
        R.drawable.preview_dreamy,
        itemNames = listOf("Drunk", "SplitColor", "Dispersion"),
        inApp = SkuCatalog.product("pack_drunk")
    ),
    NeonJungle(
        R.string.neon,
        R.drawable.demo_neon_jungle_thumb,
        R.drawable.demo_neon_jungle,
        R.drawable.preview_neon_jungle,
        itemNames = listOf("Thermal", "Ultraviolet", "Solarization"),
        inApp = SkuCatalog.product("pack_neon")
    ),
    OnFire(
        R.string.fire_baby,
        R.drawable.demo_on_fire_thumb,
        R.drawable.demo_on_fire,
        R.drawable.preview_on_fire,
        itemNames = listOf("FalseColor", "Fire"),
        inApp = SkuCatalog.product("pack_fire_baby")
    ),
    /**
     * A single filter name, so count is 1 for this pack.
     */
    Disco(
        R.string.catch_the_rainbow,
        R.drawable.demo_disco_thumb,
        R.drawable.demo_disco,
        R.drawable.preview_disco,
        itemNames = listOf("Wisp"),
        inApp = SkuCatalog.product("pack_catch_the_rainbow")
    ),
    Colors(
        R.string.color_life,
        R.drawable.demo_colors_thumb,
        R.drawable.demo_colors,
        R.drawable.preview_colors,
        itemNames = listOf("ColorBalance", "Violet", "ColorWheel", "ColorPulse"),
        inApp = SkuCatalog.product("pack_color_life")
    ),
    WhatsOnTv(
        R.string.tv_cast,
        R.drawable.demo_whats_on_tv_thumb,
        R.drawable.demo_whats_on_tv,
        R.drawable.preview_whats_on_tv,
        itemNames = listOf("TvShop"),
        inApp = SkuCatalog.product("pack_whats_on_tv")
    ),
    PixelMachine(
        R.string.pixel_art,
        R.drawable.demo_pixel_machine_thumb,
        R.drawable.demo_pixel_machine,
        R.drawable.preview_pixel_machine,
        itemNames = listOf("Pixelation", "Polygons", "CGAColorSpace", "Rombus"),
        inApp = SkuCatalog.product("pack_pixel_art")
    ),
    InTheGreentime(
        R.string.green_world,
        R.drawable.demo_in_the_greentime_thumb,
        R.drawable.demo_in_the_greentime,
        R.drawable.preview_in_the_greentime,
        itemNames = listOf("Matrix", "Verde", "Turquoise", "Hola"),
        inApp = SkuCatalog.product("pack_in_the_greentime")
    ),
    FishEye(
        R.string.crazy_guy,
        R.drawable.demo_fish_eye_thumb,
        R.drawable.demo_fish_eye,
        R.drawable.preview_fish_eye,
        itemNames = listOf("GoFast", "Warp", "NoisyMirror", "Wavy", "Spirals"),
        inApp = SkuCatalog.product("pack_crazy_guy")
    ),
    Comics(
        R.string.comics,
        R.drawable.demo_comics_thumb,
        R.drawable.demo_comics,
        R.drawable.preview_comics,
        itemNames = listOf("Dawnbringer", "Crosshatching", "CrossStitching"),
        inApp = SkuCatalog.product("pack_comics")
    ),
    Mirror(
        R.string.mirror,
        R.drawable.demo_mirror_thumb,
        R.drawable.demo_mirror,
        R.drawable.preview_mirror,
        itemNames = listOf("MirrorLTR", "MirrorTTB"),
        inApp = SkuCatalog.product("pack_mirror")
    );

    /**
     * Cache for items; null until the first successful read. It is not synchronized, so two first
     * reads on different threads may each build a list, and the later write wins.
     */
    private var _items: List<Filter>? = null

    // Resolved once when the enum constant is created
    override val title: String = App.context.getString(titleRes)
    /**
     * Taken from the name list, so it needs no Filter lookups; for example Glitch lists five names
     * and reports 5.
     */
    override val count: Int = itemNames.size

    /**
     * On first read, maps each name through Filter.valueOf and stores the list; later reads return
     * the stored list. An unknown name makes valueOf throw IllegalArgumentException before
     * anything is stored, so every later read throws again.
     */
    override val items: List<Filter>
        get() = _items ?: itemNames.map { Filter.valueOf(it) }
            .also { _items = it }

    /**
     * Not cached: every read asks the purchase manager about this pack's product, so a purchase
     * shows up on the next read.
     */
    override val isAvailable: Boolean get() = App.purchaseManager().isPurchased(inApp)
}
