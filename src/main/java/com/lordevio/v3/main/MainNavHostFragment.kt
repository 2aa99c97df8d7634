package com.lordevio.v3.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.v3.settings.SettingsFragment
import com.lordevio.v3.store.StoreFragment
import fast.motion.app.R

/**
 * The main screen: the tools page, the store and the settings, switched by the tab bar. A project
 * from an intent is handed on to the tools page.
 */
@Layout(layout = R.layout.main_nav_host_fragment)
class MainNavHostFragment : MainBaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tabMain).setOnClickListener { showTab(MainFragment().withProject(project)) }
        view.findViewById<View>(R.id.tabStore).setOnClickListener { showTab(StoreFragment()) }
        view.findViewById<View>(R.id.tabSettings).setOnClickListener { showTab(SettingsFragment()) }
        // The child manager restores the shown tab by itself, so the tools page is added only once
        if (childFragmentManager.findFragmentById(R.id.container) == null) {
            showTab(MainFragment().withProject(project))
        }
    }

    private fun showTab(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            replace(R.id.container, fragment)
            commit()
        }
    }
}
