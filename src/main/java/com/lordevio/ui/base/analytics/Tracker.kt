/*
 * Records user actions in the store, collage, sharing, music, settings and multiscreen flows as
 * analytics events. Most methods call MyTracker.trackEvent directly, with a fixed event name and a
 * small map of strings built from enum labels, ids or counts. The pack, pro and watermark purchase
 * events go through EventTracker.sendEvent instead, so they also carry the subscription status and
 * the first-launch flag, and most of them add the billing price id read at call time. The nested
 * enums hold the label strings, and the object keeps no state between calls.
 */
package com.lordevio.ui.base.analytics

import android.os.Bundle
import android.view.View

import androidx.annotation.Keep

import com.lordevio.core.items.Filter
import com.lordevio.core.items.PackItem
import com.lordevio.core.items.Sticker
import com.lordevio.ui.App
import com.lordevio.ui.collage.enums.CollageGradient
import com.lordevio.ui.collage.enums.CollageImage
import com.lordevio.ui.collage.enums.CollageOption
import com.lordevio.ui.collage.widget.preview.CollageBackground
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.edit.player.property.SpeedMode
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.ui.gallery.model.MediaItem
import com.lordevio.ui.gallery.model.MediaType
import com.lordevio.ui.audio.library.entries.MusicEntry
import com.my.tracker.MyTracker

import fast.motion.app.R

import app.premium.tracking.PremiumSource
import app.premium.tracking.WatermarkVariant

import app.utils.isOrigin
import app.utils.toEventValue

import java.util.Locale

object Tracker {

    /**
     * openStoreSection picks these labels by tab index: 0 maps to FILTERS and 1 to FONTS.
     */
    enum class StoreSection(val label: String) {
        FILTERS("filters"), FONTS("fonts")
    }

    enum class StoreEntry(val label: String) {
        SEE_MORE("see_more"),
        TAP_BAR("tab_bar")
    }

    @Keep
    enum class Source {
        CAMERA, GALLERY
    }

    /**
     * Label sent as the name by trackWatermarkClose and trackWatermarkBetter.
     */
    enum class WatermarkButton(val label: String) {
        REMOVE_WATERMARK("remove watermark"),
        BUY_PRO("buy pro")
    }

    enum class ProPlan(val label: String) {
        MONTH("month"), YEAR("year"), FOREVER("forever")
    }

    enum class SettingsItem(val label: String) {
        INSTAGRAM("social_instagram"),
        VK("social_vk"),
        FACEBOOK("social_facebook"),
        CONTACT_US("contact us"),
        PRIVACY("privacy policy"),
        SHARE("share the app"),
        CONTROL_PRO("change plan"),
        CONTROL_SUB("subscription control");
    }

    enum class ShareTarget(val label: String) {
        FACEBOOK("share"),
        INSTAGRAM("instagram"),
        YOUTUBE("youtube"),
        MORE("more")
    }

    enum class MusicLibrary(val label: String) {
        RECOMMENDED("recommended"),
        USER("user")
    }

    enum class ScreenSource(val label: String) {
        MAIN("main"),
        MULTISCREEN("multiscreen"),
        MULTISCREEN_MINI_STORE("multiscreenStore");

        /**
         * Stores the ordinal, not the label, so reordering the constants changes the value written
         * for each one.
         */
        fun putInto(bundle: Bundle) {
            bundle.putInt("screen_source", ordinal)
        }

        fun toBundle() = Bundle().also { putInto(it) }
    }

    /**
     * The default sends the name premium; an explicit null sends nothing.
     */
    fun openStoreMain(name: String? = "premium") {
        name?.let { MyTracker.trackEvent("store_main_open", mapOf("name" to it)) }
    }

    /**
     * Mode Slow gives the slow event and any other mode the fast one. The range counts as all
     * video only when start is exactly 0f and end exactly 1f, so 0f..0.5f reports partially.
     */
    private fun trackSpeedFilter(property: SpeedProperty) {
        MyTracker.trackEvent(
            if (property.value == SpeedMode.Slow) "effects slow fragment" else "effects fast fragment",
            mapOf(
                "type" to if (property.start == 0f && property.end == 1f) "all video"
                else "partially"
            )
        )
    }

