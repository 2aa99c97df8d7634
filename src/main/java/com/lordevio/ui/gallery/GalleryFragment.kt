/*
 * Shows videos in a grid and hands what the user chooses back through the router. Setup either
 * runs at once on state restore or, when the new gallery flow flag is on, is stored in
 * pendingCallback and the fragment is passed to the router's runAfterPrivacyAccepted. Storage
 * permission must be granted before the project's type picks the mode: several-item selection for
 * Merge, or a single tap for anything else. A camera recording goes into a file whose path
 * survives recreation through the saved bundle and is used when the capture result comes back.
 */
package com.lordevio.ui.gallery

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.annotation.Marker
import com.lordevio.ui.base.extensions.dpToPxInt
import com.lordevio.ui.base.permission.Permission
import com.lordevio.ui.base.permission.requestPermission
import com.lordevio.ui.common.widget.decoration.GridSpacingDecoration
import com.lordevio.ui.dialog.privacy.PrivacyDialog
import com.lordevio.ui.gallery.model.MediaItem
import com.lordevio.ui.gallery.model.MediaType
import com.lordevio.ui.gallery.selection.MediaSelector
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.router.Action
import fast.motion.app.R
import kotlinx.android.synthetic.main.gallery_fragment.*
// BaseFragment's own toolbar property hides the synthetic one.
import kotlinx.android.synthetic.main.gallery_fragment.toolbar as lazyToolbar
import kotlinx.android.synthetic.main.gallery_fragment.view.*
import app.files.FeatureFlags
import com.lordevio.ui.base.extensions.MediaUtils
import com.lordevio.ui.base.extensions.getCameraFile
import app.utils.UriUtils
import java.io.File

@Marker
@Layout(layout = R.layout.gallery_fragment)
class GalleryFragment : MainBaseFragment(), PrivacyDialog.PrivacyCallback {

    override var pendingCallback: (() -> Unit)? = null
    override val screenName: String = "gallery"
    /**
     * Ads are always off under the new gallery flow; otherwise the base class decides.
     */
    override fun isAdAllowed(): Boolean =
        if (FeatureFlags.isNewGalleryFlow) false else super.isAdAllowed()

    /**
     * Set just before the camera is launched, restored in onViewCreated, and cleared once an OK
     * capture result is handled.
     */
    private var cameraResultPath: String? = null
    /**
     * Assigned only in Merge mode, so handleCameraResult can add a recorded video to the current
     * selection.
     */
    private var selector: MediaSelector<MediaItem>? = null

