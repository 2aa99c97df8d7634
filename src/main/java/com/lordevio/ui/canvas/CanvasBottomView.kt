/*
 * A bottom sheet with two tabs: one picks a canvas aspect ratio, the other picks a cover type such
 * as none, color, gradient or blur, and every change goes to a delegate. Once the layout is
 * inflated, listeners on the tabs, lists and seekers all lead into selectTab, setCurrentRatio or
 * setCurrentBackground. A change of tab or cover type runs animateSections. It shows the matching
 * controls, sends the visible control's value as the background, and animates both container
 * heights and the divider alpha. currentRatio and currentBackground hold the last values sent, so
 * repeated selections do not reach the delegate twice.
 */
package com.lordevio.ui.canvas

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import app.lordevio.common.item.Ratio
import app.lordevio.filter.canvas.model.CanvasBackground
import app.lordevio.filter.canvas.model.CanvasGradient
import app.lordevio.filter.canvas.model.CanvasType
import app.lordevio.ui.button.IconActionButton
import app.lordevio.ui.widget.seeker.ColorSeekView
import app.lordevio.ui.widget.seeker.CommonSeekView

import com.lordevio.ui.collage.enums.CollageGradient
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import com.lordevio.ui.common.widget.tabs.TabsView

import fast.motion.app.R

import fast.motion.app.R.id as ViewIds

import com.lordevio.ui.base.extensions.dpToPxInt

import com.lordevio.ui.base.extensions.heightProperty
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show

class CanvasBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LazyBottomSheetView(context, attrs, defStyleAttr) {

    /**
     * Receives background and ratio changes; while it is null, changes are still cached but go
     * nowhere.
     */
    var delegate: CanvasBottomViewDelegate? = null
    override var inflateViewLayout: Int = R.layout.canvas_bottom_view

    /**
     * 0 is the ratio tab and 1 the cover tab; any other value collapses both containers in
     * animateSections.
     */
    private var tabIndex = 0
    /**
     * Kept so a running height animation can be cancelled before the next one starts.
     */
    private var currentAnimator: AnimatorSet? = null

    /**
     * Last ratio sent to the delegate; because it starts at Original, picking Original first sends
     * nothing.
     */
    private var currentRatio: Ratio = Ratio.Original
    /**
     * Holds an Int color, a CollageGradient or the blur seeker's value, compared with != to drop
     * repeats; starting at Color.BLACK means choosing None first does not dispatch.
     */
    private var currentBackground: Any = Color.BLACK
    /**
     * Cover type picked in the type list, read by animateSections on the cover tab.
     */
    private var currentType: CanvasType = CanvasType.None

    init {
        isClickable = true
        isFocusable = true

        // Child views are available only once the layout has been inflated.
        doOnInflate {
            // Dragging the color seeker dispatches the color directly, without re-running the
            // section layout.
            findViewById<ColorSeekView>(ViewIds.canvasColor).onColorListener = { color -> setCurrentBackground(color) }
            findViewById<TabsView>(ViewIds.canvasTabs).setTitles(
                listOf(
                    context.getString(R.string.canvas_tab_ratio),
                    context.getString(R.string.canvas_tab_cover)
                )
            )
            findViewById<TabsView>(ViewIds.canvasTabs).setSelectListener { index -> selectTab(index, true) }
            // Sets tabIndex to the ratio tab, the first title, and sizes the containers for it
            // right after inflation.
            selectTab(index = 0, animate = false)
            findViewById<CanvasTypeListView>(ViewIds.canvasType)
                .canvasAdapter
                .setOnSelectListener { type ->
                    currentType = type
                    // Re-running the layout for the new type also sends that type's current
                    // control value as the background.
                    animateSections(true)
                }
            findViewById<CanvasGradientListView>(ViewIds.canvasGradient)
                .gradientAdapter
                .setOnSelectListener { gradient -> setCurrentBackground(gradient) }
            findViewById<CanvasRatioListView>(ViewIds.canvasRatio)
                .ratioAdapter
                .setOnSelectListener { ratio -> setCurrentRatio(ratio) }
            findViewById<CommonSeekView>(ViewIds.blurRadius).setOnSeekListener { value -> setCurrentBackground(value) }
            // Cancel and apply both only call close(); values already sent to the delegate stay as
            // they are.
            findViewById<IconActionButton>(ViewIds.cancelButton).setOnClickListener { close() }
            findViewById<IconActionButton>(ViewIds.applyButton).setOnClickListener { close() }
        }
    }

