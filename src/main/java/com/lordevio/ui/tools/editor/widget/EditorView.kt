/*
 * Rebuilds its children from a list of properties. Each TextProperty becomes a white 24sp text and
 * each StickerProperty a 96dp Glide-loaded image, centred and tagged with its property; other
 * kinds get no view. updateProgress toggles visibility from those tags, and showProperties
 * reapplies the last progress so new views start in the right state. A long press marks a property
 * for deletion and swaps the delete background for the delete button. Tapping the button hands
 * that property to the remove listener and swaps them back.
 */
package com.lordevio.ui.tools.editor.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lordevio.ui.base.extensions.dpToPxInt
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.StickerProperty
import com.lordevio.ui.edit.player.property.TextProperty
import com.lordevio.ui.tools.editor.OnItemClickListener

/**
 * Texts and stickers laid over the video, each shown while the video is inside its start..end.
 * A long press offers the delete button (which stands in for the delete background meanwhile).
 */
class EditorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var deleteButton: View? = null
    private var deleteBackground: View? = null
    private var itemClickListener: OnItemClickListener? = null
    private var removeListener: ((Property<*>) -> Unit)? = null
    private var changeListener: ((Property<*>) -> Unit)? = null
    private var progress = 0f
    /**
     * Non-null from a long press until stopDeleting; while set, the delete button is shown in
     * place of the background.
     */
    private var deleting: Property<*>? = null

    fun setDeleteButton(view: View) {
        deleteButton = view
        view.hide()
        view.setOnClickListener {
            // With nothing marked, the tap removes nothing and stopDeleting returns early.
            deleting?.let { removeListener?.invoke(it) }
            stopDeleting()
        }
    }

    fun setDeleteBackground(view: View) {
        deleteBackground = view
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnRemoveListener(listener: ((Property<*>) -> Unit)?) {
        removeListener = listener
    }

    fun setOnChangeListener(listener: ((Property<*>) -> Unit)?) {
        changeListener = listener
    }

    fun showProperties(properties: List<Property<*>>) {
        // Cleared first, so the button cannot delete a property whose view is about to be removed.
        stopDeleting()
        removeAllViews()
        properties.forEach { property ->
            val view = when (property) {
                is TextProperty -> TextView(context).apply {
                    this.property = property
                    setTextColor(Color.WHITE)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                }
                is StickerProperty -> ImageView(context).also { Glide.with(it).load(property.value.url).into(it) }
                else -> return@forEach
            }
            // updateProgress finds each view's property through this tag.
            view.tag = property
            view.setOnClickListener { itemClickListener?.onClick(it) }
            view.setOnLongClickListener {
                itemClickListener?.onLongClick(it)
                startDeleting(property)
                // Returning true consumes the long press, so no click follows it.
                true
            }
            // Stickers get a fixed 96dp square; texts wrap their content.
            val size = if (view is ImageView) dpToPxInt(96) else LayoutParams.WRAP_CONTENT
            addView(view, LayoutParams(size, size, Gravity.CENTER))
        }
        updateProgress(progress)
    }

    /**
     * Shows the views whose property covers progress (0 to 1 of the video).
     */
    fun updateProgress(progress: Float) {
        this.progress = progress
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val property = child.tag as? Property<*> ?: continue
            // Both ends count: with start 0.2 and end 0.5, progress 0.5 shows the view and 0.51
            // hides it.
            child.visibility = if (progress >= property.start && progress <= property.end) VISIBLE else GONE
        }
    }

    /**
     * Lays the overlay exactly over surface, so positions in it are positions in the video picture
     * the export is made at.
     */
    fun renderTo(surface: View) {
        // Delete mode is left first, so the button is not visible over the video.
        stopDeleting()
        layoutParams = layoutParams.apply {
            width = surface.width
            height = surface.height
        }
        // Both window positions are subtracted to give the surface's offset in the parent's
        // coordinates. For example, a parent at (0, 100) and a surface at (20, 180) give x 20 and
        // y 80. Without a View parent, here stays (0, 0).
        val here = IntArray(2).also { (parent as? View)?.getLocationInWindow(it) }
        val there = IntArray(2).also { surface.getLocationInWindow(it) }
        x = (there[0] - here[0]).toFloat()
        y = (there[1] - here[1]).toFloat()
    }

    private fun startDeleting(property: Property<*>) {
        deleting = property
        deleteBackground?.hide()
        deleteButton?.show()
    }

    private fun stopDeleting() {
        // Returns early when nothing is marked, so repeated calls leave the background as it is.
        if (deleting == null) return
        deleting = null
        deleteButton?.hide()
        deleteBackground?.show()
    }
}