    override fun onRestoreState(savedState: Bundle?) {
        super.onRestoreState(savedState)
        if (FeatureFlags.isNewGalleryFlow) {
            // Gallery setup is postponed until the pending callback is invoked
            pendingCallback = { setupGallery(savedState) }
            router?.runAfterPrivacyAccepted(this)
            router?.showRateDialog()
        } else {
            setupGallery(savedState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lazyToolbar.applyPadding(requireActivity(), gallery)
        // Restoring the path lets a capture result that arrives after recreation still find the
        // recorded file.
        cameraResultPath = savedInstanceState?.getString(KEY_CAMERA_RESULT)
    }

    private fun setupGallery(savedState: Bundle?) {
        // The same column count goes to the layout manager and the spacing decoration, so gaps
        // line up with columns.
        val columnCount = resources.getInteger(R.integer.grid_gallery_count)
        gallery.layoutManager = GridLayoutManager(context, columnCount)
        gallery.addItemDecoration(GridSpacingDecoration(columnCount, dpToPxInt(2), includeEdge = false))
        lazyToolbar.actionRecord.setOnClickListener { requestCamera() }
        // The mode is chosen only inside the permission callback, so nothing in the grid is wired
        // until storage access is granted.
        requestPermission(Permission.Storage) { setupMode(project!!.type, savedState) }
    }

    private fun setupMode(mode: Action, savedState: Bundle?) {
        when (mode) {
            Action.Merge -> {
                val selector = MediaSelector<MediaItem>(MediaSelector.Mode.CheckBox)
                this.selector = selector
                // Listeners are attached only once the bottom panel inflates; the done button does
                // nothing while the selection is empty.
                bottomChoose.doOnInflate {
                    actionDone.setOnClickListener {
                        val selected = selector.selected()
                        if (selected.isNotEmpty()) {
                            onMediaSelected(selected)
                        }
                    }
                    chooseRecycler.chooseAdapter.apply {
                        setItemClickListener { item -> selector.toggle(item) }
                        // Lists reported by the panel's adapter replace the selector's selection,
                        // keeping the grid and the panel in step.
                        setSelectionListener { list ->
                            selector.setSelected(list)
                        }
                    }
                }

                // On every change the panel opens for one or more items and closes at zero, e.g.
                // deselecting the last item closes it. After it shows, the adapter gets the
                // selection captured at change time.
                selector.onSelectionChangeListener = { _, _ ->
                    val selectionCount = selector.selectionCount()
                    val selected = selector.selected()

                    if (selectionCount < 1) bottomChoose.close()
                    else bottomChoose.open()

                    bottomChoose.afterShow {
                        chooseRecycler.chooseAdapter.setSelected(selected)
                    }
                }
                gallery?.setupSelection(MediaType.Video, selector)
            }
            else -> {
                // Outside Merge, a single tap finishes the pick right away.
                gallery?.setupItemClick(MediaType.Video, { onItemPicked(it) })
            }
        }
        // Scroll position is restored only after the mode is set, and so only once storage
        // permission has been granted.
        savedState?.getParcelable<Parcelable>(KEY_SCROLL_STATE)?.let {
            gallery?.layoutManager?.onRestoreInstanceState(it)
        }
    }

    private fun onMediaSelected(items: List<MediaItem>) {
        returnUris(items.map { it.uri })
    }

    private fun returnUris(uris: List<Uri>) {
        router?.handleResult(this, uris)
    }

    private fun onItemPicked(item: MediaItem) {
        // Duration falls back to 0L and is tracked before the URI is handed on.
        Tracker.trackVideoGet(Tracker.Source.GALLERY, MediaUtils.getDuration(App.requireApp, item.uri, 0L))
        returnUri(item.uri)
    }

    private fun returnUri(uri: Uri) {
        // The result is not sent now; it is sent only when the router runs its dismiss callback.
        router?.setDismissCallback { router?.handleResult(this, uri) }
    }

    private fun requestCamera() {
        requestPermission(Permission.Camera) { saveCameraPath() }
    }

    private fun saveCameraPath() {
        // If the fragment is detached, the path becomes null and the method returns before
        // starting any capture.
        cameraResultPath =
            activity?.run { getCameraFile(this) }?.path
        // The camera writes into that file through the FileProvider whose authority is the package name.
        val activity = activity ?: return
        val output = FileProvider.getUriForFile(activity, activity.packageName, File(cameraResultPath ?: return))
        // The write flag lets the camera app write to the provider URI; the request code is
        // matched in onActivityResult.
        startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_IMAGE_CAPTURE)
    }

    private fun handleCameraResult(path: String?) {
        path?.let {
            val file = File(it)
            val uri = Uri.fromFile(file).also { activity?.let { activity -> UriUtils.scanFile(file, activity) } }
            // In Merge mode the recording joins the selection and the method returns; other types
            // track it and return it like a gallery pick.
            when (project?.type) {
                Action.Merge -> {
                    selector?.select(MediaItem(uri, MediaUtils.getDuration(requireContext(), uri), type = MediaType.Video))
                    return
                }
                else -> {
                }
            }
            Tracker.trackVideoGet(Tracker.Source.CAMERA, MediaUtils.getDuration(App.requireApp, uri, 0L))
            returnUri(uri)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_IMAGE_CAPTURE -> {
                    // The path is cleared after use, so a later result cannot reuse an old file.
                    // Non-OK results leave it in place.
                    handleCameraResult(cameraResultPath)
                    cameraResultPath = null
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CAMERA_RESULT, cameraResultPath)
    }

    override fun onSaveScrollState(outState: Bundle) {
        super.onSaveScrollState(outState)
        gallery?.let { gallery ->
            val state = gallery.layoutManager?.onSaveInstanceState()
            if (state != null) {
                // Only a non-null layout state is stored; setupMode reads it back under the same
                // key.
                outState.putParcelable(KEY_SCROLL_STATE, state)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the deferred setup keeps a closure that holds the old saved state from
        // outliving this view.
        pendingCallback = null
    }

    companion object {

        private const val KEY_CAMERA_RESULT = "camera_result_path"
        private const val KEY_SCROLL_STATE = "state_scroll"
        /**
         * Public, and passed to startActivityForResult when the camera is launched.
         */
        const val REQUEST_IMAGE_CAPTURE = 1888
    }
}
