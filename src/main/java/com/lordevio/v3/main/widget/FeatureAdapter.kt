/*
 * Shows a horizontal strip of feature cards: a premium card, a cross-promotion card and pack
 * cards, each inflated from its own layout chosen by view type. setItems computes a DiffUtil diff
 * against the previous list before swapping it in, so RecyclerView animates only the rows that
 * changed. Each holder's bind fills title and description by feature kind, sets or clears the
 * click handler, and loads the feature image through Glide with crop, rounded corners, a
 * placeholder and a cross-fade. Whether a row gets a click handler is decided when it is bound, so
 * a listener set later reaches only rows bound afterwards.
 */
package com.lordevio.v3.main.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.lordevio.core.items.Feature
import com.lordevio.core.items.FilterPack
import com.lordevio.core.items.FontPack
import com.lordevio.ui.App
import com.lordevio.ui.base.adapter.BaseAdapter
import com.lordevio.ui.base.adapter.DiffCallback
import com.lordevio.ui.base.extensions.getDimensionInt
import com.lordevio.ui.base.factory.isPro
import fast.motion.app.R

class FeatureAdapter(
    val context: Context,
    items: List<Feature>
) : BaseAdapter<Feature, FeatureAdapter.FeatureViewHolder>() {
    /**
     * Current list. It is null until the init block's setItems call, and getItems returns it as
     * is.
     */
    private var features: List<Feature>? = null


    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var featureListener: ((Feature) -> Unit)? = null

    /**
     * Runs after the property initializers above, so the first diff is taken against the
     * still-null list.
     */
    init {
        setItems(items)
    }

    /**
     * Pro and Promo each use their own ordinal as the type, and every other feature shares
     * Promo.ordinal + 1. For example, if Promo.ordinal were 1, every pack card would be type 2 and
     * share one pool of recycled views.
     */
    override fun getItemViewType(position: Int) = when (val feature = getItems()?.get(position)) {
        Feature.Pro,
        Feature.Promo -> feature.ordinal
        else -> Feature.Promo.ordinal + 1
    }

    override fun getItems(): List<Feature>? = features

    override fun setItems(items: List<Feature>?) {
        // The diff must be computed before features is replaced, because the callback compares the
        // new items with the old list. Dispatching after the swap lets onBindViewHolder read the
        // new list.
        val diff = DiffUtil.calculateDiff(DiffCallback(items, features), true)
        this.features = items
        diff.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) =
        holder.bind(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder {
        // Maps the view type back to a layout, mirroring the ordinals chosen in getItemViewType.
        val layout = when (viewType) {
            Feature.Pro.ordinal -> R.layout.main_store_premium
            Feature.Promo.ordinal -> R.layout.main_store_cross_promo
            else -> R.layout.main_store_item
        }
        return FeatureViewHolder(inflater.inflate(layout, parent, false))
    }

    /**
     * Declared inner so bind can reach the adapter's context and featureListener.
     */
    inner class FeatureViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val imageView = view.findViewById<ImageView>(R.id.image)
        private val titleView = view.findViewById<TextView>(R.id.title)
        private val descriptionView = view.findViewById<TextView>(R.id.description)

        fun bind(feature: Feature) {
            when (feature) {
                Feature.Pro -> {
                    // The pro state is read at bind time, so a change in it shows only once the
                    // row is bound again.
                    when (App.sessionState.isPro()) {
                        true -> {
                            titleView.text = context.getString(R.string.mainpage_premium_card_premium_title)
                            descriptionView.text = context.getString(R.string.mainpage_premium_card_premium_subtitle)
                        }
                        else -> {
                            titleView.text = context.getString(R.string.mainpage_premium_card_title)
                            descriptionView.text = context.getString(R.string.mainpage_premium_card_subtitle)
                        }
                    }
                }
                Feature.Promo -> {
                    titleView.text = context.getString(R.string.da_cross_promo_banner_title)
                    descriptionView.text = context.getString(R.string.da_cross_promo_banner_subtitle)
                }
                else -> {
                    // A null pack gives an empty title. A FilterPack with 12 items passes 12 both
                    // as the plural quantity and as the format argument. Any other pack type gets
                    // an empty description.
                    titleView.text = feature.pack?.title.orEmpty()
                    descriptionView.text = when (val pack = feature.pack) {
                        is FilterPack -> context.resources.getQuantityString(
                            R.plurals.number_of_filters,
                            pack.items.size,
                            pack.items.size
                        )
                        is FontPack -> context.resources.getQuantityString(
                            R.plurals.number_of_fonts,
                            pack.items.size,
                            pack.items.size
                        )
                        else -> ""
                    }
                }
            }
            when {
                // Holders are recycled, so the handler is set or cleared on every bind. Otherwise
                // a reused view could keep an earlier feature's click. The lambda reads
                // featureListener again at click time.
                featureListener != null -> {
                    itemView.setOnClickListener { view ->
                        featureListener?.invoke(feature)
                    }
                }
                else -> itemView.setOnClickListener(null)
            }
            // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped
            // bitmap. The placeholder shows while loading, and cross-fade blends it into the
            // loaded image.
            Glide.with(context)
                .load(feature.imageRes)
                .apply(
                    RequestOptions
                        .bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(this@FeatureAdapter.context.getDimensionInt(R.dimen.main_store_item_radius))))
                        .placeholder(R.drawable.store_pack_placeholder_image)

                )
                .transition(withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .into(imageView)
        }

    }
}