    fun openStorePack(name: String?) {
        name?.let { MyTracker.trackEvent("store_pack_open", mapOf("name" to it)) }
    }

    /**
     * Any index other than 0 or 1 records nothing.
     */
    fun openStoreSection(index: Int) {
        when (index) {
            0 -> MyTracker.trackEvent("store_sections_open", mapOf("name" to StoreSection.FILTERS.label))
            1 -> MyTracker.trackEvent("store_sections_open", mapOf("name" to StoreSection.FONTS.label))
        }
    }

    fun trackPrivacyAgree() {
        MyTracker.trackEvent("privacy policy agree")
    }

    fun trackQuality(quality: String) = MyTracker.trackEvent("quality", mapOf("type" to quality))

    fun trackSaveToGallery() = MyTracker.trackEvent("save to gallery")

    fun trackSettings(item: SettingsItem) = MyTracker.trackEvent("settings", mapOf("name" to item.label))

    fun trackShare(to: ShareTarget) = MyTracker.trackEvent("share", mapOf("name" to to.label))

    fun trackShareClose() = MyTracker.trackEvent("share close button")

    /**
     * The price id is read from App.billing at call time, so it reflects the billing state at that
     * moment.
     */
    fun trackPackPurchase(id: Int) =  MyTracker.trackEvent(
        "STORE_PACK_PURCHASE",
        mapOf(
            "id" to id.toString(),
            "type" to "default",
            "price_id" to App.billing.priceId
        )
    )

    fun trackPackView(id: Int) = MyTracker.trackEvent(
        "STORE_PACK_VIEW",
        mapOf("id" to id.toString(),
            "type" to "default",
            "price_id" to App.billing.priceId
        )
    )

    /**
     * Sent through EventTracker.sendEvent, so the subscription status and first-launch keys are
     * added to the map.
     */
    fun trackWatermarkClose(button: WatermarkButton) {
        EventTracker.sendEvent("07. watermark [close wm tap, buy]", mutableMapOf("name" to button.label))
    }

    fun trackWatermarkBetter(button: WatermarkButton) {
        EventTracker.sendEvent(" 08. watermark [even better without wm, buy]", mutableMapOf("name" to button.label))
    }

    /**
     * Images report their own index and gradients their ordinal plus one, so the first gradient is
     * 1. Any other background value records nothing.
     */
    fun trackCollageApply(background: CollageBackground) {
        when (val value = background.value) {
            is CollageImage -> MyTracker.trackEvent(
                "collage_image_apply", mapOf("index" to value.index.toString()))
            is CollageGradient -> MyTracker.trackEvent(
                "collage_gradient_apply", mapOf("index" to value.ordinal.inc().toString()))
        }
    }

    /**
     * Lowercasing uses Locale.ENGLISH so the value does not depend on the device language.
     * Underscores then become spaces, e.g. a constant A_B becomes a b.
     */
    fun trackCollageBackgroundApply(option: CollageOption) {
        MyTracker.trackEvent(
            "collage_background_apply",
            mapOf("type" to option.name.toLowerCase(Locale.ENGLISH).replace('_', ' ', true)))
    }

    fun trackCollageBackgroundTap(option: CollageOption) {
        MyTracker.trackEvent(
            "collage_background_tap",
            mapOf("type" to option.name.toLowerCase(Locale.ENGLISH).replace('_', ' ', true)))
    }

    fun trackCollageDone() = MyTracker.trackEvent("collage_done")

    /**
     * Uses the same ordinal plus one as trackCollageApply, so the tap and apply events of one
     * gradient carry equal indexes.
     */
    fun trackCollageGradientTap(gradient: CollageGradient) {
        MyTracker.trackEvent("collage_gradient_tap", mapOf("index" to (gradient.ordinal + 1).toString()))
    }

    fun trackCollageImageTap(image: CollageImage) {
        MyTracker.trackEvent("collage_image_tap", mapOf("index" to image.index.toString()))
    }

    /**
     * Only the three collage option views are tracked; clicks from any other view id are ignored.
     */
    fun trackCollageOptionTap(view: View) {
        when (view.id) {
            R.id.collageBackground -> MyTracker.trackEvent("collage_options", mapOf("type" to "background"))
            R.id.collageFilters -> MyTracker.trackEvent("collage_options", mapOf("type" to "filters"))
            R.id.collageLayout -> MyTracker.trackEvent("collage_options", mapOf("type" to "layout"))
        }
    }

