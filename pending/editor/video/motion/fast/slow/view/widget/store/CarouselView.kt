/*
 * Custom layout that inflates the carousel layout into itself on construction and shows items in
 * its ViewPager2 with id pager. setItems installs a new CarouselAdapter on the pager each time it
 * is called. A page-change callback is registered when the view is attached and unregistered when
 * it is detached, so the pager holds it only while the view is in a window.
 */
package editor.video.motion.fast.slow.view.widget.store

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import fast.motion.app.R

class CarouselView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {}

    init {
        inflateViews()
    }

    private fun inflateViews() {
        // Passing this as root adds the inflated children to this view, so the pager lookups below
        // can find them.
        inflate(context, R.layout.layout_store_carousel, this)
    }

    fun setItems(carouselItems: List<CarouselModel>) {
        findViewById<ViewPager2>(R.id.pager).adapter = CarouselAdapter(context!!, carouselItems)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The nullable lookup and safe call let detaching finish even if no view with that id is
        // found.
        findViewById<ViewPager2?>(R.id.pager)?.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<ViewPager2>(R.id.pager).registerOnPageChangeCallback(pageChangeCallback)
    }
}
