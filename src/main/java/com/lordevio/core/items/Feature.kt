/*
 * Maps each app feature to its image and, for store features, to a filter or font pack that is
 * resolved lazily. The supplier objects act as lazy initializers, so the pack enum they name is
 * only loaded when pack is first read.
 */
package com.lordevio.core.items

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import fast.motion.app.R

@Keep
enum class Feature(@DrawableRes val imageRes: Int, val _pack: Lazy<StorePack<*>>? = null) {

    Pro(R.drawable.feature_premium),

    Promo(R.drawable.main_cross_promo_banner),

    VanillaSky(
        R.drawable.feature_filter_pack_vanilla_sky,
        _pack = lazy(VanillaSkyPackSupplier)
    ),

    BlueAndWhite(
        R.drawable.feature_filter_pack_black_and_white,
        _pack = lazy(BlackAndWhitePackSupplier)
    ),

    Casual(
        R.drawable.fearute_font_pack_casual,
        _pack = lazy(CasualFontPackSupplier)
    );

    /**
     * Null for Pro and Promo, which have no _pack; otherwise the first read runs the supplier and
     * later reads reuse its result.
     */
    val pack get() = _pack?.value

    private object VanillaSkyPackSupplier : () -> FilterPack {
        override fun invoke(): FilterPack = FilterPack.VanillaSky
    }


    private object BlackAndWhitePackSupplier : () -> FilterPack {
        override fun invoke(): FilterPack = FilterPack.BlackAndWhite
    }


    private object CasualFontPackSupplier : () -> FontPack {
        override fun invoke(): FontPack = FontPack.Casual
    }
}
