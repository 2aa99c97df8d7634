/*
 * A clickable, focusable icon button whose whole look is its own background drawable. Its
 * constructor reads the color, icon and shape attributes from XML and then applies tints. Each
 * measure pass, icon change or shape change rebuilds the layered background at the measured size
 * through ButtonBackgrounds. The color setters only re-tint the existing drawables and do not
 * rebuild the background.
 */
package app.lordevio.ui.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat
import com.lordevio.ui.base.extensions.dpToPxInt as dpToPx
import fast.motion.app.R.styleable as Styleables
import com.lordevio.ui.base.extensions.ViewUtils
import kotlin.math.min

class IconActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    sealed class ButtonShape {
        object Circle : ButtonShape()
        object Square : ButtonShape()
        class RoundedSquare(val radius: Float) : ButtonShape()
    }

    private var circleColor: ColorStateList? = null
    private var iconColor: ColorStateList? = null
    private var backgroundDrawable: Drawable? = null
    private var iconDrawable: Drawable? = null
    /**
     * Holds the fill layer of the current background. It is null until the first rebuild, so
     * tinting it before the first measure has no effect.
     */
    private var circleDrawable: Drawable? = null

    private var shape: ButtonShape = ButtonShape.Circle

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // With no XML attributes, every field keeps its default: no colors, no icon and a Circle
        // shape.
        if (attrs == null) return
        val t = context
            .theme
            .obtainStyledAttributes(attrs, Styleables.IconActionButton, defStyleAttr, 0)

        try {
            circleColor = ViewUtils.getColorStateList(context, t, Styleables.IconActionButton_circleColor)
            iconColor = ViewUtils.getColorStateList(context, t, Styleables.IconActionButton_iconColor)
            ViewUtils.getColorStateList(context, t, Styleables.IconActionButton_secondaryColor)
            iconDrawable = ViewUtils.getDrawable(context, t, Styleables.IconActionButton_icon)

            // Any shape value other than 1, including the default 0, gives a Circle. For example,
            // shape 1 with cornerRadius 0 gives Square, and shape 1 with 8 px gives
            // RoundedSquare(8f).
            val shapeType = t.getInt(Styleables.IconActionButton_shape, 0)
            val radius = t.getDimension(Styleables.IconActionButton_cornerRadius, 0f)

            // Shape type 1 is a square, rounded when a corner radius is set.
            shape = when (shapeType) {
                1 -> if (radius != 0f) {
                    ButtonShape.RoundedSquare(radius = radius)
                } else {
                    ButtonShape.Square
                }

                else -> ButtonShape.Circle
            }
        } finally {
            t.recycle()
        }
    }

    private fun applyIconTint() {
        iconDrawable?.setTintList(iconColor)
        applyCircleTint()
    }

    private fun rebuildBackground() {
        if (iconColor != null) {
            iconDrawable?.let { DrawableCompat.setTintList(DrawableCompat.wrap(it), iconColor) }
        }
        // Before the first measure pass, measuredWidth and measuredHeight are 0, so a rebuild that
        // runs then uses a zero size until onMeasure rebuilds again.
        val icon =
            ButtonBackgrounds.fitIcon(iconDrawable, measuredWidth, measuredHeight)
        val backShape = ButtonBackgrounds.createShape(shape)
        val circle = ShapeDrawable(backShape).apply {
            // The new fill uses only the default color of the state list, or transparent when no
            // state list is set. State colors appear only after applyCircleTint runs on this
            // drawable, which happens through the color setters.
            paint.color = circleColor?.defaultColor ?: Color.TRANSPARENT
        }
        circleDrawable = circle
        backgroundDrawable = ButtonBackgrounds.createBackground(
            backShape,
            circle,
            icon,
            measuredWidth,
            measuredHeight
        )
        setBackground(backgroundDrawable)
    }

    private fun applyCircleTint() {
        circleDrawable?.setTintList(circleColor)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The default edge is the companion size. AT_MOST caps it at the offered size, EXACTLY
        // takes the offered size, and UNSPECIFIED keeps it. For example, if size were 72 px and
        // the parent allowed at most 50, the width would be 50.
        var mWidth: Int = size
        var mHeight: Int = size

        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        val wSize = MeasureSpec.getSize(widthMeasureSpec)

        mWidth = when (wMode) {
            MeasureSpec.AT_MOST -> min(mWidth, wSize)
            MeasureSpec.EXACTLY -> wSize
            else -> mWidth
        }

        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        val hSize = MeasureSpec.getSize(heightMeasureSpec)

        mHeight = when (hMode) {
            MeasureSpec.AT_MOST -> min(mHeight, hSize)

            MeasureSpec.EXACTLY -> hSize

            else -> mHeight
        }

        setMeasuredDimension(mWidth, mHeight)

        // The background is rebuilt on every measure so that it and the fitted icon follow the new
        // size.
        rebuildBackground()
    }

    fun setCircleColor(color: Int) {
        circleColor = ColorStateList.valueOf(color)
        applyIconTint()
    }

    fun setIconColor(color: Int) {
        iconColor = ColorStateList.valueOf(color)
        applyIconTint()
    }

    fun setIconResource(@DrawableRes res: Int) {
        iconDrawable = DrawableLoader.load(context, res)
        rebuildBackground()
    }

    fun setShape(shape: ButtonShape) {
        this.shape = shape
        rebuildBackground()
    }

    companion object {
        val size = dpToPx(36)
    }

    /**
     * This runs after the property initializers, so readAttributes overwrites their defaults. The
     * circle is still null here, so only the icon gets tinted.
     */
    init {
        readAttributes(context, attrs, defStyleAttr)
        applyIconTint()
        isFocusable = true
        isClickable = true
    }
}
