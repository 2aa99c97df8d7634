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

    // Setting the filter also records it for back and immediately pushes the current seek
    // positions into it.
    var adjustFilter: AdjustFilter? = null
        set(value) {
            field = value
            startAdjustFilter = value
            bindSeekListeners()
        }
    var startAdjustFilter: AdjustFilter? = null

    init {
        inflate(context, R.layout.layout_bottom_contrast, this)
        clean.setOnClickListener {
            resetSeekViews()
        }
        done.setOnClickListener {
            close()
        }
        back.setOnClickListener {
            // Reassigns the filter held at the last assignment, and the setter reapplies the
            // current seek positions.
            adjustFilter = startAdjustFilter
            close()
        }
    }

    private fun resetSeekViews() {
        brightness.reset()
        contrast.reset()
        saturation.reset()
    }

    private fun bindSeekListeners() {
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

    // Seek values lie in 0..1. Brightness maps to -1..1 and contrast and saturation to 0..2, so
    // 0.5 gives 0, 1 and 1.
    private fun Float.toBrightness() = (this - 0.5f) * 2
    private fun Float.toContrast() = this * 2
    private fun Float.toSaturation() = this * 2
}