    /**
     * Returns the measured height, first measuring with no size constraint if the view reports 0,
     * so a container can be sized for a control that has not been laid out yet.
     */
    private fun measureHeight(view: View): Int {
        return if (view.measuredHeight == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            view.measuredHeight
        } else view.measuredHeight
    }

    /**
     * A CollageGradient becomes a CanvasGradient built from its start color, end color and angle;
     * colors and blur values go to the delegate unchanged.
     */
    private fun dispatchBackground(background: Any) {
        when (background) {
            is CollageGradient -> delegate?.setCanvasBackground(
                CanvasGradient(background.startColor, background.endColor, background.angle)
            )
            else -> delegate?.setCanvasBackground(background)
        }
    }

    private fun dispatchRatio(ratio: Ratio) {
        delegate?.setCanvasRatio(ratio)
    }

    private fun selectTab(index: Int, animate: Boolean) {
        tabIndex = index
        animateSections(animate)
    }

    /**
     * Shows the controls for the current tab and cover type and picks a top height (ratio list or
     * type list) and a bottom height (the cover's control, or 0). It then animates both containers
     * and the divider alpha toward those values. On the cover tab it also passes the shown
     * control's current value to setCurrentBackground, so switching types brings back that
     * control's value.
     */
    private fun animateSections(animate: Boolean) {
        val newBottomHeight: Int
        val newTopHeight: Int
        // The divider stays hidden unless a cover control is shown below the type list.
        var newDividerAlpha = 0f

        when (tabIndex) {
            0 -> {
                findViewById<CanvasRatioListView>(ViewIds.canvasRatio).show()
                findViewById<CanvasTypeListView>(ViewIds.canvasType).hide()
                findViewById<ColorSeekView>(ViewIds.canvasColor).hide()
                findViewById<CanvasGradientListView>(ViewIds.canvasGradient).hide()
                findViewById<ColorSeekView>(ViewIds.canvasColor).hide()
                findViewById<CommonSeekView>(ViewIds.blurRadius).hide()
                // The ratio tab uses only the top container, sized by the ratio list's
                // screen-scaled height.
                newTopHeight = findViewById<CanvasRatioListView>(ViewIds.canvasRatio).calculatedHeight.toInt()
                newBottomHeight = 0
            }
            1 -> {
                findViewById<CanvasRatioListView>(ViewIds.canvasRatio).hide()
                (findViewById<CanvasTypeListView>(ViewIds.canvasType)).show()
                when (currentType) {
                    CanvasType.Color -> {
                        findViewById<ColorSeekView>(ViewIds.canvasColor).show()
                        findViewById<CanvasGradientListView>(ViewIds.canvasGradient).hide()
                        findViewById<CommonSeekView>(ViewIds.blurRadius).hide()
                        newDividerAlpha = 1f
                        newBottomHeight = measureHeight(findViewById<ColorSeekView>(ViewIds.canvasColor))
                        setCurrentBackground(findViewById<ColorSeekView>(ViewIds.canvasColor).color)
                    }
                    CanvasType.None -> {
                        findViewById<ColorSeekView>(ViewIds.canvasColor).hide()
                        findViewById<CanvasGradientListView>(ViewIds.canvasGradient).hide()
                        findViewById<CommonSeekView>(ViewIds.blurRadius).hide()
                        newBottomHeight = 0
                        // None always sets black, which is also the initial cached background.
                        setCurrentBackground(Color.BLACK)
                    }
                    CanvasType.Gradient -> {
                        findViewById<ColorSeekView>(ViewIds.canvasColor).hide()
                        findViewById<CanvasGradientListView>(ViewIds.canvasGradient).show()
                        findViewById<CommonSeekView>(ViewIds.blurRadius).hide()
                        newDividerAlpha = 1f
                        newBottomHeight = measureHeight(findViewById<CanvasGradientListView>(ViewIds.canvasGradient))
                        // Uses the adapter's selected gradient, so returning to Gradient restores
                        // the last pick.
                        setCurrentBackground(findViewById<CanvasGradientListView>(ViewIds.canvasGradient).gradientAdapter.selectedItem())
                    }
                    CanvasType.Blur -> {
                        findViewById<ColorSeekView>(ViewIds.canvasColor).hide()
                        findViewById<CanvasGradientListView>(ViewIds.canvasGradient).hide()
                        findViewById<CommonSeekView>(ViewIds.blurRadius).show()
                        newDividerAlpha = 1f
                        newBottomHeight = measureHeight(findViewById<CommonSeekView>(ViewIds.blurRadius))
                        setCurrentBackground(findViewById<CommonSeekView>(ViewIds.blurRadius).value)
                    }
                    else -> newBottomHeight = 0
                }
                newTopHeight = findViewById<CanvasTypeListView>(ViewIds.canvasType).calculatedHeight.toInt()
            }
            else -> {
                newTopHeight = 0
                newBottomHeight = 0
            }
        }
        // Adds 16dp of spacing only when a bottom control is shown: a 120px control at density 2
        // gives 120 + 32 = 152px, while 0 stays 0 so the container collapses fully.
        val correctBottomHeight = if (newBottomHeight != 0) newBottomHeight + dpToPxInt(16) else newBottomHeight
        val heightAnimators = arrayListOf<Animator>()
        heightAnimators += ObjectAnimator.ofInt(findViewById<FrameLayout>(ViewIds.topContainer), heightProperty(), newTopHeight)
        heightAnimators += ObjectAnimator.ofInt(findViewById<FrameLayout>(ViewIds.bottomContainer), heightProperty(), correctBottomHeight)
        heightAnimators += ObjectAnimator.ofFloat(findViewById<View>(ViewIds.bottomDivider), View.ALPHA, newDividerAlpha)
        // Cancelling first stops an older set from driving the same properties; each
        // ObjectAnimator given only an end value starts from the property's current value, so an
        // interrupted change continues from where it stopped.
        currentAnimator?.cancel()
        currentAnimator = AnimatorSet().apply { playTogether(heightAnimators) }.also { animator -> animator.start() }
    }

