/*
 * Hosts SubscriptionFragment in a frame layout and passes along the tracking bundle that start
 * stored under the tracker_data extra.
 */
package com.lordevio.ui.subscription

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import app.di.Injector as AppInjector

import com.lordevio.ui.base.BaseActivity

import fast.motion.app.R

class SubscriptionActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, bundle: Bundle) {
            Intent(activity, SubscriptionActivity::class.java).apply {
                putExtra("tracker_data", bundle)
            }.run(activity::startActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppInjector.inject(this)
        setContentView(R.layout.activity_frame)
        // This bundle may be null; the fragment stores it under the same key in its own arguments.
        val trackerData = intent?.extras?.getBundle("tracker_data")
        replaceFragment(SubscriptionFragment.newInstance(trackerData))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow acts as back, and the event is reported as handled.
        return if (item.itemId == android.R.id.home) onBackPressed().let { true }
        else super.onOptionsItemSelected(item)
    }
}
