/*
 * Header row of the store list. It hands its carousel the items to page through, and shows the
 * section title only when one is given.
 */
package editor.video.motion.fast.slow.view.widget.store

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fast.motion.app.R
import editor.video.motion.fast.slow.core.extensions.gone
import editor.video.motion.fast.slow.core.extensions.show

class CarouselHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val carousel: CarouselView = view.findViewById(R.id.carousel)
    val title: TextView = view.findViewById(R.id.title)

    fun bind(carouselItems: List<CarouselModel>, collectionsTitle: String?) {
        carousel.setItems(carouselItems)
        if (collectionsTitle != null) {
            title.show()
        } else {
            title.gone()
        }
        // The text is reset to empty even while hidden, so a recycled header never keeps an
        // earlier title.
        title.text = collectionsTitle ?: ""
    }
}
