/*
 * Shows the stop-motion frames held in presenter.storage in two linked views: a horizontal
 * RecyclerView of previews and a ViewPager of full images. Tapping a preview or paging the
 * ViewPager both lead to selectPosition, which keeps the two views on the same frame. Preview
 * taps, single deletes and delete-all are wrapped as actions and handed to pushAction rather than
 * run at once. The presenter sends updated file lists back through setImageFiles, and an empty
 * list closes the screen.
 */
package com.lordevio.ui.stopmo

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import fast.motion.app.R
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.router.Project
import com.lordevio.ui.base.annotation.BackButton as Back
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.extensions.showToast as toast
import com.lordevio.ui.stopmo.adapter.StopMotionFullsAdapter
import com.lordevio.ui.stopmo.adapter.StopMotionPreviewsAdapter
import com.lordevio.ui.stopmo.presenter.StopMotionGalleryPresenter
import com.lordevio.ui.stopmo.presenter.StopMotionGalleryView

import kotlinx.android.synthetic.main.fragment_stopmotion_gallery.view.*

import java.io.File

@Layout(R.layout.fragment_stopmotion_gallery)
@Back
class StopMotionGalleryFragment : MainBaseFragment, StopMotionGalleryView, ViewPager.OnPageChangeListener {

    /**
     * This field is not private because DeleteAllAction calls it directly. It is set in
     * onViewCreated, so any access before that throws because it is lateinit.
     */
    lateinit var presenter: StopMotionGalleryPresenter
    private lateinit var adapterFulls: StopMotionFullsAdapter
    private lateinit var adapterPreviews: StopMotionPreviewsAdapter

    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super() { setProject(data as? Project) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked and the done item does not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyStatusBarColor(android.R.color.black)
        presenter = StopMotionGalleryPresenter(this)
        // Both adapters start from this same file list.
        val files = presenter.storage.getFiles()
        adapterFulls = StopMotionFullsAdapter(context!!, files)
        adapterPreviews = StopMotionPreviewsAdapter(context!!)
        adapterPreviews.setModels(files)
        adapterPreviews.setSelectListener { position ->
            pushAction(SelectPositionAction(this, position))
        }
        // Only the file is passed on; the position argument is not used here.
        adapterPreviews.setDeleteListener { position, file ->
            pushAction { presenter.onDelete(file) }
        }
        adapterPreviews.setDeleteAllListener(View.OnClickListener {
            pushAction(DeleteAllAction(this))
        })
        requireView().previews.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().previews.adapter = adapterPreviews
        requireView().fulls.adapter = adapterFulls
        // Registering this fragment routes page changes to onPageSelected, which keeps the
        // previews in sync.
        requireView().fulls.addOnPageChangeListener(this)
    }

    override fun error() {
        toast(R.string.error_unknown)
    }

    /**
     * Left empty because OnPageChangeListener requires all three callbacks.
     */
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        selectPosition(position)
    }

    override fun setImageFiles(files: List<File>) {
        // With no frames left, the screen closes through back navigation instead of showing empty
        // views.
        if (files.isEmpty()) {
            activity?.onBackPressed()
        } else {
            adapterPreviews.setModels(files)
            adapterFulls.setImages(files)
        }
    }

    internal fun selectPosition(position: Int) {
        // The guard skips scrolling and selection when storage holds no files.
        if (presenter.storage.size() > 0) {
            // Preview adapter positions can differ from model indices, so the index is converted
            // with modelToAdapter before scrolling.
            requireView().previews.smoothScrollToPosition(adapterPreviews.modelToAdapter(position))
            requireView().previews.post { adapterPreviews.setSelectPosition(position) }
            // Both updates are posted to run after this call returns. setCurrentItem on the page
            // already shown fires no onPageSelected, so the loop back into this method stops after
            // one round.
            requireView().fulls.post { requireView().fulls.setCurrentItem(position, false) }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_stop_motion_gallery, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Done behaves like the back button; any other item falls through to the default handling.
        return if (item.itemId == R.id.action_done) {
            activity?.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

}
