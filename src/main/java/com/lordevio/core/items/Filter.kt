/*
 * Lists every picture filter the editor offers, each with the title the lists show, an optional
 * pack name and a function that builds its EditorFilter. The pack is looked up by name on first
 * use and then kept; the in-app product and availability both come from it, so a filter's access
 * is decided by its pack and the purchase manager. Constants travel through parcels by name.
 */
package com.lordevio.core.items

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.lordevio.item.*
import com.lordevio.ui.App
import com.lordevio.ui.base.factory.InAppProduct
import effects.EditorFilter

/**
 * The constructor takes the display title, the name of a FilterPack constant (null for no pack)
 * and a builder; the title is only shown and is never used as a key.
 */
@Keep
enum class Filter(
    override val title: String,
    private val packName: String? = null,
    private val builder: () -> EditorFilter = DefaultBuilder,
) : PackItem, Parcelable {

    /**
     * Has no pack and uses the default builder, so it has no inApp and is always available.
     */
    Original("ORIGINAL"),
    /**
     * Entries here pass no pack name, so pack and inApp are null for each of them.
     */
    Filter1("NATURAL 01", builder = Filter1Builder),
    Filter2("NATURAL 02", builder = Filter2Builder),
    Filter3("NATURAL 03", builder = Filter3Builder),
    Haze("NATURAL 04", builder = HazeBuilder),
    Vignette("NATURAL 05", builder = VignetteBuilder),
    Sharpen("NATURAL 06", builder = SharpenBuilder),
    Filter12("LIGHT 01", builder = Filter12Builder),
    Filter13("LIGHT 02", builder = Filter13Builder),
    Filter14("LIGHT 03", builder = Filter14Builder),
    Filter9("LIGHT 04", builder = Filter9Builder),
    Sepia("VINTAGE 01", builder = SepiaBuilder),
    Filter8("VINTAGE 02", builder = Filter8Builder),
    Crt("LMP", builder = CrtBuilder),

    /**
     * Gloomy has no pack; from Grayscale on, every entry up to Plasma names a pack. Entries with
     * the same pack name share one FilterPack, so they become available together.
     */
    Gloomy("COLD", builder = GloomyBuilder),
    Grayscale("BW 01", "BlackAndWhite", builder = GrayscaleBuilder),
    OldMovie("BW 02", "BlackAndWhite", builder = OldMovieBuilder),
    BwStrobe("BW 03", "BlackAndWhite", builder = BwStrobeBuilder),
    Filter7("VS 01", "VanillaSky", builder = Filter7Builder),
    Filter6("VS 02", "VanillaSky", builder = Filter6Builder),
    Filter5("VS 03", "VanillaSky", builder = Filter5Builder),
    AnaglyphFuji("RGB 01", "MysteriousJapan", builder = AnaglyphFujiBuilder),
    AnaglyphKyoto("RGB 02", "MysteriousJapan", builder = AnaglyphKyotoBuilder),
    AnaglyphTokyo("RGB 03", "MysteriousJapan", builder = AnaglyphTokyoBuilder),
    AnaglyphNagano("RGB 04", "MysteriousJapan", builder = AnaglyphNaganoBuilder),
    AnaglyphJapan("RGB 05", "MysteriousJapan", builder = AnaglyphJapanBuilder),
    Filter11("GLT 01", "Glitch", builder = Filter11Builder),
    Filter10("GLT 02", "Glitch", builder = Filter10Builder),
    LowQuality("GLT 03", "Glitch", builder = LowQualityBuilder),
    Glitch("GLT 04", "Glitch", builder = GlitchBuilder),
    BinaryGlitch("GLT 05", "Glitch", builder = BinaryGlitchBuilder),
    Reptile("NTH 01", "North", builder = ReptileBuilder),
    Bleach("NTH 02", "North", builder = BleachBuilder),
    AnaglyphColdNight("NTH 03", "North", builder = AnaglyphColdNightBuilder),
    Pixelation("PM 01", "PixelMachine", builder = PixelationBuilder),
    Polygons("PM 02", "PixelMachine", builder = PolygonsBuilder),
    CGAColorSpace("PM 03", "PixelMachine", builder = CgaColorSpaceBuilder),
    Rombus("PM 04", "PixelMachine", builder = RombusBuilder),
    TvShop("TV", "WhatsOnTv", builder = TvShopBuilder),
    Matrix("GT 01", "InTheGreentime", builder = MatrixBuilder),
    Verde("GT 02", "InTheGreentime", builder = VerdeBuilder),
    Turquoise("GT 03", "InTheGreentime", builder = TurquoiseBuilder),
    Hola("GT 04", "InTheGreentime", builder = HolaBuilder),
    FalseColor("ONF 01", "OnFire", builder = FalseColorBuilder),
    Fire("ONF 02", "OnFire", builder = FireBuilder),
    Wisp("DISCO", "Disco", builder = WispBuilder),
    Thermal("NJ 01", "NeonJungle", builder = ThermalBuilder),
    Ultraviolet("NJ 02", "NeonJungle", builder = UltravioletBuilder),
    Solarization("NJ 03", "NeonJungle", builder = SolarizationBuilder),
    MirrorLTR("MIR 01", "Mirror", builder = MirrorLTRBuilder),
    MirrorTTB("MIR 02", "Mirror", builder = MirrorTTBBuilder),
    GoFast("FE 01", "FishEye", builder = GoFastBuilder),
    Warp("FE 02", "FishEye", builder = WarpBuilder),
    Fisheye("FE 04", builder = FisheyeBuilder),
    NoisyMirror("FE 03", "FishEye", builder = NoisyMirrorBuilder),
    Spirals("FE 05", "FishEye", builder = SpiralsBuilder),
    Drunk("DRM 01", "Dreamy", builder = DrunkBuilder),
    SplitColor("DRM 02", "Dreamy", builder = SplitColorBuilder),
    Dispersion("DRM 03", "Dreamy", builder = DispersionBuilder),
    ColorBalance("CLR 01", "Colors", builder = ColorBalanceBuilder),
    Violet("CLR 02", "Colors", builder = VioletBuilder),
    ColorWheel("CLR 03", "Colors", builder = ColorWheelBuilder),
    ColorPulse("CLR 04", "Colors", builder = ColorPulseBuilder),
    Dawnbringer("CMS 01", "Comics", builder = DawnbringerBuilder),
    Crosshatching("CMS 02", "Comics", builder = CrosshatchingBuilder),
    CrossStitching("CMS 03", "Comics", builder = CrossStitchingBuilder),
    Anaglyph("GFR 01", "GoFreaky", builder = AnaglyphBuilder),
    Psychedelic("GFR 02", "GoFreaky", builder = PsychedelicBuilder),
    Plasma("GRF 03", "GoFreaky", builder = PlasmaBuilder),

    /**
     * All entries in this group but Wavy have no pack; Wavy joins the FishEye pack.
     */
    Azul("TINTED 01", builder = AzulBuilder),
    BlackBody("TINTED 02", builder = BlackBodyBuilder),
    Filter4("TINTED 03", builder = Filter4Builder),
    FixedTone("Pasa", builder = FixedToneBuilder),
    NightVision("GRN 01", builder = NightVisionBuilder),
    Gameboy("GRN 02", builder = GameboyBuilder),
    OrangeTeal("Sunset", builder = OrangeTealBuilder),
    Seventy("Calderon", builder = SeventyBuilder),
    SmoothTone("Smooth", builder = SmoothToneBuilder),
    Beveled("Rupi", builder = BeveledBuilder),
    Wavy("Wave 1", "FishEye", builder = FilterFactory),

    Lsd("DSL", builder = LsdBuilder),
    Laplace("Grey B", builder = LaplaceBuilder),
    RadialBlur("Blanco", builder = RadialBlurBuilder),
    Fresnel("Fish Eye", builder = FresnelBuilder),
    BwLight("Connect", builder = BwLightBuilder),
    Posterization("NORD", builder = PosterizationBuilder),
    FrostedGlass("Frosted", builder = FrostedGlassBuilder),
    Tiles("TILES", builder = TilesBuilder),
    SpyGlass("SPY", builder = SpyGlassBuilder),
    Invert("INVERT", builder = InvertBuilder),
    Snow("SNOW", builder = SnowBuilder),
    Rain("RAIN", builder = RainBuilder),
    Blur("BLUR", builder = BlurBuilder),
    Halftone("WU", builder = HalftoneBuilder);

    /**
     * A pack's in-app setting decides. Entries without a pack have none and are always available.
     */
    override val inApp: InAppProduct? get() = pack?.inApp
    /**
     * Asks the purchase manager on every read; nothing is cached here.
     */
    override val isAvailable: Boolean get() = App.purchaseManager().isPurchased(inApp)

    /**
     * Cache for pack. It is filled on the first read of pack and stays null for entries without a
     * pack name.
     */
    private var _pack: FilterPack? = null
    override val pack: FilterPack?
        get() {
            // Example: Grayscale gives "BlackAndWhite", FilterPack.valueOf("BlackAndWhite") runs
            // once, and later reads return the stored value. A name with no matching FilterPack
            // constant makes valueOf throw IllegalArgumentException on that first read.
            val packName = packName ?: return null
            if (_pack == null) _pack = FilterPack.valueOf(packName)
            return _pack!!
        }

    /**
     * Calls the entry's builder function each time; unlike pack, the result is not kept here.
     */
    fun builder() = builder.invoke()

    override fun describeContents() = 0
    /**
     * Only the constant's name is written, so entries can be reordered or added without breaking
     * parcels, but renaming a constant breaks any parcel that still holds the old name.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.writeString(name)

    private class ParcelCreator : Parcelable.Creator<Filter> {
        // valueOf throws IllegalArgumentException for a name that is not a constant, and the !!
        // throws if the parcel holds a null string.
        override fun createFromParcel(parcel: Parcel) = Filter.valueOf(parcel.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<Filter>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Filter> = ParcelCreator()
    }
}
