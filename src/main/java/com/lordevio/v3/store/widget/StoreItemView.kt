package com.lordevio.v3.store.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lordevio.core.items.PackItem
import com.lordevio.core.items.StorePack
import fast.motion.app.R

/**
 * One pack item in a strip: its preview picture over its title. The selected state is the view's
 * own (isSelected), drawn by the layout's background.
 */
class StoreItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var item: PackItem? = null
        private set

    init {
        orientation = VERTICAL
        inflate(context, R.layout.store_item_view, this)
    }

    fun setItem(item: PackItem) {
        this.item = item
        findViewById<TextView>(R.id.title).text = item.title
    }

    /**
     * The picture is the given frame; without one the item's pack picture stands in, and an item
     * outside any pack shows none.
     */
    fun bindItem(item: PackItem, bitmap: Bitmap?) {
        val image = findViewById<ImageView>(R.id.image)
        val pack: StorePack<*>? = item.pack
        when {
            bitmap != null -> image.setImageBitmap(bitmap)
            pack != null -> image.setImageResource(pack.storeImage)
            else -> image.setImageDrawable(null)
        }
    }
}
