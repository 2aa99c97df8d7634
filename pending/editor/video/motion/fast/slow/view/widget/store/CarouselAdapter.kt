/*
 * Feeds a fixed list of CarouselModel items to a RecyclerView-based pager. Each page is inflated
 * from the carousel item layout and filled by CarouselItemViewHolder.bind with the model at the
 * same index.
 */
package editor.video.motion.fast.slow.view.widget.store

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import fast.motion.app.R

class CarouselAdapter(val context: Context, private val items: List<CarouselModel>) : RecyclerView.Adapter<CarouselItemViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselItemViewHolder {
        // Passing false for attachToRoot leaves adding the page view to its parent to the
        // RecyclerView.
        return CarouselItemViewHolder(inflater.inflate(R.layout.layout_store_carousel_item, parent, false))
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onBindViewHolder(holder: CarouselItemViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
