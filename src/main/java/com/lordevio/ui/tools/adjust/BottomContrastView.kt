/*
 * A bottom sheet whose brightness, contrast and saturation seek views drive an AdjustFilter live.
 * Assigning adjustFilter pushes the current seek positions into it and attaches listeners that
 * forward each later seek. onShow records the positions so that back can restore them, done keeps
 * the changes, and clean resets the seek views.
 */
package com.lordevio.ui.tools.adjust

import android.content.Context
import android.util.AttributeSet
import com.lordevio.core.filter.adjust.AdjustFilter
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import fast.motion.app.R
import kotlinx.android.synthetic.main.layout_bottom_contrast.view.*

class BottomContrastView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LazyBottomSheetView(context, attrs, defStyleAttr) {

    // The setter also records the value as startAdjustFilter and rebinds the listeners, so the
    // filter takes the sheet's current positions at once.
    var adjustFilter: AdjustFilter? = null
        set(value) {
            field = value
            startAdjustFilter = value
            bindSeekListeners()
        }
    var startAdjustFilter: AdjustFilter? = null

    // The seek positions when the sheet opened, which back returns to
    private var startValues = FloatArray(3)

    init {
        inflate(context, R.layout.layout_bottom_contrast, this)
        clean.setOnClickListener {
            resetSeekViews()
        }
        done.setOnClickListener {
            close()
        }
        back.setOnClickListener {
            // The seek positions go back to where they were at opening, and reassigning the
            // filter held at the last assignment makes the setter push them into it.
            brightness.value = startValues[0]
            contrast.value = startValues[1]
            saturation.value = startValues[2]
            adjustFilter = startAdjustFilter
            close()
        }
    }

    // Snapshot taken on every opening, so back returns to the positions at this opening, not at an
    // earlier one.
    override fun onShow() {
        startValues = floatArrayOf(brightness.value, contrast.value, saturation.value)
    }

    private fun resetSeekViews() {
        brightness.reset()
        contrast.reset()
        saturation.reset()
    }

    private fun bindSeekListeners() {
        // Values are applied before the listeners are set, so the filter matches the seek views
        // even if no seek follows.
        applyFilterValues()
        brightness.setOnSeekListener { adjustFilter?.setBrightness(it.toBrightness()) }
        contrast.setOnSeekListener { adjustFilter?.setContrast(it.toContrast()) }
        saturation.setOnSeekListener { adjustFilter?.setSaturation(it.toSaturation()) }
    }

    private fun applyFilterValues() {
        adjustFilter?.setBrightness(brightness.value.toBrightness())
        adjustFilter?.setContrast(contrast.value.toContrast())
        adjustFilter?.setSaturation(saturation.value.toSaturation())
    }

    // For a seek value v, brightness is (v - 0.5) * 2, so 0.5 gives 0 and 1 gives 1. Contrast and
    // saturation are v * 2, so 0.5 gives 1.
    private fun Float.toBrightness() = (this - 0.5f) * 2
    private fun Float.toContrast() = this * 2
    private fun Float.toSaturation() = this * 2
}
