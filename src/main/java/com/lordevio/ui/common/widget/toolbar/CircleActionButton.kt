/*
 * Draws a fixed-size round button whose background is a colored oval, optionally topped by a
 * tinted icon, inside a white ripple clipped to the same oval. Construction reads colors and the
 * icon from XML, tints the icon, then builds the layered background. Later calls can change the
 * icon color, which retints the existing drawables, or swap the icon, which rebuilds the whole
 * background. Measuring asks for the default size plus padding.
 */
package com.lordevio.ui.common.widget.toolbar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import com.lordevio.ui.base.extensions.dpToPxInt
import fast.motion.app.R
import com.lordevio.ui.base.extensions.ViewUtils

class CircleActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Filled from XML or by the setters; null means no color was given.
     */
    private var circleColor: ColorStateList? = null
    private var iconColor: ColorStateList? = null
    private var secondaryColor: ColorStateList? = null
    private var backgroundDrawable: Drawable? = null
    private var iconDrawable: Drawable? = null
    private var circleDrawable: Drawable? = null

    /**
     * Tints are applied before the background exists, so at this point only the icon is tinted;
     * circleDrawable is still null.
     */
    init {
        readAttributes(context, attrs, defStyleAttr)
        updateTints()
        buildBackground()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Without XML attributes every color and the icon stay null.
        if (attrs == null) return
        with(context.theme.obtainStyledAttributes(attrs, R.styleable.CircleActionButton, defStyleAttr, 0)) {
            try {
                circleColor = ViewUtils.getColorStateList(context, this, R.styleable.CircleActionButton_circleColor)
                iconColor = ViewUtils.getColorStateList(context, this, R.styleable.CircleActionButton_iconColor)
                secondaryColor = ViewUtils.getColorStateList(context, this, R.styleable.CircleActionButton_secondaryColor)
                iconDrawable = ViewUtils.getDrawable(context, this, R.styleable.CircleActionButton_iconDrawable)
            } finally {
                // Runs even if a lookup throws, so the typed array is always returned to the pool.
                recycle()
            }
        }
    }

    private fun buildBackground() {
        // The icon is tinted with iconColor only when both are set.
        iconColor?.let { color ->
            iconDrawable?.let { DrawableCompat.setTintList(DrawableCompat.wrap(it), color) }
        }

        // Both ovals share one shape: the white one is the ripple mask, the other the visible circle.
        val shape = OvalShape()
        val cover = ShapeDrawable(shape).apply { paint.color = Color.WHITE }
        val circle = ShapeDrawable(shape).apply {
            // Only the state list's default color is painted here; with no circle color the oval
            // is transparent but still masks the ripple.
            paint.color = circleColor?.defaultColor ?: Color.TRANSPARENT
        }
        circleDrawable = circle

        val icon = iconDrawable
        // Without an icon the layer list holds just the circle, so the button shows as a plain
        // colored disc.
        val layers = if (icon == null) {
            LayerDrawable(arrayOf<Drawable>(circle))
        } else {
            LayerDrawable(arrayOf(circle, icon))
        }
        // The white cover is the mask, so the white ripple stays inside the oval.
        backgroundDrawable = RippleDrawable(ColorStateList.valueOf(Color.WHITE), layers, cover)
        background = backgroundDrawable
    }

    fun setCircleColor(color: Int) {
        circleColor = ColorStateList.valueOf(color)
    }

    fun setIconColor(color: Int) {
        // Retints the current icon and circle drawables in place without rebuilding the
        // background.
        iconColor = ColorStateList.valueOf(color)
        updateTints()
    }

    fun setIconResource(resId: Int) {
        iconDrawable = AppCompatResources.getDrawable(context, resId)
        // Rebuilds every layer so the new icon is placed over the circle.
        buildBackground()
    }

    private fun tintCircle() {
        circleDrawable?.setTintList(circleColor)
    }

    private fun updateTints() {
        iconDrawable?.setTintList(iconColor)
        tintCircle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, 36 dp plus 8 px of padding on each side is the desired width, which the
        // parent's spec may then shrink or override.
        val width = paddingLeft + paddingRight + DEFAULT_SIZE
        val widthSize = resolveSizeAndState(width, widthMeasureSpec, 1)
        val height = paddingBottom + paddingTop + DEFAULT_SIZE
        val heightSize = resolveSizeAndState(height, heightMeasureSpec, 1)
        setMeasuredDimension(widthSize, heightSize)
    }

    companion object {
        /**
         * Evaluated once, when the companion object is first used.
         */
        private val DEFAULT_SIZE = dpToPxInt(36)
    }
}
