/*
 * A row holder for sticker items that loads the sticker image from its URL with Glide. It shows a
 * crown overlay on items the purchase store does not report as purchased. The adapter calls bind
 * and then isLocked for each row, so the crown is refreshed on every bind, while selection keeps
 * the base no-op.
 */
package com.lordevio.ui.tools.widget.bottom.holder

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.lordevio.core.items.PackItem
import com.lordevio.core.items.Sticker
import com.lordevio.ui.base.factory.ProductStore
import fast.motion.app.R
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show

class ImageHolder(view: View, purchaseRepository: ProductStore) : ItemHolder(view, purchaseRepository) {

    /**
     * Both views are looked up once per holder in the inflated sticker layout.
     */
    private val image = view.findViewById<ImageView>(R.id.image)
    private val crown = view.findViewById<ImageView>(R.id.crown)

    private fun loadCrown() {
        // The crown drawable is loaded again through Glide, center-cropped, each time a locked
        // item is bound.
        RequestOptions.bitmapTransform(CenterCrop())
                .also { load ->
                    Glide
                            .with(this@ImageHolder.view)
                            .load(R.drawable.v2_crown_transparent)
                            .apply(load)
                            .into(crown)
                }
    }

    override fun bind(item: PackItem, bitmap: Bitmap?) {
        // A non-Sticker item gives a null model, and the preview bitmap is not used here.
        Glide
                .with(image)
                .load((item as? Sticker)?.url)
                .into(image)
    }

    /**
     * Returns true for locked items; the adapter uses only the crown side effect, not the result.
     */
    override fun isLocked(item: PackItem): Boolean = when {
        purchaseRepository.isPurchased(item) -> {
            crown.hide()
            false
        }
        else -> {
            loadCrown()
            crown.show()
            true
        }
    }
}
