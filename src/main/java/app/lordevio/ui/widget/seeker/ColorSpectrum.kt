package app.lordevio.ui.widget.seeker

import android.graphics.Color

/**
 * The colour slider's spectrum: white, the hues round the wheel, then black, evenly spaced.
 */
object ColorSpectrum {

    private val COLORS = intArrayOf(
        Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.BLACK
    )

    fun colors(): IntArray = COLORS.copyOf()

    fun positions(): FloatArray = FloatArray(COLORS.size) { it / (COLORS.size - 1f) }

    /**
     * The colour at offset (0..1), blended between its two neighbours.
     */
    fun colorFor(offset: Float): Int {
        val scaled = offset.coerceIn(0f, 1f) * (COLORS.size - 1)
        val index = scaled.toInt().coerceAtMost(COLORS.size - 2)
        val fraction = scaled - index
        val from = COLORS[index]
        val to = COLORS[index + 1]
        fun blend(shift: Int) = (((from shr shift) and 0xFF) + (((to shr shift) and 0xFF) - ((from shr shift) and 0xFF)) * fraction).toInt()
        return Color.rgb(blend(16), blend(8), blend(0))
    }
}
