/*
 * Builds a bottom sheet whose content is one column: a grid page (layout chooser plus corner and
 * spacing sliders), a horizontal background strip, and an OK button. showGrids and showBackgrounds
 * hide one of the two pages before opening the sheet. User actions go out through one
 * CollagePanelListener: grid picks, slider moves as a 0..1 fraction, and background taps, which
 * are also tracked for analytics. Values pushed in through setRadiusCollage and setDistanceCollage
 * only move the sliders and are not sent back out.
 */
package com.lordevio.ui.collage.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.base.extensions.dpToPxInt
import com.lordevio.ui.collage.enums.CollageGradient
import com.lordevio.ui.collage.enums.CollageImage
import com.lordevio.ui.collage.enums.CollageOption
import com.lordevio.ui.collage.listeners.CollagePanelListener
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import fast.motion.app.R

/**
 * The collage's bottom panel with two pages: grids with the corner and spacing sliders, and
 * backgrounds (colours, gradients, pictures). Its content is built at once, so the grid chooser
 * can be filled before the panel first opens.
 */
class CollageBottomPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LazyBottomSheetView(context, attrs, defStyleAttr) {

    /**
     * Nullable, so events fired before setPanelListener reach nobody and are dropped. A later call
     * replaces the earlier listener.
     */
    private var panelListener: CollagePanelListener? = null

    private val layoutChooser = CollageLayoutChooser(context).apply { id = R.id.layoutChooser }
    /**
     * Both sliders run from 0 to SEEK_MAX (100), and the fraction sent out is progress / 100.
     */
    private val radiusSeek = SeekBar(context).apply { max = SEEK_MAX }
    private val distanceSeek = SeekBar(context).apply { max = SEEK_MAX }
    private val gridsPage = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val backgroundsPage = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = BackgroundAdapter()
    }

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.main_back))
        isClickable = true
        // 16 dp converted to pixels pads all four sides of the column, and every side of the OK
        // button except the bottom.
        val padding = dpToPxInt(16)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        gridsPage.addView(layoutChooser, LinearLayout.LayoutParams(MATCH, dpToPxInt(64)))
        gridsPage.addView(label(R.string.round_corners))
        gridsPage.addView(radiusSeek, LinearLayout.LayoutParams(MATCH, WRAP))
        gridsPage.addView(label(R.string.spacing))
        gridsPage.addView(distanceSeek, LinearLayout.LayoutParams(MATCH, WRAP))
        content.addView(gridsPage, LinearLayout.LayoutParams(MATCH, WRAP))
        // Both pages start visible in the same column. Only the visibility switch in showGrids or
        // showBackgrounds leaves one of them on screen.
        content.addView(backgroundsPage, LinearLayout.LayoutParams(MATCH, dpToPxInt(64)))
        content.addView(TextView(context).apply {
            setText(android.R.string.ok)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, 0)
            // OK only closes the sheet and commits nothing, because every change has already been
            // reported as it happened.
            setOnClickListener { closePanel() }
        }, LinearLayout.LayoutParams(MATCH, WRAP))
        addView(content, LayoutParams(MATCH, WRAP))

        // These lambdas read panelListener when an event fires, so a listener set after
        // construction still receives the events.
        layoutChooser.onGridSelected = { panelListener?.onGridChanged(it) }
        radiusSeek.setOnSeekBarChangeListener(seekListener { panelListener?.onRadiusChanged(it) })
        distanceSeek.setOnSeekBarChangeListener(seekListener { panelListener?.onDistanceChanged(it) })
    }

    fun setPanelListener(listener: CollagePanelListener) {
        panelListener = listener
    }

    fun setRadiusCollage(value: Float) {
        // A fraction becomes progress by truncation, so 0.37 gives 37 and 0.999 gives 99. SeekBar
        // clamps values outside 0..1 to the ends of the bar.
        radiusSeek.progress = (value * SEEK_MAX).toInt()
    }

    fun setDistanceCollage(value: Float) {
        distanceSeek.progress = (value * SEEK_MAX).toInt()
    }

    fun showGrids() {
        gridsPage.visibility = View.VISIBLE
        backgroundsPage.visibility = View.GONE
        open()
    }

    fun showBackgrounds() {
        gridsPage.visibility = View.GONE
        backgroundsPage.visibility = View.VISIBLE
        open()
    }

    fun closePanel() = close()

    private fun label(text: Int) = TextView(context).apply {
        setText(text)
        setTextColor(Color.WHITE)
    }

    // Only the user's moves are reported; setRadiusCollage/setDistanceCollage stay silent
    private fun seekListener(onValue: (Float) -> Unit) = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // For example, progress 25 is reported as 0.25.
            if (fromUser) onValue(progress.toFloat() / SEEK_MAX)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

        override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
    }

    /**
     * Colours first, then gradients, then pictures (with their small previews).
     */
    private inner class BackgroundAdapter : RecyclerView.Adapter<BackgroundAdapter.Holder>() {
        /**
         * Adapter positions index this list: the nine COLORS first, then every gradient, then
         * every picture.
         */
        private val items: List<Any> = listOf<Any>() + COLORS + CollageGradient.values() + CollageImage.values()

        inner class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val size = dpToPxInt(48)
            return Holder(ImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = RecyclerView.LayoutParams(size, size).apply { marginEnd = dpToPxInt(8) }
            })
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            // Anything that is neither a gradient nor a picture is an Int colour and is shown as a
            // plain ColorDrawable.
            val drawable: Drawable? = when (item) {
                is CollageGradient -> item.createDrawable()
                is CollageImage -> ContextCompat.getDrawable(holder.image.context, item.previewRes)
                else -> ColorDrawable(item as Int)
            }
            holder.image.setImageDrawable(drawable)
            // The click listener is set again on every bind, so a recycled holder reports the item
            // now at its position, not the one it showed before.
            holder.image.setOnClickListener {
                when (item) {
                    is CollageGradient -> {
                        Tracker.trackCollageBackgroundTap(CollageOption.Gradient)
                        Tracker.trackCollageGradientTap(item)
                    }
                    is CollageImage -> {
                        Tracker.trackCollageBackgroundTap(CollageOption.Image)
                        Tracker.trackCollageImageTap(item)
                    }
                    else -> Tracker.trackCollageBackgroundTap(CollageOption.Color)
                }
                // The tapped item itself is passed on as an Int, CollageGradient or CollageImage,
                // matching the listener's Any background.
                panelListener?.onCollageBackgroundChanged(item)
            }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        private const val SEEK_MAX = 100
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

        /**
         * Plain ARGB colours, fully opaque, offered before the gradients.
         */
        private val COLORS = listOf(
            Color.WHITE, Color.BLACK, 0xFF9E9E9E.toInt(), 0xFFF44336.toInt(), 0xFFFF9800.toInt(),
            0xFFFFEB3B.toInt(), 0xFF4CAF50.toInt(), 0xFF2196F3.toInt(), 0xFF9C27B0.toInt()
        )
    }
}
