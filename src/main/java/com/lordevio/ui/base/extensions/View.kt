package com.lordevio.ui.base.extensions

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Property
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

fun clipOutRect(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
    // Canvas.clipOutRect exists from API 26. Older versions get the same clip from clipRect with
    // DIFFERENCE.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        canvas.clipOutRect(left, top, right, bottom)
    } else {
        @Suppress("DEPRECATION")
        canvas.clipRect(left, top, right, bottom, Region.Op.DIFFERENCE)
    }
}

/**
 * Includes translation, so the rect follows the drawn position. It fills the caller's rect instead
 * of allocating one.
 */
fun View.getBounds(rect: RectF) {
    rect.top = top + translationY
    rect.bottom = bottom + translationY
    rect.left = left + translationX
    rect.right = right + translationX
}

fun resolveSize(desiredSize: Int, measureSpec: Int): Int {
    val mode = View.MeasureSpec.getMode(measureSpec)
    val specSize = View.MeasureSpec.getSize(measureSpec)
    return when (mode) {
        // AT_MOST caps the desired size at the spec size, and UNSPECIFIED keeps it.
        View.MeasureSpec.AT_MOST -> if (desiredSize < specSize) desiredSize else specSize
        View.MeasureSpec.EXACTLY -> specSize
        else -> desiredSize
    }
}

fun View.setMarginTop(value: Int) {
    // Throws ClassCastException unless the params are MarginLayoutParams. Assigning them back
    // requests a layout.
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.topMargin = value
    layoutParams = params
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.disable() {
    isEnabled = false
}

fun View.showAfter(delayMs: Long) {
    postDelayed({ show() }, delayMs)
}

/**
 * A hidden view starts from transparent; a visible one animates from its current alpha, so
 * repeated calls do not flicker.
 */
fun View.fadeIn(duration: Long = 300L) {
    if (visibility != View.VISIBLE) {
        alpha = 0f
        show()
    }
    animate().alpha(1f).setDuration(duration)
}

fun View.fadeOut(duration: Long = 300L) {
    // Hidden at the end only if no fadeIn has raised the alpha again meanwhile.
    animate().alpha(0f).setDuration(duration).withEndAction { if (alpha == 0f) hide() }
}

/**
 * Disables the view for 300 ms, so a second tap cannot start the same action twice.
 */
fun View.blockClicks() {
    isEnabled = false
    postDelayed({ isEnabled = true }, 300L)
}

fun View.globalRect(): Rect = Rect().also { getGlobalVisibleRect(it) }

/**
 * Fills the caller's rect and location array instead of allocating them.
 */
fun View.boundsOnScreen(rect: Rect, location: IntArray) {
    getLocationOnScreen(location)
    rect.set(location[0], location[1], location[0] + width, location[1] + height)
}

/**
 * The layout height, for animators; each set requests a layout.
 */
fun heightProperty(): Property<View, Int> =
    object : Property<View, Int>(Int::class.javaObjectType, "height") {
        override fun get(view: View): Int = view.layoutParams.height

        override fun set(view: View, value: Int) {
            view.layoutParams.height = value
            view.requestLayout()
        }
    }

fun View.hideKeyboard() {
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    manager?.hideSoftInputFromWindow(windowToken, 0)
}

fun Fragment.hideKeyboard() {
    view?.hideKeyboard()
}

/**
 * The top padding becomes the padding set before this call plus the status bar inset, on each
 * dispatch.
 */
fun View.applyStatusBarInset() {
    val paddingTop = paddingTop
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        view.setPadding(view.paddingLeft, paddingTop + statusBar.top, view.paddingRight, view.paddingBottom)
        insets
    }
    ViewCompat.requestApplyInsets(this)
}

fun ImageView.setImage(@DrawableRes resId: Int) {
    setImageResource(resId)
}

fun TextView.applyFont(@FontRes font: Int) {
    typeface = ResourcesCompat.getFont(context, font)
}

fun MenuItem?.hideItem() {
    this?.isVisible = false
}

fun MenuItem?.showItem() {
    this?.isVisible = true
}

object ContainerUtils {

    fun clear(container: ViewGroup) {
        container.removeAllViews()
    }
}

object StatusBarUtils {

    /**
     * Reads the platform's own dimen; 0 where a device does not define it.
     */
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}

/**
 * Reads styled attributes. A resource reference goes through AppCompatResources, so colour state
 * lists and vector drawables resolve on every API level.
 */
object ViewUtils {

    fun getColorStateList(context: Context, attributes: TypedArray, index: Int): ColorStateList? {
        val id = attributes.getResourceId(index, 0)
        return if (id != 0) AppCompatResources.getColorStateList(context, id)
        else attributes.getColorStateList(index)
    }

    fun getDrawable(context: Context, attributes: TypedArray, index: Int): Drawable? {
        val id = attributes.getResourceId(index, 0)
        return if (id != 0) AppCompatResources.getDrawable(context, id) else attributes.getDrawable(index)
    }

    /**
     * The attribute names an array of colours; without it the defaults are returned unchanged.
     */
    fun getColors(context: Context, attributes: TypedArray, index: Int, defaultColors: IntArray): IntArray {
        val id = attributes.getResourceId(index, 0)
        if (id == 0) return defaultColors
        val colors = context.resources.obtainTypedArray(id)
        try {
            return IntArray(colors.length()) { colors.getColor(it, 0) }
        } finally {
            colors.recycle()
        }
    }
}
