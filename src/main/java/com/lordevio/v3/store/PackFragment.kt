package com.lordevio.v3.store

import android.os.Bundle
import android.view.View
import com.lordevio.core.items.StorePack
import com.lordevio.ui.App
import com.lordevio.ui.base.BaseFragment
import com.lordevio.ui.base.factory.BillingListener
import com.lordevio.ui.base.factory.InAppProduct

/**
 * A pack page in PackActivity. The pack comes from the "pack" argument (the enum ordinal), and
 * billing news reach the page while its view lives (BaseFragment registers it).
 */
abstract class PackFragment<T : StorePack<*>> : BaseFragment(), BillingListener {

    abstract val pack: T

    val packIndex: Int
        get() = arguments?.getInt("pack") ?: 0

    // Premium as last seen, so onPremiumChanged runs only on a change
    private var wasPremium = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wasPremium = App.sessionState.isPremium()
        onSetupViews(savedInstanceState)
    }

    // The page is an activity of its own, so its toolbar leads back
    override fun hasBackButton(): Boolean = true

    open fun onSetupViews(savedInstanceState: Bundle?) {}

    open fun onPremiumChanged() {}

    override fun updateVisibility() {
        val isPremium = App.sessionState.isPremium()
        if (isPremium != wasPremium) {
            wasPremium = isPremium
            onPremiumChanged()
        }
    }

    /**
     * Buys the product alone, replacing nothing. Without a product there is nothing to buy.
     */
    fun purchaseInAppDefault(inApp: InAppProduct?) {
        inApp?.let { purchaseInApp(it) }
    }
}
