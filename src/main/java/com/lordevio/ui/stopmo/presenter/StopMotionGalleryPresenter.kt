package com.lordevio.ui.stopmo.presenter

import com.lordevio.ui.App
import com.lordevio.ui.stopmo.StopMotionStorage
import java.io.File

/**
 * Deletes shots from the project's stop-motion list and hands the list that is left to the view.
 */
class StopMotionGalleryPresenter(private val view: StopMotionGalleryView) {

    val storage = StopMotionStorage(App.context)

    fun onDelete(file: File) {
        if (storage.remove(file)) view.setImageFiles(storage.getFiles()) else view.error()
    }

    fun onDeleteAll() {
        storage.clear()
        view.setImageFiles(storage.getFiles())
    }
}
