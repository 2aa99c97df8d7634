/*
 * A horizontal strip of pack items that hands data, selection and preview frames to an
 * ItemsAdapter it creates and owns. Callers push a list with setItems, react to taps through
 * setListener and read the current choice through selected. The selected index is saved into a
 * Bundle with the view state and applied again on restore, after which the listener hears the
 * restored item again.
 */
package com.lordevio.ui.tools.widget.bottom

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.core.items.Filter
import com.lordevio.core.items.PackItem
import com.lordevio.ui.base.extensions.getDimension
import com.lordevio.v3.store.ItemSpacingDecoration
import com.lordevio.ui.tools.widget.bottom.adapter.ItemsAdapter
import fast.motion.app.R

class ItemsRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
		RecyclerView(context, attrs, defStyle) {

	/**
	 * Created once per view, so the selection state it holds lives as long as the view.
	 */
	private val adapter: ItemsAdapter = ItemsAdapter(context)

	init {
		layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
		setAdapter(adapter)
		// The same normal dimension, cut to whole pixels, is passed as both spacing arguments of
		// the decoration.
		context.getDimension(R.dimen.normal).toInt().let { ItemSpacingDecoration(it, it) }.also(::addItemDecoration)
	}

	val selected: PackItem? get() = adapter.selected

	/**
	 * Wraps the parent state with the selected index, which is -1 when nothing is selected, so
	 * both survive recreation.
	 */
	override fun onSaveInstanceState(): Parcelable? = Bundle().apply {
		putParcelable("superState", super.onSaveInstanceState())
		putInt("position", adapter.selectedIndex)
	}

	override fun onRestoreInstanceState(bundle: Parcelable) {
		// A state not written by onSaveInstanceState goes straight to RecyclerView unchanged.
		if (bundle !is Bundle) {
			super.onRestoreInstanceState(bundle)
			return
		}

		var viewState = bundle.getParcelable<Parcelable>("superState")
		// Only the index is restored; holders show it on their next bind. If the saved index is
		// -1, selected is null and the listener is not called.
		adapter.selectIndex(bundle.getInt("position"))
		// Re-notify the listener about the restored selection
		adapter.selected?.let { adapter.listener?.invoke(it) }

		super.onRestoreInstanceState(viewState)
	}

	fun refreshItem(item: PackItem) {
		// indexOf relies on PackItem equality; a null list or an item not in it leaves the strip
		// untouched.
		val position = adapter.items?.indexOf(item)
		if (position == null || position == -1) return
		adapter.notifyItemChanged(position)
	}

	/**
	 * Moves the index without redrawing holders or calling the listener.
	 */
	fun setSelectedIndex(index: Int) = adapter.setSelectedIndex(index)
	fun setListener(listener: ((PackItem?) -> Unit)?) {
		adapter.listener = listener
	}

	fun clearSelection() = adapter.clearSelection()

	/**
	 * The item after the selected one, or null with no selection or at the end of the list.
	 */
	fun nextItem(): PackItem? =
		if (adapter.selectedIndex == -1) null else adapter.items?.getOrNull(adapter.selectedIndex + 1)

	fun setItems(list: List<PackItem>) {
		// Rebinds every row but keeps the selected index, so it may then point at a different
		// item.
		adapter.items = list
	}

	fun setPreviewFrame(bitmap: Bitmap?) {
		adapter.setPreviewFrame(bitmap)
	}
}
