/*
 * Hosts one store pack screen and acts as its router. launch writes the pack type, the pack
 * ordinal and optional tracker data into the intent. onCreate reads them back and installs a
 * FontPackFragment or FilterPackFragment with the index and tracker data as arguments.
 * closeDialogs opens a gallery fragment on the back stack. The item picked there is kept in
 * pickedMedia for the filter fragment to read.
 */
package com.lordevio.v3.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import app.di.Injector
import com.lordevio.core.items.FilterPack
import com.lordevio.core.items.FontPack
import com.lordevio.core.items.StorePack
import com.lordevio.ui.base.BaseActivity
import com.lordevio.ui.gallery.model.MediaItem
import com.lordevio.ui.router.ForwardingRouter
import com.lordevio.ui.router.ProjectRouter
import com.lordevio.ui.subscription.SubscriptionActivity
import fast.motion.app.R

class PackActivity : BaseActivity(), ProjectRouter {
    private var pickedMedia: MediaItem? = null
    val router = ForwardingRouter.create(this, this)

    /**
     * A missing type falls back to "filter_pack" and a missing index to 0.
     */
    private fun getTrackerData() = intent?.extras?.getBundle("tracker_data")
    private fun getPackType() = intent?.extras?.getString("type") ?: "filter_pack"
    private fun getPackIndex() = intent?.extras?.getInt("pack") ?: 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.inject(this)
        setContentView(R.layout.activity_frame)
        // Any type other than the two known strings makes createFragment throw.
        val fragment = createFragment(getPackType(), getPackIndex(), getTrackerData())
        replaceFragment(fragment)
    }


    override fun onOptionsItemSelected(item: MenuItem) =
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    private fun createFragment(type: String, pack: Int, trackerData: Bundle?) =
        when (type) {
            "font_pack" -> FontPackFragment()
            "filter_pack" -> FilterPackFragment()
            else -> throw IllegalArgumentException()
        }.apply {
            // The fragment receives the index under the same "pack" key; tracker data is added
            // only when present.
            arguments = Bundle().apply {
                putInt("pack", pack)
                if (trackerData != null) {
                    putBundle("tracker_data", trackerData)
                }
            }
        }

    fun setPickedMedia(mediaItem: MediaItem?) {
        this.pickedMedia = mediaItem
    }

    fun getPickedMedia(): MediaItem? {
        return pickedMedia
    }

    /**
     * Opens the subscription screen with the given bundle.
     */
    override fun openSubscription(state: Bundle) {
        SubscriptionActivity.start(this, state)
    }

    override fun goBack() {
        supportFragmentManager.popBackStack()
    }

    // Both BaseActivity and ProjectRouter declare it; the activity's own handling stays
    override fun onBackPressed() {
        super<BaseActivity>.onBackPressed()
    }

    /**
     * The gallery is pushed with a back-stack entry; its callback stores the chosen item, then
     * goes back to the pack screen, whose onResume can read it.
     */
    override fun closeDialogs() {
        replaceWithBackStack(StoreGalleryFragment { mediaItem ->
            this.setPickedMedia(mediaItem)
            onBackPressed()
        })
    }


    companion object {
        fun launch(
            activity: Activity,
            pack: StorePack<*>,
            trackerData: Bundle? = null
        ) {
            val intent = Intent(activity, PackActivity::class.java)
            when (pack) {
                is FilterPack -> {
                    intent.putExtra("type", "filter_pack")
                    // The ordinal is what the fragments use as the index into values(), so the
                    // enum order must match on both sides.
                    intent.putExtra("pack", pack.ordinal)
                }
                is FontPack -> {
                    intent.putExtra("type", "font_pack")
                    intent.putExtra("pack", pack.ordinal)
                }
                else -> throw IllegalArgumentException("Not implement yet")
            }
            // The extra is set even when null; getTrackerData then reads it back as null.
            intent.putExtra("tracker_data", trackerData)
            activity.startActivity(intent)
        }
    }
}
