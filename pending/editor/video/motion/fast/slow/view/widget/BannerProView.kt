/*
 * A Pro banner layout that picks its look from a variant string read from the app's remote config
 * when the view is built. The look is applied each time the view is attached to a window. The
 * variants are "black", "crown" and "pink", and any other value gets the fallback look. Every
 * branch sets the same title string. The branches differ only in whether the crown images show,
 * the text colors, the arrow tint and the background color.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import editor.video.motion.fast.slow.App
import fast.motion.app.R

import kotlinx.android.synthetic.main.layout_banner_pro.view.*

class BannerProView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Overwritten in init, so this initial value never reaches updateVariant. It only matters as a
    // string that falls to the else branch.
    private var variant = "default"

    init {
        inflate(context, R.layout.layout_banner_pro, this)
        // Read once per instance, so a later change to the remote config value does not restyle a
        // banner that already exists.
        variant = App.appComponent.remoteConfig().bannerVariant
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Styling runs on every attach, not once in init. Because variant does not change after
        // construction, a repeated attach reapplies the same look.
        updateVariant()
    }

    private fun updateVariant() {
        // The "crown" branch and the else branch differ only in crown visibility. Both use an
        // accent title, black body text, an accent arrow and a white background.
        when (variant) {
            "black" -> {
                crownLeft.visibility = View.GONE
                crownRight.visibility = View.GONE
                textBannerTitle?.text = resources.getString(R.string.title_banner_lordevio_pro)
                textBannerTitle?.setTextColor(ContextCompat.getColor(context, R.color.accent))
                textBanner?.setTextColor(Color.WHITE)
                ImageViewCompat.setImageTintList(imageArrow,
                    ColorStateList.valueOf(Color.WHITE))
                // The "black" look puts white body text and a white arrow on a taupe background.
                layout?.setBackgroundColor(ContextCompat.getColor(context, R.color.taupe))
            }
            "crown" -> {
                crownLeft.visibility = View.VISIBLE
                crownRight.visibility = View.VISIBLE
                textBannerTitle?.text = resources.getString(R.string.title_banner_lordevio_pro)
                textBannerTitle?.setTextColor(ContextCompat.getColor(context, R.color.accent))
                textBanner?.setTextColor(Color.BLACK)
                ImageViewCompat.setImageTintList(imageArrow,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.accent)))
                layout?.setBackgroundColor(Color.WHITE)
            }
            "pink" -> {
                crownLeft.visibility = View.GONE
                crownRight.visibility = View.GONE
                textBannerTitle?.text = resources.getString(R.string.title_banner_lordevio_pro)
                // The title is white here, not accent, because the background of this variant is
                // the accent color.
                textBannerTitle?.setTextColor(Color.WHITE)
                textBanner?.setTextColor(Color.WHITE)
                ImageViewCompat.setImageTintList(imageArrow,
                    ColorStateList.valueOf(Color.WHITE))
                layout?.setBackgroundColor(ContextCompat.getColor(context, R.color.accent))
            }
            else -> {
                // The fallback covers the "default" value and any unrecognized string from remote
                // config.
                crownLeft.visibility = View.GONE
                crownRight.visibility = View.GONE
                textBannerTitle?.text = resources.getString(R.string.title_banner_lordevio_pro)
                textBannerTitle?.setTextColor(ContextCompat.getColor(context, R.color.accent))
                textBanner?.setTextColor(Color.BLACK)
                ImageViewCompat.setImageTintList(imageArrow,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.accent)))
                layout?.setBackgroundColor(Color.WHITE)
            }
        }
    }
}
