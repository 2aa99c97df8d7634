/*
 * Builds a store screen as a grid list whose first item spans the full width and whose other items
 * each take one column. The grid is filled from a fixed StoreModel made of carousel entries, a
 * section title and collection tiles, shown through CollectionAdapter. onViewCreated runs
 * initViews before initStore, so the layout manager and spacing decoration are in place before the
 * adapter is attached. Tapping a tile is routed by its CollectionType: Pro and Combo open screens
 * through storeRouter with a new EditingData, and every other type only shows a toast.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import fast.motion.app.R
import editor.video.motion.fast.slow.core.annotations.Back
import editor.video.motion.fast.slow.core.annotations.Layout
import editor.video.motion.fast.slow.core.annotations.Title
import editor.video.motion.fast.slow.core.data.entities.CollectionType
import editor.video.motion.fast.slow.core.extensions.toast
import editor.video.motion.fast.slow.view.widget.store.CarouselModel
import editor.video.motion.fast.slow.view.widget.store.CollectionAdapter
import editor.video.motion.fast.slow.view.widget.store.CollectionModel
import editor.video.motion.fast.slow.view.widget.store.GridHeaderSpacingItemDecoration
import editor.video.motion.fast.slow.view.widget.store.StoreModel
import editor.video.motion.fast.slow.view.router.EditingData

import kotlinx.android.synthetic.main.fragment_store.view.*

@Layout(R.layout.fragment_store)
@Title(title = R.string.lordevio_store_title)
@Back
class StoreMainFragment : BaseEditFragment {

	constructor() : super()

	@SuppressLint("ValidFragment")
	constructor(data: Parcelable?) : super(data)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setSystemBarColor(R.color.primary_dark)
		initViews()
		initStore()
	}

	private fun initViews() {
		// The column count comes from an integer resource; activity!! throws if the fragment is no
		// longer attached to an activity.
		val spans = activity!!.resources.getInteger(R.integer.store_grid_count)
		val layoutManager = GridLayoutManager(context, spans)
		// With a span count of 2, position 0 takes both columns as a header row and positions 1,
		// 2, 3… take one each, giving two tiles per row.
		layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
			override fun getSpanSize(position: Int): Int {
				return if (position == 0) spans else 1
			}
		}
		requireView().recyclerView.layoutManager = layoutManager
		// The decoration receives the same span count as the lookup above, so its spacing lines up
		// with the header-plus-grid layout; the offset is the R.dimen.normal size converted to
		// pixels.
		requireView().recyclerView.addItemDecoration(GridHeaderSpacingItemDecoration(
				spans,
				resources.getDimensionPixelOffset(R.dimen.normal),
				true
		))
	}

	private fun initStore() {
		// The model is built in code here; only the Pro tile uses drawable resources and a float
		// value instead of an image URL, and two carousel entries pass null as their second
		// argument.
		val storeModel = StoreModel(
				listOf(
						CarouselModel(
								"Explore beautiful cinematic filters",
								"new",
								"https://a-static.besthdwallpaper.com/tory-kolejowe-w-zieleni-tapeta-2560x1600-10134_7.jpg"
						),
						CarouselModel(
								"Take coffe and chill",
								null,
								"https://civilhetes.net/sites/default/files/kepek/coffee-1324126_960_720_0.jpg"
						),
						CarouselModel(
								"Lordevio best of the best",
								null,
								"https://pub-static.haozhaopian.net/static/web/site/features/one-tap-enhance/images/1-tap-enhance_comparison_chart0cd39fa2358c48f674db97b65327666e.jpg"
						)
				),
				"Hot and trending",
				listOf(
				        CollectionModel(
								CollectionType.Pro,
								"Buy Lordevio Pro",
								null,
								R.drawable.ic_store_infinity,
								R.drawable.bg_store_premium_gradient,
								16f
						),
						CollectionModel(
								CollectionType.Combo,
								"Pseudo Collection",
								"https://images.unsplash.com/photo-1509070016581-915335454d19?ixlib=rb-1.2.1&w=1000&q=80"
						),
						CollectionModel(
								CollectionType.Filters,
								"Black and white",
								"https://files.adme.ru/files/news/part_65/654505/4387405-1-1000-a542d8629a-1484577595.jpg"
						),
						CollectionModel(
								CollectionType.Combo,
								"Catch the rainbow",
								"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcT1wJBN-UzpPpM0U7qnl0uFJNoo9ST56bm9HxQyov_sCyOgfTb70A"
						),
						CollectionModel(
								CollectionType.Frames,
								"Spring vibes",
								"https://images.unsplash.com/photo-1509070016581-915335454d19?ixlib=rb-1.2.1&w=1000&q=80"
						),
						CollectionModel(
								CollectionType.Filters,
								"Color your life",
								"https://www.meme-arsenal.com/memes/b73d0ff9295a4a2fd3f0d8d1d872ebc0.jpg"
						)
				)
		)
		// context!! throws if the fragment is detached when this runs.
		val adapter = CollectionAdapter(
				context!!,
				storeModel
		)
		// The route depends only on the clicked item's type, so two tiles with the same type lead
		// to the same screen.
		adapter.setCallbackItem { collectionItem ->
			when (collectionItem.type) {
				CollectionType.Pro -> {
					// storeRouter!! throws a NullPointerException if no router is set.
					storeRouter!!.openPro(EditingData(), true)
				}
				CollectionType.Combo -> {
					storeRouter!!.openPack(EditingData(), true)
				}
				else         -> {
					// Types without a route, such as Filters and Frames, show this toast and do
					// not navigate.
					toast("Soon ;)")
				}
			}
		}
		requireView().recyclerView.adapter = adapter
	}

}
