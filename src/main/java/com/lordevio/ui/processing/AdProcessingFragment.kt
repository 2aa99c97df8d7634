/*
 * Adds an ad step to the processing screen. On a fresh creation with the interstitials flag on, it
 * waits 600 ms on the app handler, then asks the ad manager to wait for an interstitial. It hands
 * over a callback that shows the interstitial.
 */
package com.lordevio.ui.processing

import android.os.Bundle
import android.view.View
import app.files.FeatureFlags
import com.lordevio.ui.App
import com.lordevio.ui.ads.AdManager
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.annotation.Screen
import fast.motion.app.R

@Screen
@Layout(layout = R.layout.v2_fragment_processing)
class AdProcessingFragment : ProcessingFragment() {


    private val interstitialAction: (() -> Unit) = ShowInterstitialAction

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The saved state is null only on a first creation, so a rotation or restore does not
        // queue a second ad request.
        if (savedInstanceState == null && FeatureFlags.interstitials.isEnabled) {
            App.handler.postDelayed({
                // Exceptions from the ad manager are printed and swallowed, so they cannot crash
                // the processing screen.
                try {
                    AdManager.adManager.waitForInterstitial(interstitialAction)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 600)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private object ShowInterstitialAction : (() -> Unit) {
        override fun invoke() {
            AdManager.adManager.showInterstitial()
        }

    }
}
