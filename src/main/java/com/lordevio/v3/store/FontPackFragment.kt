/*
 * Shows a font pack's store page: a vertical list of the pack's fonts with dividers, a
 * tap-to-search box and a subscription banner for non-premium users. The fragment acts as the
 * toolbar's search listener. Opening search hides the scroll area and the search box, and a
 * submitted query brings them back and pushes the typed text to FontListAdapter as its sample.
 * Premium state is bound once when the view is created, and again whenever onPremiumChanged fires.
 */
package com.lordevio.v3.store

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.premium.tracking.PremiumSource
import com.lordevio.ui.base.extensions.hide as collapse
import com.lordevio.ui.base.extensions.show as expand
import com.lordevio.ui.base.extensions.fadeIn
import com.lordevio.ui.base.extensions.fadeOut
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.hideKeyboard
import com.lordevio.ui.base.extensions.show
import com.lordevio.core.items.FontPack
import com.lordevio.ui.App
import com.lordevio.ui.base.annotation.Screen
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.extensions.getDimension
import com.lordevio.ui.base.factory.isPremium
import com.lordevio.ui.common.widget.decoration.DividerDecoration
import com.lordevio.ui.common.widget.toolbar.LazyToolbar
import com.lordevio.v3.store.fonts.FontListAdapter
import fast.motion.app.R

@Screen
@Layout(layout = R.layout.pack_fonts_fragment)
class FontPackFragment : PackFragment<FontPack>(), LazyToolbar.SearchListener {
    override val pack: FontPack
        get() = FontPack.values()[packIndex]

    /**
     * Builds the list in one pass: a vertical layout manager, an adapter loaded with the pack's
     * fonts, and a translucent-white divider decoration sized from R.dimen.normal.
     */
    private fun setupPacks(pack: FontPack) {
        requireView().findViewById<RecyclerView>(R.id.packs).run {
            layoutManager = LinearLayoutManager(this@FontPackFragment.context, RecyclerView.VERTICAL, false)
            val adapter = FontListAdapter()
            adapter.setItems(pack.items)
            val decoration =
                DividerDecoration(
                    ContextCompat.getColor(App.context, R.color.white_alpha_10),
                    1f,
                    App.context.getDimension(
                        R.dimen.normal
                    ),
                    App.context.getDimension(
                        R.dimen.normal
                    )
                )
            setAdapter(adapter)
            requireView().findViewById<RecyclerView>(R.id.packs).addItemDecoration(decoration)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindPack() {
        // Sets the toolbar title and fills the list from the pack resolved by packIndex.
        pack.let {
            requireView().findViewById<LazyToolbar>(R.id.toolbar).setTitle(pack.title)
            setupPacks(it)
        }
    }


    /**
     * Clearing the listener along with hiding keeps a hidden banner from reacting to clicks.
     */
    private fun bindPremium() {
        if (App.sessionState.isPremium()) {
            requireView().findViewById<LinearLayout>(R.id.premium).run {
                setOnClickListener(null)
                hide()
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.premium).run {
                setOnClickListener { router?.openSubscription(PremiumSource.StorePack.createPackBundle(pack.name)) }
                show()
            }
        }
    }

    override fun onPremiumChanged() {
        super.onPremiumChanged()
        bindPremium()
    }

    /**
     * Search mode hides the keyboard, the list and the search box, and fades out the banner;
     * onSearch reverses each step.
     */
    override fun onSearchShown() {
        hideKeyboard()
        requireView().findViewById<NestedScrollView>(R.id.scroll).collapse()
        requireView().findViewById<ConstraintLayout>(R.id.inputSearch).hide()
        requireView().findViewById<LinearLayout>(R.id.premium).fadeOut()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindPack()
        requireView().findViewById<LazyToolbar>(R.id.toolbar).searchListener = this
        // Tapping the search box opens the toolbar search and hides the list and the box.
        requireView().findViewById<ConstraintLayout>(R.id.inputSearch).setOnClickListener {
            requireView().findViewById<LazyToolbar>(R.id.toolbar).showSearch()
            requireView().findViewById<NestedScrollView>(R.id.scroll).collapse()
            requireView().findViewById<ConstraintLayout>(R.id.inputSearch).hide()
        }
        bindPremium()
    }

    /**
     * The layout is restored on every submit, but the adapter's sample changes only for non-empty
     * text, so an empty query keeps the previous sample.
     */
    override fun onSearch(sequence: CharSequence?) {
        requireView().findViewById<NestedScrollView>(R.id.scroll).expand()
        requireView().findViewById<LinearLayout>(R.id.premium).fadeIn()
        requireView().findViewById<ConstraintLayout>(R.id.inputSearch).show()
        if (sequence?.isNotEmpty() == true) {
            (requireView().findViewById<RecyclerView>(R.id.packs).adapter as? FontListAdapter)?.sample = sequence
        }
    }
}
