/*
 * Fills one carousel page with a model's title, an optional mark label and a picture that Glide
 * loads from the model's image string.
 */
package editor.video.motion.fast.slow.view.widget.store

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import fast.motion.app.R
import editor.video.motion.fast.slow.core.extensions.hide
import editor.video.motion.fast.slow.core.extensions.show

class CarouselItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.image)
    val mark: TextView = view.findViewById(R.id.mark)
    val title: TextView = view.findViewById(R.id.title)

    fun bind(carouselModel: CarouselModel) {
        // A null title becomes an empty string, so a recycled page clears its old text.
        title.text = carouselModel.title ?: ""

        // A null mark only hides the label and leaves its previous text in place; only a non-null
        // mark updates and shows it.
        if (carouselModel.mark != null) {
            mark.text = carouselModel.mark
            mark.show()
        } else {
            mark.hide()
        }

        Glide.with(image.context).load(carouselModel.image).into(image)
    }
}
