/*
 * Store screen adapter built on HeaderRecyclerViewAdapter: a carousel header followed by
 * collection rows taken from a StoreModel. Creating and binding are split into header and item
 * overrides. The item click handler is passed to each row holder when that holder is created.
 */
package editor.video.motion.fast.slow.view.widget.store

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import fast.motion.app.R
import editor.video.motion.fast.slow.view.adapter.HeaderRecyclerViewAdapter

class CollectionAdapter(val context: Context, private val storeModel: StoreModel) : HeaderRecyclerViewAdapter<CollectionModel, CollectionViewHolder, CarouselHeaderViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Only read when a row holder is created, so it must be set before rows are first laid out;
     * later assignments do not reach holders that already exist.
     */
    var callbackItem: ((CollectionModel) -> Unit)? = null

    init {
        // Rows come from storeModel.collections, handed to setModels once at construction.
        setModels(storeModel.collections)
    }

    override fun onCreateViewItemHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        val holder = CollectionViewHolder(inflater.inflate(R.layout.layout_store_collection_item, parent, false))
        holder.callback = callbackItem
        return holder
    }

    override fun onCreateViewHeaderHolder(parent: ViewGroup, viewType: Int): CarouselHeaderViewHolder {
        return CarouselHeaderViewHolder(inflater.inflate(R.layout.layout_store_header, parent, false))
    }

    override fun onBindViewHeaderHolder(holder: CarouselHeaderViewHolder, position: Int) {
        // The header ignores position and always shows the store's carousel items and collections
        // title.
        holder.bind(storeModel.carousel, storeModel.titleCollections)
    }

    override fun onBindViewItemHolder(holder: CollectionViewHolder, position: Int, positionInModel: Int) {
        // Binds whatever getItem returns for the adapter position; positionInModel is not used
        // here.
        holder.bind(getItem(position))
    }
}
