/*
 * Holds a text style made of a base color from a fixed palette, a fill flag, a font resource and
 * an alignment, all written to a Parcel as ints. The text and fill colors are worked out from the
 * base color. When the style is filled, the base color becomes the background and the text turns
 * black or white. When it is not filled, the text uses the base color and the fill is transparent.
 */
package editor.video.motion.fast.slow.view.widget.editor.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.view.View

import androidx.annotation.FontRes

import fast.motion.app.R

import kotlin.jvm.JvmField

data class Style(
    private val color: Int,
    private val isFill: Boolean = false,
    @FontRes private val font: Int = R.font.roboto,
    val alignment : Int = View.TEXT_ALIGNMENT_CENTER) : Parcelable {
    companion object {

        /**
         * These are indexes into COLORS, so they hold only while white and black stay first and
         * second in the palette.
         */
        private const val WHITE = 0
        private const val BLACK = 1

        val COLORS = listOf(
            "#FFFFFF",
            "#000000",
            "#3897F1",
            "#70C04F",
            "#FDCB5C",
            "#FF8C2F",
            "#ED4A57",
            "#A308BB",
            "#DF8A8F"
        ).map { Color.parseColor(it) }

        fun default() = Style(color = COLORS[WHITE])

        @JvmField
        val CREATOR = object : Parcelable.Creator<Style> {
            override fun createFromParcel(source: Parcel): Style = Style(source)
            override fun newArray(size: Int): Array<Style?> = arrayOfNulls(size)
        }
    }

    fun getTextColor(): Int {
        return if (isFilled()) {
            // Filled white gives black text and filled black gives white text; any other filled
            // color, e.g. orange, also gets black text.
            when (color) {
                COLORS[WHITE] -> COLORS[BLACK]
                COLORS[BLACK] -> COLORS[WHITE]
                else -> COLORS[BLACK]
            }
        } else color
    }

    fun getFillColor(): Int {
        return if (isFilled()) {
            color
        } else {
            Color.TRANSPARENT
        }
    }

    fun getSelectColor(): Int {
        return color
    }

    fun isFilled(): Boolean {
        return isFill
    }

    /**
     * Reads the ints in the order writeToParcel writes them; isFill comes back true only for 1.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        1 == source.readInt(),
        source.readInt(),
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(color)
        writeInt(if (isFill) 1 else 0)
        writeInt(font)
        writeInt(alignment)
    }

    override fun describeContents() = 0
}
