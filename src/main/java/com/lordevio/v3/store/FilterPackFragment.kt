/*
 * Shows a filter pack's store page: the title, a filtered demo image and a horizontal strip of the
 * pack's filters, plus buttons to use, buy or subscribe. The preview runs in one of two modes,
 * chosen by playingMedia. In still mode a GPUImageView shows the demo image, and previewController
 * keeps it redrawing for animated filters. In media mode a SurfacePlayerView plays media picked
 * elsewhere. showMedia and showImage switch between the modes, and applyFilter sends the tapped
 * filter to whichever view is active. onResume pulls picked media from the hosting PackActivity.
 */
package com.lordevio.v3.store

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.premium.tracking.PremiumSource
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.lordevio.core.filter.GPUImageTarget
import com.lordevio.core.filter.effects.animated.AnimatedFilterBuilder
import com.lordevio.core.items.Filter
import com.lordevio.core.items.FilterPack
import com.lordevio.ui.App
import com.lordevio.ui.base.annotation.Screen
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.extensions.getDimensionInt
import com.lordevio.ui.base.factory.isPremium
import com.lordevio.ui.common.widget.toolbar.CircleActionButton
import com.lordevio.ui.common.widget.toolbar.LazyToolbar
import com.lordevio.ui.edit.player.SurfacePlayerView
import com.lordevio.ui.gallery.model.MediaItem
import com.lordevio.v3.store.widget.DemoImagePreviewController
import com.lordevio.v3.store.widget.FilterItemsAdapter
import fast.motion.app.R
import jp.co.cyberagent.android.gpuimage.GPUImageView

@Screen
@Layout(layout = R.layout.store_filter_pack_fragment)
class FilterPackFragment : PackFragment<FilterPack>() {

    /**
     * Attached to the image view only while an animated filter is applied, and paused or resumed
     * along with the fragment.
     */
    private val previewController = DemoImagePreviewController()
    /**
     * True from showMedia until showImage; decides both where applyFilter sends a filter and what
     * the choose-media button does.
     */
    private var playingMedia = false

    /**
     * Indexes the enum again on every read, so packIndex must be a valid FilterPack ordinal
     * (PackActivity passes pack.ordinal) or the lookup throws.
     */
    override val pack: FilterPack
        get() = FilterPack.values()[packIndex]

    /**
     * The first constructor argument is the gap after position 0, so the medium spacing goes after
     * the first item and normal between the rest.
     */
    private fun createItemDecoration(context: Context): RecyclerView.ItemDecoration {
        val spacing = context.getDimensionInt(R.dimen.normal)
        val firstSpacing = context.getDimensionInt(R.dimen.medium)
        return ItemSpacingDecoration(firstSpacing, spacing)
    }

