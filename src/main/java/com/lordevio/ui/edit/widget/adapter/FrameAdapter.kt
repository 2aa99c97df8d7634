package com.lordevio.ui.edit.widget.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lordevio.ui.base.extensions.getDimension
import com.lordevio.ui.edit.widget.frame.Frame
import fast.motion.app.R

/**
 * One thumbnail per frame, taken at the frame's start. Each view carries its frame under
 * R.id.frame_model and whether it ends its segment under R.id.frame_is_last.
 */
class FrameAdapter(private val context: Context) : RecyclerView.Adapter<FrameAdapter.Holder>() {

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    private val size = context.getDimension(R.dimen.edit_frame_size).toInt()

    var frames: List<Frame>? = null
        private set

    fun submitFrames(frames: List<Frame>) {
        this.frames = frames
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = frames?.size ?: 0

    // The strip's recycled view pool is sized for this view type.
    override fun getItemViewType(position: Int): Int = VIEW_TYPE_FRAME

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val image = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = RecyclerView.LayoutParams(size, size)
        }
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val frame = frames!![position]
        holder.image.layoutParams.width = frame.width
        holder.image.setTag(R.id.frame_model, frame)
        holder.image.setTag(R.id.frame_is_last, frame.isLast)
        // Glide takes the frame time in microseconds.
        Glide.with(context)
            .load(frame.uri)
            .apply(RequestOptions.frameOf(frame.start * 1000))
            .into(holder.image)
    }

    companion object {
        const val VIEW_TYPE_FRAME = 2
    }
}
