/*
 * Wraps a StoreItemView. bind remembers the item and passes it and the preview frame to the view,
 * selection sets the row's selected flag, and lock state comes from the item's availability.
 */
package com.lordevio.ui.tools.widget.bottom.holder

import android.graphics.Bitmap
import com.lordevio.core.items.PackItem
import com.lordevio.ui.base.factory.ProductStore
import com.lordevio.v3.store.widget.StoreItemView

class StoreItemHolder(override val view: StoreItemView, purchaseRepository: ProductStore) : ItemHolder(view, purchaseRepository) {

	var item: PackItem? = null
		private set
	/**
	 * True when the bound item equals the first item of its pack. With no item bound it is also
	 * true, since both sides are null; an item without a pack or pack items gives false.
	 */
	val isFirstInPack: Boolean
		get() {
			val item = item
			val pack = item?.pack
			val items = pack?.items
			val first = if (item != null && pack != null && items != null) items.first()
			else null
			return first == item
		}

	override fun bind(item: PackItem, bitmap: Bitmap?) {
		this.item = item
		view.setItem(item)
		view.bindItem(item, bitmap)
	}

	override fun isLocked(item: PackItem): Boolean = !item.isAvailable
	override fun setSelected(isSelected: Boolean) {
		itemView.isSelected = isSelected
	}
}
