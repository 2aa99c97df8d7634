/*
 * Shows six image tabs from a layout and keeps one of them selected, reporting the selected view
 * id through selectedListener. Clicks go through onClick into setSelected, the only place that
 * changes selectedView and fires the callback. The selected id is written to SavedState on save
 * and matched against tabViews on restore.
 */
package com.lordevio.ui.tools.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.files.FeatureFlags
import fast.motion.app.R
import java.util.HashMap

class ToolsPanelView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    var selectedListener: ((selectedId: Int) -> Unit)? = null
    private var viewCache: HashMap<Int, View>? = null
    private var selectedView: ImageView? = null
    private var tabViews: Array<ImageView>? = null

    init {
        inflate(context, R.layout.v2_layout_tools_panel, this)
        // selectedListener is still null at this point, so selecting the filters tab during
        // construction fires no callback.
        setSelected(findCachedView(R.id.filters) as ImageView?)
        // Both branches hold the same six ids, so the flag changes only the array order, which
        // matters only for the order of iteration on restore.
        tabViews = if (FeatureFlags.audioRecord()) {
            arrayOf(
                    findCachedView(R.id.music) as ImageView,
                    findCachedView(R.id.record) as ImageView,
                    findCachedView(R.id.filters) as ImageView,
                    findCachedView(R.id.colorAdjustment) as ImageView,
                    findCachedView(R.id.text) as ImageView,
                    findCachedView(R.id.stickers) as ImageView
            )
        } else {
            arrayOf(
                    findCachedView(R.id.filters) as ImageView,
                    findCachedView(R.id.colorAdjustment) as ImageView,
                    findCachedView(R.id.text) as ImageView,
                    findCachedView(R.id.stickers) as ImageView,
                    findCachedView(R.id.record) as ImageView,
                    findCachedView(R.id.music) as ImageView
            )
        }
        tabViews?.forEach { it.setOnClickListener(this) }
    }

    /**
     * Passing null clears the selection without a callback. A non-null view notifies the listener
     * even if it was already selected.
     */
    private fun setSelected(view: ImageView?) {
        selectedView = view
        if (view != null) {
            selectedListener?.invoke(view.id)
        }
    }

    fun clearSelection() {
        setSelected(null)
    }

    override fun onClick(v: View?) {
        if (v != null) {
            setSelected(v as ImageView)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        tabViews?.forEach {
            // If no tab matches, for example a saved id of 0 meaning nothing was selected, the
            // current selection stays as it is.
            if (it.id == state.selectedId) setSelected(it)
        }
        super.onRestoreInstanceState(state.superState)
    }

    override fun onSaveInstanceState(): Parcelable {
        // 0 is stored when no tab is selected.
        return SavedState(super.onSaveInstanceState()!!).apply { selectedId = selectedView?.id ?: 0 }
    }

    // Looks up a child view by id, caching the result.
    fun findCachedView(id: Int): View? {
        // The map is created on first use. Ids whose lookup returns null are not stored, so they
        // are searched in the hierarchy again on every call.
        val cache = viewCache
                ?: HashMap<Int, View>().also { viewCache = it }
        return cache[id]
                ?: findViewById<View>(id).also {
                    if (it != null) cache[id] = it
                }
    }

    class SavedState : BaseSavedState {

        var selectedId: Int = 0

        /**
         * Reads must follow the same order as writeToParcel: superclass state first, then
         * selectedId.
         */
        constructor(parcel: Parcel) : super(parcel) {
            selectedId = parcel.readInt()
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(selectedId)
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which the Parcelable mechanism requires.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState = SavedState(parcel)
                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }
}
