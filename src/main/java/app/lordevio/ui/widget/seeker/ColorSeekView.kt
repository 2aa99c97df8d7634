/*
 * A seek bar whose gradient is a color spectrum and which reports the spectrum color at the
 * current value. Its init runs after the parent's init, so the spectrum replaces any gradient read
 * from XML.
 */
package app.lordevio.ui.widget.seeker

import android.content.Context
import android.util.AttributeSet

class ColorSeekView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CommonSeekView(context, set, defStyleAttr) {

    var onColorListener: ((color: Int) -> Unit)? = null

    val color: Int
        get() = colorAt(value)

    override val handlerX: Float
        get() = touchBound.centerX()
    init {
        gradientColors = ColorSpectrum.colors()
        gradientPositions = ColorSpectrum.positions()
    }

    private fun colorAt(offset: Float) = ColorSpectrum.colorFor(offset)

    override fun onValueChanged(v: Float) {
        super.onValueChanged(v)
        onColorListener?.invoke(colorAt(v))
    }

    /**
     * This is empty, so handlerBound keeps the full track width set in onLayout and the whole
     * spectrum is drawn.
     */
    override fun updateHandlePosition() {}
}