    /**
     * Items of other media types are left out of both counts. For example, 3 images and 0 videos
     * send count 3 with type photo. 2 images and 1 video send count 3 with type photo+video. An
     * empty list sends nothing.
     */
    fun trackCollageCounts(selectedItems: List<MediaItem>) {
        val images = selectedItems.count { it.type == MediaType.Image }
        val videos = selectedItems.count { it.type == MediaType.Video }
        when {
            images > 0 && videos == 0 -> {
                MyTracker.trackEvent("collage_count_photo", mapOf("count" to images.toString()))
                MyTracker.trackEvent("collage_type", mapOf("type" to "photo"))
            }
            images == 0 && videos > 0 -> {
                MyTracker.trackEvent("collage_count_video", mapOf("count" to videos.toString()))
                MyTracker.trackEvent("collage_type", mapOf("type" to "video"))
            }
            images > 0 && videos > 0 -> {
                MyTracker.trackEvent("collage_count_photo_video", mapOf("count" to (images + videos).toString()))
                MyTracker.trackEvent("collage_type", mapOf("type" to "photo+video"))
            }
        }
    }

    /**
     * skipped true means the trim was not applied, so it is sent as no.
     */
    fun trackTrim(skipped: Boolean) {
        MyTracker.trackEvent("trim", mapOf("apply" to if (skipped) "no" else "yes"))
    }

    fun trackPackBuyMultiscreen(source: Filter) {
        EventTracker.sendEvent(
            "02. pack [multiscreen buy pack]", mutableMapOf(
                "name" to source.name,
                "price_id" to App.billing.priceId
            )
        )
    }

    /**
     * Sends the label of the screen the purchase came from, together with the current price id.
     */
    fun trackPackBuy(from: ScreenSource) {
        EventTracker.sendEvent("01. pack [buy pack]", mutableMapOf("name" to from.label,
            "price_id" to App.billing.priceId
        ))
    }

    fun trackProBuy(proSource: PremiumSource) {
        EventTracker.sendEvent("03. pro [buy pro]", mutableMapOf("name" to proSource.label,
            "price_id" to App.billing.priceId
        ))
    }

    /**
     * A null filter is sent as the literal text null, so the name key is always present.
     */
    fun trackProPacksMultiscreen(filter: Filter?) {
        EventTracker.sendEvent("05. pro [multiscreen buy packs]", mutableMapOf("name" to
                (filter?.name ?: "null"),
            "price_id" to App.billing.priceId
        ))
    }

    fun trackProPacksMain(packName: String) {
        EventTracker.sendEvent(
            "04.1 pro [buy pro, packs, main", mutableMapOf(
                "name" to packName,
                "type" to "default",
                "price_id" to App.billing.priceId
            )
        )
    }

    fun trackProPacksMultiscreenBuy(packName: String) {
        EventTracker.sendEvent(
            "04.2 pro [buy pro, packs, multiscreen]", mutableMapOf(
                "name" to packName,
                "price_id" to App.billing.priceId
            )
        )
    }

    fun trackProPacks(packName: String) {
        EventTracker.sendEvent(
            "04. pro [buy pro, packs]", mutableMapOf(
                "name" to packName,
                "type" to "default",
                "price_id" to App.billing.priceId
            )
        )
    }

    fun trackLordevioProBuy(type: ProPlan) {
        EventTracker.sendEvent("06. pro [buy lordevio pro]", mutableMapOf("name" to type.label,
            "price_id" to App.billing.priceId
        ))
    }

    /**
     * A null variant records nothing.
     */
    fun trackWatermarkSource(variant: WatermarkVariant?) {
        variant ?: return
        EventTracker.sendEvent("09. watermark [from where, buy]", mutableMapOf("name" to variant.label))
    }

    fun trackCopyHashtags() = MyTracker.trackEvent("copy hashtags")

    fun trackNewVideo() = MyTracker.trackEvent("new video")

