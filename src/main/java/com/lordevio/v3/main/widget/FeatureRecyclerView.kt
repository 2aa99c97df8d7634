/*
 * A horizontal list that owns a FeatureAdapter, builds its rows from the Feature enum, and
 * rebuilds them when billing state changes. It registers with BillingObserver while attached to a
 * window and unregisters on detach. Each updateVisibility callback reloads the list, and the
 * adapter's diff animates cards in or out. featureListener passes straight through to the adapter.
 */
package com.lordevio.v3.main.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.core.items.Feature
import com.lordevio.ui.App
import com.lordevio.ui.base.extensions.getDimensionInt
import com.lordevio.ui.base.factory.BillingListener
import com.lordevio.ui.base.factory.BillingObserver
import com.lordevio.ui.base.factory.isPro
import fast.motion.app.R

class FeatureRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), BillingListener {

    private val adapter: FeatureAdapter

    /**
     * Has no backing field: reads and writes go to the adapter.
     */
    var featureListener: ((Feature) -> Unit)?
        get() = adapter.featureListener
        set(value) {
            adapter.featureListener = value
        }

    init {
        adapter = FeatureAdapter(context, getFeatureList())
        setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        addItemDecoration(FeatureSpacingDecoration(context.getDimensionInt(R.dimen.medium)))
        setAdapter(adapter)
    }

    /**
     * Keeps enum declaration order. Promo is kept only when remote config enables it, and Pro only
     * for users who are not pro. Every other feature is always kept.
     */
    private fun getFeatureList(): List<Feature> = Feature.values().filter {
        when (it) {
            Feature.Promo -> App.remoteConfig().isPromoEnabled
            Feature.Pro -> !App.sessionState.isPro()
            else -> true
        }
    }.toList()


    fun reloadFeatures() {
        adapter.setItems(getFeatureList())
    }

    override fun updateVisibility() {
        reloadFeatures()
    }

    /**
     * Pairing this with the unregister in onDetachedFromWindow limits billing callbacks to the
     * time the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BillingObserver.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BillingObserver.unregister(this)
    }

    class FeatureSpacingDecoration(
        private val spacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: State
        ) {
            // With a non-zero spacing, each card at a position below itemCount gets the gap on its
            // right side only. With spacing 16, every such card, the last included, is followed by
            // 16 px. A spacing of 0 clears all offsets.
            val itemPosition = parent.getChildAdapterPosition(view)
            if (spacing == 0) {
                outRect.setEmpty()
            } else {
                if (itemPosition < state.itemCount) outRect.set(0, 0, spacing, 0)
                else outRect.setEmpty()
            }
        }
    }

}
