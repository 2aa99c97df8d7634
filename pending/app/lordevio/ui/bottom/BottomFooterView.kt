/*
 * A ConstraintLayout that inflates its footer layout into itself at construction, exposes the
 * generated binding so callers can reach the child views, and sets the footer background drawable.
 */
package app.lordevio.ui.bottom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.ViewBottomFooterBinding
import fast.motion.app.R.drawable as Drawables

class BottomFooterView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, set, defStyleAttr) {

    val binding: ViewBottomFooterBinding = ViewBottomFooterBinding.inflate(LayoutInflater.from(context), this)

    init {
        setBackgroundResource(Drawables.footerBackground)
    }
}