    /**
     * Sends one speed event per property, then the fragment event from trackSpeedFilter only when
     * the list holds exactly one. A null or empty list sends nothing.
     */
    fun trackSlowSpeeds(list: List<SpeedProperty>?) {
        list ?: return
        list.forEach {
            MyTracker.trackEvent("effects slow speed", mapOf("speed" to it.speed.toString()))
        }
        if (list.size == 1) trackSpeedFilter(list[0])
    }

    fun trackStoreOpen(from: StoreEntry) {
        MyTracker.trackEvent("store_open", mapOf("name" to from.label))
    }

    @Keep
    enum class Length(val begin: Long, val end: Long) {
        NONE(0, 0),
        SHORT(0, 20_000),
        MEDIUM(20_000, 120_000),
        LONG(120_000, Long.MAX_VALUE)
    }

    /**
     * Returns null for a null bundle or a missing filter_source key, whose default is -1. Any
     * other value is used as an index into Filter.values(), so it must lie inside that range.
     */
    fun filterFromBundle(bundle: Bundle?): Filter? {
        bundle?.let {
            val id = it.getInt("filter_source", -1)
            if (id == -1) return null
            return Filter.values()[id]
        }
        return null
    }

    /**
     * Durations of zero or less stay NONE. For positive durations the last constant whose
     * inclusive range contains the value wins, e.g. 20_000 is in SHORT and MEDIUM, so MEDIUM.
     */
    fun trackVideoGet(source: Source, duration: Long) {
        var length = Length.NONE
        if (duration > 0) {
            Length.values().forEach {
                if (it.begin <= duration && duration <= it.end) length = it
            }
        }
        MyTracker.trackEvent(
            "get video",
            mapOf(
                "source" to source.name.toEventValue(),
                "length" to length.name.toEventValue()
            )
        )
    }

    fun trackLocaleNotificationOpen() = MyTracker.trackEvent("locale notification open")

    fun trackLocaleNotificationSend() = MyTracker.trackEvent("locale notification send")

    /**
     * Sends one event per filter, per sticker and per text, music events only for tracks that
     * isOrigin accepts, and always a final sound event. For example, 2 filters, 1 text and muted
     * data give two filter events, one text event and sound off.
     */
    fun trackMultiscreenApply(data: ToolsProcessingData) {
        data.filters.forEach { filter ->
            MyTracker.trackEvent("multiscreen filters apply", mapOf("name" to filter.value.name))
        }
        data.stickers.forEach { sticker ->
            MyTracker.trackEvent("multiscreen stickers apply", mapOf("name" to sticker.value.label))
        }
        data.tracks.forEach { track ->
            if (track.isOrigin()) {
                MyTracker.trackEvent("multiscreen music apply", mapOf("track" to track.trackName))
            }
        }
        data.texts.forEach {
            MyTracker.trackEvent("multiscreen text apply")
        }
        MyTracker.trackEvent("multiscreen sound", mapOf("sound" to if (data.muted) "off" else "on"))
    }

    /**
     * The library event is always sent. The tab event follows only when the entry has a collection
     * name.
     */
    fun trackMusicEntry(entry: MusicEntry) {
        when {
            entry.isUser -> trackMusicLibrary(MusicLibrary.USER)
            else -> trackMusicLibrary(MusicLibrary.RECOMMENDED)
        }
        entry.collectionName?.let { trackMusicTab(it) }
    }

    fun trackMusicLibrary(library: MusicLibrary) {
        MyTracker.trackEvent(
            "multiscreen music packs genre",
            mapOf("name" to library.label)
        )
    }

    fun trackMusicTab(collectionName: String) {
        MyTracker.trackEvent("multiscreen music tab", mapOf("name" to collectionName))
    }

    fun trackMusicTap() = MyTracker.trackEvent("multiscreen music tap")

    // Records no event.
    fun trackMultiscreenTap() {
    }

    /**
     * PackItem types other than Filter and Sticker record nothing.
     */
    fun trackMultiscreenItemTap(item: PackItem) {
        when (item) {
            is Filter -> MyTracker.trackEvent("multiscreen filters tap", mapOf("name" to item.name))
            is Sticker -> MyTracker.trackEvent("multiscreen stickers tap", mapOf("name" to item.label))
        }
    }

    fun trackMultiscreenTextTap() = MyTracker.trackEvent("multiscreen text tap")

    fun trackRecordTap() = MyTracker.trackEvent("multiscreen record tap")
}