    /**
     * Caches and dispatches only when the value differs from the last one, so re-selecting a cover
     * or re-running animateSections does not notify the delegate again.
     */
    private fun setCurrentBackground(background: Any) {
        if (currentBackground != background) {
            currentBackground = background
            dispatchBackground(currentBackground)
        }
    }

    /**
     * Applies the same change-only rule to the ratio.
     */
    private fun setCurrentRatio(ratio: Ratio) {
        if (currentRatio != ratio) {
            currentRatio = ratio
            dispatchRatio(ratio)
        }
    }

    /**
     * Builds a CanvasBackground from the cached value, converting a CollageGradient just as
     * dispatchBackground does, so callers can read the state without the delegate.
     */
    fun getCanvasBackground(): CanvasBackground {
        return when (currentBackground) {
            is CollageGradient -> {
                val gradient = currentBackground as CollageGradient
                CanvasBackground.from(CanvasGradient(gradient.startColor, gradient.endColor, gradient.angle))
            }
            else -> CanvasBackground.from(currentBackground)
        }
    }

    /**
     * Implemented by the host; background arrives as an Int color, a CanvasGradient or the blur
     * seeker's value.
     */
    interface CanvasBottomViewDelegate {
        fun setCanvasBackground(background: Any)
        fun setCanvasRatio(ratio: Ratio)
    }
}
