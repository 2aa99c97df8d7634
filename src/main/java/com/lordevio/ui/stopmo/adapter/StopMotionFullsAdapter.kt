/*
 * Pages through the shot files, giving each page an ImageView that fills the page and loads its
 * file with Glide. setImages swaps the list and, together with POSITION_NONE, makes the pager
 * rebuild every page.
 */
package com.lordevio.ui.stopmo.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import java.io.File

/**
 * One full-size page per stop-motion shot.
 */
class StopMotionFullsAdapter(
    private val context: Context,
    private var files: List<File>
) : PagerAdapter() {

    fun setImages(files: List<File>) {
        this.files = files
        notifyDataSetChanged()
    }

    override fun getCount(): Int = files.size

    /**
     * The key instantiateItem returns is the page's ImageView itself, so identity comparison
     * matches a page to its key.
     */
    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

    // Pages are rebuilt after a change, so a deleted shot does not stay on screen
    override fun getItemPosition(any: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        Glide.with(context).load(files[position]).into(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // The key is the view added in instantiateItem, so the cast holds.
        container.removeView(any as View)
    }
}
