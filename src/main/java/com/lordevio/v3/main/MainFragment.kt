package com.lordevio.v3.main

import android.os.Bundle
import android.view.View
import app.premium.tracking.PremiumSource
import com.lordevio.core.items.Feature
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.router.Action
import com.lordevio.v3.main.widget.FeatureRecyclerView
import fast.motion.app.R

/**
 * The tools page of the main screen: the feature cards, then one entry for each tool the router
 * handles.
 */
@Layout(layout = R.layout.main_fragment)
class MainFragment : MainBaseFragment() {

    private val tools = mapOf(
        R.id.toolSlow to Action.Slow,
        R.id.toolFast to Action.Fast,
        R.id.toolSlowFast to Action.SlowFast,
        R.id.toolReverse to Action.Reverse,
        R.id.toolMerge to Action.Merge,
        R.id.toolMusic to Action.Music,
        R.id.toolCollage to Action.Collage,
        R.id.toolStopMotion to Action.StopMotion
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<FeatureRecyclerView>(R.id.features).featureListener = ::onFeatureClick
        tools.forEach { (id, type) ->
            // Debounced, so a double tap starts one project
            view.findViewById<View>(id).setOnClickListener { pushAction { router?.performAction(project, type) } }
        }
    }

    private fun onFeatureClick(feature: Feature) {
        when (feature) {
            // The Pro screen sells only when it knows its source; the card stands among the pack cards
            Feature.Pro -> router?.openSubscription(PremiumSource.StorePack.createBundle())
            // The code names no target for the cross-promo card
            Feature.Promo -> Unit
            else -> feature.pack?.let { router?.openPack(it, Bundle()) }
        }
    }
}
