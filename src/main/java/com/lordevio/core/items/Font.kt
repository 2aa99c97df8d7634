/*
 * Lists the available text fonts, each with its display title, font resource and alphabet flags,
 * plus, for store fonts, the name of the font pack that sells it and a license link. Fonts without
 * a pack name are standalone, and their pack and inApp are null. For the rest, pack turns the name
 * into a FontPack constant on first read and caches it. inApp and isAvailable follow from that
 * pack, so a store font's availability is decided by its pack's product rather than per font.
 */
package com.lordevio.core.items

import androidx.annotation.FontRes
import androidx.annotation.Keep
import com.lordevio.ui.App
import com.lordevio.ui.base.factory.InAppProduct
import fast.motion.app.R

/**
 * isCyrillic and isLatin record which alphabets a font covers; Zizheba is the only constant with
 * isLatin false. packName and license_url are always given together: the constants before
 * LobsterTwo set neither, and every one from LobsterTwo on sets both.
 */
@Keep
enum class Font(
    override val title: String,
    @FontRes val font: Int,
    val isCyrillic: Boolean,
    val isLatin: Boolean,
    private val packName: String? = null,
    val license_url: String? = null
) : PackItem {
    /**
     * Like every constant up to Znikomitno24, Original has no pack name, so its pack and inApp are
     * null.
     */
    Original("Original", R.font.roboto, true, true),
    Zizheba("Зижёба", R.font.zizheba, true, false),
    AnsleyDisplay("Ansley Display", R.font.ansley_display, false, true),
    Antre("antre", R.font.antre, false, true),
    Audrey("Audrey", R.font.audrey, false, true),
    Bandycyr("BandyCyr", R.font.bandy_cyr, true, true),
    BloggerSans("Blogger Sans", R.font.blogger_sans, true, true),
    BryndanHandwriting("Bryndan Handwriting", R.font.bryndan_handwriting, true, true),
    BryndanWrite("Bryndan Write", R.font.bryndan_write, true, true),
    ComicAndy("comic andy", R.font.comic_andy, false, true),
    Cornerstone("Cornerstone", R.font.cornerstone, false, true),
    Decorlz("Decorlz", R.font.decorlz, true, true),
    EarwigFactory("Earwig Factory", R.font.earwig_factory, false, true),
    FakeReceipt("Fake Receipt", R.font.fake_receipt, false, true),
    Foglihtenbps01("FoglihtenBPS01", R.font.foglihten_bps_01, true, true),
    Glametrix("Glametrix", R.font.glametrix, true, true),
    HamurzFreeVersion("Hamurz Free Version", R.font.hamurz_free_version, false, true),
    Hetarosia("hetarosia", R.font.hetarosia, false, true),
    IntruderAlert("Intruder Alert", R.font.intruder_alert, true, true),
    Library3Am("LIBRARY 3 AM", R.font.library_3_am, true, true),
    Manjiroscript("ManjiroScript", R.font.manjiro_script, true, true),
    MaquinadaSerif("Maquinada Serif ", R.font.maquinada_serif, false, true),
    MetalMacabre("Metal Macabre", R.font.metal_macabre, false, true),
    Miludaland("Miludaland", R.font.miludaland, false, true),
    NinjaNaruto("Ninja Naruto", R.font.ninja_naruto, false, true),
    Pixograd("Pixograd", R.font.pixograd, false, true),
    Precious("Precious", R.font.precious, false, true),
    RmAlbion("RM Albion", R.font.rm_albion, false, true),
    RuslanDisplay("Ruslan Display", R.font.ruslan_display, true, true),
    Selima("Selima", R.font.selima, false, true),
    ShellaheraScriptDemo("Shellahera Script Demo", R.font.shellahera_script_demo, false, true),
    Simplifica("Simplifica", R.font.simplifica, false, true),
    Sophia("Sophia", R.font.sophia, false, true),
    StillTime("Still Time", R.font.still_time, false, true),
    SwistblnkDuwhoersBrush("Swistblnk Duwhoers Brush", R.font.swistblnk_duwhoers_brush, false, true),
    SwistblnkNeaments("Swistblnk Neaments", R.font.swistblnk_neaments, false, true),
    Tahu("Tahu!", R.font.tahu, false, true),
    TruetypewriterPolyglott("Truetypewriter PolyglOTT", R.font.truetypewriter_polygl_ott, true, true),
    VarianeScript("Variane Script", R.font.variane_script, false, true),
    Znikomitno24("ZnikomitNo24", R.font.znikomit_no_24, true, true),
    /**
     * From here on, each packName string is handed to FontPack.valueOf, so it must match a
     * FontPack constant name exactly. The groups are Casual with four fonts, Handwritten four,
     * Brushed four, Vintage three, Gothic four, Cyrillic three and Elegant two.
     */
    LobsterTwo("Lobster Two", R.font.lobster_two, false, true, packName ="Casual", license_url = "https://scripts.sil.org/cms/scripts/page.php?item_id=OFL_web"),
    Blackchancery("BlackChancery", R.font.black_chancery, false, true, packName ="Casual", license_url = "https://www.1001fonts.com/blackchancery-font.html#license"),
    Pacifico("Pacifico", R.font.pacifico, false, true, packName ="Casual", license_url = "https://scripts.sil.org/cms/scripts/page.php?item_id=OFL_web"),
    DeftoneStylus("Deftone Stylus", R.font.deftone_stylus, false, true, packName ="Casual", license_url = "https://www.1001fonts.com/deftone-stylus-font.html#license"),
    EutemiaI("Eutemia I", R.font.eutemia_i, false, true, packName ="Handwritten", license_url = "https://www.1001fonts.com/eutemia-i-font.html#license"),
    Scriptina("Scriptina", R.font.scriptina, false, true, packName ="Handwritten", license_url = "https://www.1001fonts.com/scriptina-font.html#license"),
    Pecita("Pecita", R.font.pecita, false, true, packName ="Handwritten", license_url = "https://www.1001fonts.com/pecita-font.html#license"),
    Brownbaglunch("BrownBagLunch", R.font.brown_bag_lunch, false, true, packName ="Handwritten", license_url = "https://www.1001fonts.com/brownbaglunch-font.html#license"),
    Blowbrush("BlowBrush", R.font.blow_brush, false, true, packName ="Brushed", license_url = "https://www.1001fonts.com/blowbrush-font.html#license"),
    Paintypaint("PaintyPaint", R.font.painty_paint, false, true, packName ="Brushed", license_url = "https://www.1001fonts.com/paintypaint-font.html#license"),
    Serpico("Serpico", R.font.serpico, false, true, packName ="Brushed", license_url = "https://www.1001fonts.com/serpico-font.html#license"),
    CevicheOne("Ceviche One", R.font.ceviche_one, false, true, packName ="Brushed", license_url = "https://www.1001fonts.com/ceviche-one-font.html#license"),
    Antsypants("AntsyPants", R.font.antsy_pants, false, true, packName ="Vintage", license_url = "https://www.1001fonts.com/antsypants-font.html#license"),
    AirstreamNf("Airstream NF", R.font.airstream_nf, false, true, packName ="Vintage", license_url = "https://www.1001fonts.com/airstream-font.html#license"),
    Anakronism("AnAkronism", R.font.an_akronism, false, true, packName ="Vintage", license_url = "https://www.1001fonts.com/anakronism-font.html#license"),
    BradleyGratis("Bradley Gratis", R.font.bradley_gratis, false, true, packName ="Gothic", license_url = "https://www.1001fonts.com/bradley-gratis-font.html#license"),
    GotischWeissUnz1a("Gotisch Weiss UNZ1A", R.font.gotisch_weiss_unz1a, false, true, packName ="Gothic", license_url = "https://www.1001fonts.com/gotisch-weiss-unz1a-font.html#license"),
    CaslonAntique("Caslon Antique", R.font.caslon_antique, false, true, packName ="Gothic", license_url = "https://www.1001fonts.com/caslon-antique-font.html#license"),
    AlmendraSc("Almendra SC", R.font.almendra_sc, false, true, packName ="Gothic", license_url = "https://www.1001fonts.com/almendra-sc-font.html#license"),
    /**
     * The Cyrillic pack fonts are the only pack members with isCyrillic set to true.
     */
    NautilusPompilius("Nautilus Pompilius", R.font.nautilus_pompilius, true, true, packName ="Cyrillic", license_url = "https://www.1001fonts.com/nautilus-pompilius-font.html#license"),
    Beograd("Beograd", R.font.beograd, true, true, packName ="Cyrillic", license_url = "https://www.1001fonts.com/beograd-font.html#license"),
    Molot("Molot", R.font.molot, true, true, packName ="Cyrillic", license_url = "https://www.1001fonts.com/molot-font.html#license"),
    HighSummit("High Summit", R.font.high_summit, false, true, packName ="Elegant", license_url = "https://www.1001fonts.com/high-summit-font.html#license"),
    Lalytta("Lalytta", R.font.lalytta, false, true, packName ="Elegant", license_url = "https://www.1001fonts.com/lalytta-font.html#license");

    /**
     * Per-constant cache for pack. It is filled on the first read for fonts with a pack name and
     * never for standalone fonts.
     */
    private var _pack: FontPack? = null

    override val pack: FontPack?
        get() {

            // The local val shadows the constructor property; standalone fonts return null here
            // without touching the cache.
            val packName = packName ?: return null
            // The first read looks the name up. An unknown name makes valueOf throw
            // IllegalArgumentException and leaves the cache empty, so the lookup is retried and
            // throws on each read. There is no locking, so concurrent first reads may both assign,
            // but valueOf yields the same constant either way.
            if (_pack == null) {
                _pack = FontPack.valueOf(packName)
            }
            // In single-threaded use, _pack is non-null here, having been set either on an earlier
            // read or just above.
            return _pack!!
        }

    /**
     * Derived from pack on every read, so it is null for standalone fonts and otherwise the
     * product of the owning pack; for example, LobsterTwo reports the Casual pack's product.
     */
    override val inApp: InAppProduct?
        get() = pack?.inApp

    /**
     * Passes inApp to the purchase manager even when it is null for standalone fonts, so what
     * those fonts report depends on how isPurchased treats a null product.
     */
    override val isAvailable: Boolean get() = App.purchaseManager().isPurchased(inApp)

}
