// Stand-in for the GL player's colour adjustment filter. The values are what the user picks and
// what the export reads; without GL nothing is drawn with them.
package com.lordevio.core.filter.adjust

import filter.VideoFilter

class AdjustFilter : VideoFilter() {
    private var brightnessValue = 0f
    private var contrastValue = 1f
    private var saturationValue = 1f

    // -1..1, 0 leaves the picture as it is
    val brightness: Float get() = brightnessValue

    // 0..2, 1 leaves the picture as it is
    val contrast: Float get() = contrastValue
    val saturation: Float get() = saturationValue

    val isIdentity: Boolean get() = brightness == 0f && contrast == 1f && saturation == 1f

    fun setBrightness(value: Float) {
        brightnessValue = value
    }

    fun setContrast(value: Float) {
        contrastValue = value
    }

    fun setSaturation(value: Float) {
        saturationValue = value
    }
}
