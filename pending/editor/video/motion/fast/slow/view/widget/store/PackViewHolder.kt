/*
 * Fills a list row from a PackModel, taking title, background and icon from its collection type,
 * and passes row taps to a settable callback.
 */
package editor.video.motion.fast.slow.view.widget.store

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import fast.motion.app.R
import androidx.recyclerview.widget.RecyclerView

class PackViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.icon)
    val title: TextView = view.findViewById(R.id.title)
    val layout: ConstraintLayout = view.findViewById(fast.motion.app.R.id.layout)

    /**
     * The click lambda reads this field at tap time, so it may be assigned after bind; while null,
     * taps do nothing.
     */
    var callback: ((PackModel) -> Unit)? = null

    fun bind(item: PackModel) {
        val collectionType = item.collectionType

        title.text = collectionType?.getTitle(item.count, title.resources)
        // A null collection type gives resource id 0, which clears the background and image.
        layout.setBackgroundResource(collectionType?.gradientRes ?: 0)
        icon.setImageResource(collectionType?.iconRes ?: 0)

        layout.setOnClickListener { callback?.invoke(item) }
    }
}
