/*
 * Base row holder with no-op hooks for binding, selection and lock state, plus the purchase store
 * that subclasses read.
 */
package com.lordevio.ui.tools.widget.bottom.holder

import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.core.items.PackItem
import com.lordevio.ui.base.factory.ProductStore

/**
 * view is open so subclasses can narrow its type.
 */
open class ItemHolder(open val view: View, purchaseRepository: ProductStore) : RecyclerView.ViewHolder(view) {

	open fun bind(item: PackItem, bitmap: Bitmap?) = Unit
	open fun setSelected(isSelected: Boolean) = Unit
	open fun isLocked(item: PackItem): Boolean = false

	val purchaseRepository: ProductStore = purchaseRepository
}
