package com.lordevio.ui.stopmo

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import com.lordevio.ui.App
import com.lordevio.ui.base.BaseActivity
import com.lordevio.ui.base.annotation.BackButton
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.annotation.Title
import com.lordevio.ui.base.extensions.applySchedulers
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show
import com.lordevio.ui.base.extensions.showToast
import com.lordevio.ui.base.permission.Permission
import com.lordevio.ui.base.permission.requestPermission
import com.lordevio.ui.main.MainBaseFragment
import fast.motion.app.R
import io.fotoapparat.Fotoapparat
import io.fotoapparat.result.BitmapPhoto
import io.reactivex.Single
import kotlinx.android.synthetic.main.stopmo_fragment.*
import java.io.File
import javax.inject.Inject

/**
 * Stop motion: shoots frames with the camera into the project's StopMotionStorage, opens the
 * gallery of frames, and hands the project to the router, which makes the video from the frames.
 */
@Layout(R.layout.stopmo_fragment)
@Title(R.string.main_tool_stop_motion)
@BackButton
class StopMotionFragment : MainBaseFragment() {

    @Inject
    lateinit var storage: StopMotionStorage

    private var camera: Fotoapparat? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.appComponent.injectStopMotion(this)
        // A new project starts without frames. A recreated screen, or one shown again from the
        // back stack, keeps those it has.
        if (savedInstanceState == null) storage.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        camera = Fotoapparat(requireContext(), cameraView)
        shoot.setOnClickListener { pushAction(::takeFrame) }
        frames.setOnClickListener { pushAction(::openGallery) }
        next.setOnClickListener { pushAction { router?.handleResult(this, storage.getFiles()) } }
        // Asked once here; the camera starts in onResume once the permission is held.
        requestPermission(Permission.Camera) {}
        updateCount()
    }

    override fun onResume() {
        super.onResume()
        if (Permission.Camera.isGranted(requireContext())) camera?.start()
    }

    override fun onPause() {
        camera?.stop()
        super.onPause()
    }

    override fun onDestroyView() {
        camera = null
        super.onDestroyView()
    }

    private fun takeFrame() {
        camera?.takePicture()?.toBitmap()?.whenAvailable { photo ->
            // A picture that arrives after the view is gone is dropped
            if (photo != null && view != null) saveFrame(photo)
        }
    }

    private fun saveFrame(photo: BitmapPhoto) {
        val file = storage.newFile()
        Single.fromCallable { writeUpright(photo, file) }
            .applySchedulers()
            .subscribe({
                storage.add(it)
                updateCount()
            }, {
                showToast(R.string.error_unknown)
            })
            .also(::addDisposable)
    }

    // Turned upright here, so the video made of the frames needs no rotation
    private fun writeUpright(photo: BitmapPhoto, file: File): File {
        val matrix = Matrix().apply { postRotate(photo.rotationDegrees.toFloat()) }
        val bitmap = photo.bitmap.run { Bitmap.createBitmap(this, 0, 0, width, height, matrix, true) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
        return file
    }

    private fun openGallery() {
        (activity as? BaseActivity)?.replaceWithBackStack(StopMotionGalleryFragment().withProject(project))
    }

    // Without frames there is nothing to look at or to make a video of
    private fun updateCount() {
        val size = storage.size()
        count.text = getString(R.string.stop_mo_count, size)
        if (size > 0) {
            frames.show()
            next.show()
        } else {
            frames.hide()
            next.hide()
        }
    }

    companion object {
        private const val JPEG_QUALITY = 90
    }
}
