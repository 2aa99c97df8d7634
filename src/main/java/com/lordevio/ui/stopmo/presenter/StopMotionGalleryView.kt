/*
 * Callbacks for the gallery presenter: a failed delete, or the shot list to show.
 */
package com.lordevio.ui.stopmo.presenter

import java.io.File

interface StopMotionGalleryView {

    fun error()

    fun setImageFiles(files: List<File>)
}
