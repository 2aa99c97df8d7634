/*
 * Shows a paged media picker whose selection goes either to a standalone picking activity or to
 * the router. Once storage permission is granted, initGallery builds a SelectionManager and
 * restores the selected items, loop flag and tab from a saved bundle. It keeps the pager and tabs
 * following each other, and it shows Next only when the count reaches minSelect. Next sends the
 * list to CollageMoreGalleryActivity when that activity is the host, and otherwise sends a
 * CollageGalleryState through the router. onSaveInstanceState writes the same keys that
 * initGallery reads, and with the permission-flow flag on, initialisation is held in
 * closeCallback, exposed as pendingCallback, rather than run at once.
 */
package com.lordevio.ui.collage

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import app.files.FeatureFlags
import com.lordevio.ui.base.extensions.fadeIn
import com.lordevio.ui.base.extensions.fadeOut
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.showToast
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.annotation.Screen
import com.lordevio.ui.base.annotation.Title
import com.lordevio.ui.base.permission.Permission
import com.lordevio.ui.base.permission.requestPermission
import com.lordevio.ui.collage.widget.state.CollageGalleryState
import com.lordevio.ui.dialog.privacy.PrivacyDialog
import com.lordevio.ui.gallery.adapter.GalleryPagerAdapter
import com.lordevio.ui.gallery.adapter.SelectionManager
import com.lordevio.ui.gallery.model.MediaItem
import com.lordevio.ui.main.MainBaseFragment
import fast.motion.app.R
import kotlinx.android.synthetic.main.fragment_collage_gallery.*

@Screen
@Layout(R.layout.fragment_collage_gallery)
@Title(R.string.gallery_title)
class CollageGalleryFragment : MainBaseFragment(), PrivacyDialog.PrivacyCallback {

    private var selectionManager: SelectionManager<MediaItem>? = null

    // Moves the tabs to match a swipe; the position check, together with the one in the tabs
    // listener, stops the two from re-triggering each other.
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (tabs.position != position) {
                tabs.setPosition(position, true)
            }
        }
    }

    private fun deliverSelection(list: List<MediaItem>) {
        (activity as? CollageMoreGalleryActivity)?.setResultAndFinish(list)
    }

    // args is the saved bundle, or null on a first start; with null an empty CollageGalleryState
    // is used, so nothing is preselected.
    private fun initGallery(args: Bundle?, maxSelect: Int) {
        val state = args?.getParcelable<CollageGalleryState>(STATE_GALLERY) ?: CollageGalleryState()

        selectionManager = SelectionManager<MediaItem>(SelectionManager.Mode.Number)
        selectionManager?.apply {
            setMaxCount(maxSelect)
            setOnLimitReached { showLimitError() }
            // Visibility of Next is recomputed on every change from the manager's own count, not
            // from the callback arguments.
            setOnSelectionChanged { _, _ ->
                updateNextButton(selectionManager?.getSelectedCount() ?: 0)
            }
            setSelectedItems(state.items)
        }

        isLoop.isEnabled = true
        isLoop.isChecked = state.isLoop
        // The adapter gets the same bundle into which saveState writes its state on save.
        pager.adapter = GalleryPagerAdapter(
            requireContext(),
            selectionManager!!,
            args
        )

        next.also {
            it.setOnClickListener {
                confirm {
                    val list = selectionManager!!.getSelectedItems().apply {
                        // Leaves the confirm block without delivering when the count is out of
                        // range, e.g. in router mode one item fails because 1 is not in 2..9.
                        if (size !in minSelect..maxSelect) return@confirm
                    }
                    Tracker.trackCollageCounts(list)

                    if (isMoreGalleryActivity()) {
                        deliverSelection(list)
                    } else {
                        router?.handleResult(
                            this,
                            CollageGalleryState(
                                list,
                                isLoop.isChecked
                            )
                        )
                    }
                }
            }
        }

        tabs.setOnPositionChangedListener {
            if (pager.currentItem != it) {
                pager?.setCurrentItem(it, true)
            }
        }

        // Falls back to the pager's current page when there is no bundle or no saved tab; the tab
        // is set without animation.
        val tab = args?.getInt(TAB_POSITION, pager.currentItem) ?: pager.currentItem
        tabs.setPosition(tab, false)
        // Set explicitly so restored selections show the right Next state from the start.
        updateNextButton(selectionManager!!.getSelectedCount())

        pager.registerOnPageChangeCallback(pageChangeListener)
    }

    private fun isMoreGalleryActivity(): Boolean {
        return activity is CollageMoreGalleryActivity
    }

    // maxSelect comes from the picking activity's extra when it is the host, else 9; minSelect is
    // 1 there and 2 otherwise.
    private val maxSelect: Int get() = (activity as? CollageMoreGalleryActivity)?.maxSelect ?: 9
    private val minSelect: Int get() = if (isMoreGalleryActivity()) 1 else 2

    private fun showLimitError() {
        showToast(getString(R.string.collage_picker_limit_error, maxSelect.toString()))
    }

    private fun updateNextButton(count: Int) {
        // E.g. in router mode a count of 1 fades Next out and a count of 2 fades it in.
        if (count >= minSelect) next.fadeIn() else next.fadeOut()
    }

    override fun onDestroyView() {
        // Clearing the callback means a held initialisation is no longer offered after the view is
        // gone.
        closeCallback = null
        pager.unregisterOnPageChangeCallback(pageChangeListener)
        super.onDestroyView()
    }

    private var closeCallback: (() -> Unit)? = null

    override val pendingCallback: (() -> Unit)? get() = closeCallback

    fun setCloseCallback(callback: (() -> Unit)?) {
        closeCallback = callback
    }

    override fun handleBackPressed(): Boolean {
        // With the legacy gallery flag on, back is not consumed here.
        if (FeatureFlags.isLegacyGallery()) return false
        return super.handleBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves only after initGallery has created the manager, so nothing is written while the
        // permission is still pending.
        selectionManager?.getSelectedItems()?.toList()?.also { items ->
            isLoop?.isChecked?.also { checked ->
                outState.putParcelable(
                    STATE_GALLERY,
                    CollageGalleryState(
                        items,
                        checked
                    )
                )
                outState.putInt(TAB_POSITION, pager.currentItem)
                (pager?.adapter as? GalleryPagerAdapter)?.saveState(outState)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The picking activity returns only the list, so the loop switch is hidden there.
        if (isMoreGalleryActivity()) isLoop.hide()

        if (FeatureFlags.isPermissionFlow()) {
            closeCallback = {
                requestPermission(Permission.Storage) {
                    initGallery(savedInstanceState, maxSelect)
                }
            }
            router?.runAfterPrivacyAccepted(this)
            router?.showRateDialog()
        } else {
            requestPermission(Permission.Storage) {
                initGallery(savedInstanceState, maxSelect)
            }
        }
    }

    companion object {
        private const val STATE_GALLERY = "state_gallery"
        private const val TAB_POSITION = "tab_position"
    }
}
