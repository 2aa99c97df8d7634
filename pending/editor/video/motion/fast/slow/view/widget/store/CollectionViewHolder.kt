/*
 * Draws one collection tile and reports clicks on its image. bind sets the title and its size, and
 * shows the icon only for a non-zero resource id. It then either loads the remote picture with a
 * text shadow or clears the image without one, and puts the gradient drawable on the image when
 * one is given.
 */
package editor.video.motion.fast.slow.view.widget.store

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import fast.motion.app.R
import editor.video.motion.fast.slow.core.extensions.hide
import editor.video.motion.fast.slow.core.extensions.pxFromDp
import editor.video.motion.fast.slow.core.extensions.show

class CollectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.image)
    val icon: ImageView = view.findViewById(R.id.icon)
    val title: TextView = view.findViewById(R.id.title)
    var callback: ((collection: CollectionModel) -> Unit)? = null

    fun bind(collection: CollectionModel) {
        title.text = collection.title ?: ""
        // The one-argument setTextSize takes scaled pixels, so the default 24F means 24sp.
        title.setTextSize(collection.textSize)
        // Setting resource 0 clears the image, so a recycled holder drops the old icon before it
        // is hidden.
        icon.setImageResource(collection.icon)

        if (collection.icon != 0) {
            icon.show()
        } else {
            icon.hide()
        }

        if (collection.image != null) {
            Glide.with(image.context).load(collection.image).into(image)

            // The shadow blur is 4 dp converted to pixels with no offset, and it is applied only
            // to tiles that show a picture.
            title.setShadowLayer(pxFromDp(title.context, 4).toFloat(), 0F, 0F, ContextCompat.getColor(title.context, R.color.store_text_shadow))
        } else {
            // A recycled holder drops the previous item's picture and any load still running.
            Glide.with(image.context).clear(image)
            title.setShadowLayer(0F, 0F, 0F, 0)
        }

        if (collection.gradient != 0) {
            // This runs after the Glide request starts, so it sets the gradient as the image's
            // drawable.
            image.setImageResource(collection.gradient)
        }

        // The listener reads callback at click time, so a callback assigned after bind still takes
        // effect.
        image.setOnClickListener { callback?.invoke(collection) }
    }
}