    /**
     * Called on setup, on visibility updates and on premium changes. Each setOnClickListener
     * replaces the earlier listener, so repeated calls never stack handlers.
     */
    private fun bindPackActions() {
        if (pack.isAvailable) {
            requireView().findViewById<TextView>(R.id.unlock).run {
                text = getString(R.string.store_pack_use)
                setOnClickListener { router?.openFilterPack(pack, null) }
            }
        } else {
            val quantityString = resources.getQuantityString(
                R.plurals.number_of_filters,
                pack.items.size,
                pack.items.size
            )

            // A blank price counts as missing. With 12 items and price "2.99", the label is the
            // description string built from the "12 filters" plural and "2.99"; with "" it is only
            // the plural.
            val price = pack.price.takeIf { it.isNotBlank() }
            if (price != null) {
                requireView().findViewById<TextView>(R.id.unlock).text = getString(
                    R.string.store_pack_price_with_description,
                    quantityString, price
                )
            } else {
                requireView().findViewById<TextView>(R.id.unlock).text = quantityString
            }
            requireView().findViewById<TextView>(R.id.unlock).setOnClickListener { purchaseInAppDefault(pack.inApp) }
        }
        // While media plays, the button returns to the demo image; otherwise it calls the router's
        // closeDialogs, which in PackActivity opens the gallery picker.
        requireView().findViewById<CircleActionButton>(R.id.actionChooseMedia).setOnClickListener {
            when {
                playingMedia -> showImage()
                else -> router?.closeDialogs()
            }
        }
        // The subscription banner is hidden and its listener cleared for premium users, and shown
        // with a subscription link otherwise.
        if (App.sessionState.isPremium()) {
            requireView().findViewById<LinearLayout>(R.id.premium).run {
                setOnClickListener(null)
                hide()
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.premium).run {
                setOnClickListener { router?.openSubscription(PremiumSource.StorePack.createPackBundle(pack.name)) }
                show()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun loadDemoImage() {
        // The center-cropped bitmap goes through GPUImageTarget into the GPUImageView, so the
        // current filter renders over it.
        val options = RequestOptions.bitmapTransform(CenterCrop())
        val request = Glide.with(this)
            .asBitmap()
            .load(pack.demoImage)
            .apply(options)
        request.into(GPUImageTarget(requireView().findViewById<GPUImageView>(R.id.image)))
    }

    private fun setupItems(pack: FilterPack) {
        // The first pack filter is applied before the list exists; an empty pack would make
        // first() throw.
        applyFilter(pack.items.first())
        val adapter = FilterItemsAdapter(
            requireContext(),
            1,
            pack.demoImage
        )
        // Filter.Original is prepended, so the pack item at index i sits at adapter position i +
        // 1.
        adapter.submitItems(listOf(Filter.Original) + pack.items)
        requireView().findViewById<RecyclerView>(R.id.items).run {
            layoutManager =
                LinearLayoutManager(
                    requireContext(),
                    RecyclerView.HORIZONTAL, false
                )
            addItemDecoration(
                createItemDecoration(
                    requireContext()
                )
            )
        }
        requireView().findViewById<RecyclerView>(R.id.items).adapter = adapter
        adapter.setOnItemClick {
            applyFilter(it)
        }
    }

    private fun applyFilter(filter: Filter) {
        // The image view receives a built filter, while the player receives the builder itself.
        if (!playingMedia) {
            val builder = filter.builder()
            requireView().findViewById<GPUImageView>(R.id.image).filter = builder.build()
            // animated filters need the preview to keep redrawing the image
            if (builder is AnimatedFilterBuilder)
                previewController.attach(requireView().findViewById(R.id.image))
            else
                previewController.attach(null)

        } else {
            requireView().findViewById<SurfacePlayerView>(R.id.player).setFilter(filter.builder())
        }
    }

    fun showImage() {
        // GONE here, whereas showMedia only makes the image INVISIBLE, so the image keeps its
        // layout space while media plays.
        requireView().findViewById<SurfacePlayerView>(R.id.player).visibility = View.GONE
        requireView().findViewById<GPUImageView>(R.id.image).visibility = View.VISIBLE
        playingMedia = false
        requireView().findViewById<CircleActionButton>(R.id.actionChooseMedia).setIconResource(R.drawable.ic_media)
    }

    override fun updateVisibility() {
        super.updateVisibility()
        bindPackActions()
    }

    override fun onPause() {
        super.onPause()
        previewController.pause()
    }

    /**
     * Lets the host query the current mode without changing it.
     */
    fun isPlayingMedia() = playingMedia

    fun showMedia(mediaItem: MediaItem) {
        requireView().findViewById<SurfacePlayerView>(R.id.player).visibility = View.VISIBLE
        requireView().findViewById<GPUImageView>(R.id.image).visibility = View.INVISIBLE
        playingMedia = true
        requireView().findViewById<CircleActionButton>(R.id.actionChooseMedia).setIconResource(R.drawable.ic_music_delete)
        requireView().findViewById<SurfacePlayerView>(R.id.player).setSource(mediaItem.uri)
    }

    override fun onPremiumChanged() {
        super.onPremiumChanged()
        bindPackActions()
    }

    /**
     * Yields nothing when the host isn't a PackActivity or nothing has been picked. The picked
     * item isn't cleared here, so every resume loads it into the player again.
     */
    fun loadPickedMedia() {
        ((activity as? PackActivity)?.getPickedMedia())?.also { showMedia(it) }
    }

    override fun onResume() {
        super.onResume()
        previewController.resume()
        // Runs after the preview resumes, so media chosen in the gallery appears when this
        // fragment comes back.
        loadPickedMedia()
    }

    override fun onSetupViews(savedInstanceState: Bundle?) {
        super.onSetupViews(savedInstanceState)
        // Order matters: setupItems applies the first filter to the image that loadDemoImage
        // targets, and bindPackActions needs the views found above.
        pack.let {
            requireView().findViewById<LazyToolbar>(R.id.toolbar).setTitle(pack.title)
            loadDemoImage()
            setupItems(it)
            bindPackActions()
        }
    }
}
