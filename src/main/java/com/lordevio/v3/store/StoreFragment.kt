/*
 * The view is built once in onViewCreated around a single PackAdapter, whose list the tab bar
 * swaps, and updateVisibility refreshes both the watermark banner and every row. The Pro banner
 * opens the subscription screen tagged with the store source, while the watermark banner starts a
 * purchase of the watermark product directly. Tab 0 shows the filter packs and any other tab shows
 * the font packs. Each row opens its pack with an empty Bundle of extras.
 */
package com.lordevio.v3.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.premium.tracking.PremiumSource
import com.lordevio.core.items.FilterPack
import com.lordevio.core.items.FontPack
import com.lordevio.core.items.StorePack
import com.lordevio.ui.App
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show
import com.lordevio.ui.base.factory.SkuCatalog
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.v3.store.widget.StoreProBannerView
import com.lordevio.v3.store.widget.StoreWatermarkBannerView
import com.lordevio.v3.store.widget.TabsCategoryView
import fast.motion.app.R

/**
 * The store tab of the main screen: the Pro and watermark banners over the filter or font packs.
 * A pack opens its page (PackActivity) through the router.
 */
@Layout(layout = R.layout.store_fragment)
class StoreFragment : MainBaseFragment() {

    override val screenName: String = "store"

    /**
     * Created with the fragment rather than the view, so a recreated view is attached to the same
     * adapter and its current list.
     */
    private val adapter = PackAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<StoreProBannerView>(R.id.premiumBanner).setOnClickListener {
            router?.openSubscription(PremiumSource.StorePack.createBundle())
        }
        view.findViewById<StoreWatermarkBannerView>(R.id.watermarkBanner).callback = {
            purchaseInApp(SkuCatalog.watermark)
        }
        view.findViewById<RecyclerView>(R.id.packs).run {
            layoutManager = LinearLayoutManager(context)
            adapter = this@StoreFragment.adapter
        }
        view.findViewById<TabsCategoryView>(R.id.tabs).run {
            setTabs(listOf(getString(R.string.store_tab_filters), getString(R.string.store_tab_fonts)))
            // The first list is loaded directly for the tab that is already current, rather than
            // waiting for a selection event.
            onTabSelectedListener = ::showPacks
            showPacks(currentPosition)
        }
        updateWatermarkBanner()
    }

    private fun showPacks(tab: Int) {
        // Assigning packs runs the setter, which rebinds the whole list.
        adapter.packs = if (tab == 0) FilterPack.values().toList() else FontPack.values().toList()
    }

    private fun updateWatermarkBanner() {
        // updateVisibility can arrive while there is no view; the banner update is then skipped.
        val banner = view?.findViewById<View>(R.id.watermarkBanner) ?: return
        if (App.sessionState.isWatermarkRequired()) banner.show() else banner.hide()
    }

    // A purchase changes the packs' state and may remove the watermark
    override fun updateVisibility() {
        super.updateVisibility()
        updateWatermarkBanner()
        // Any pack's isAvailable may have changed, so every row is rebound.
        adapter.notifyDataSetChanged()
    }

    private inner class PackAdapter : RecyclerView.Adapter<PackAdapter.Holder>() {

        var packs: List<StorePack<*>> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.store_pack_item, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val pack = packs[position]
            holder.image.setImageResource(pack.storeImage)
            holder.title.text = pack.title
            // pack.count is passed twice: once to pick the plural form and once as the format
            // argument of the text.
            val plural = if (pack is FontPack) R.plurals.number_of_fonts else R.plurals.number_of_filters
            holder.description.text = when {
                // Once a pack is available, the unlocked text replaces the item count.
                pack.isAvailable -> getString(R.string.store_unlocked)
                else -> resources.getQuantityString(plural, pack.count, pack.count)
            }
            // The listener is set again on each bind, so a recycled row opens the pack it now
            // shows.
            holder.itemView.setOnClickListener { router?.openPack(pack, Bundle()) }
        }

        override fun getItemCount(): Int = packs.size

        /**
         * The child views are looked up once per holder, not on every bind.
         */
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val image: ImageView = view.findViewById(R.id.image)
            val title: TextView = view.findViewById(R.id.title)
            val description: TextView = view.findViewById(R.id.description)
        }
    }
}
