// Stand-in for the Fotoapparat camera library (io.fotoapparat), which no registry here serves.
// No camera is opened: start and stop do nothing, and each picture is a generated bitmap.
package io.fotoapparat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import io.fotoapparat.result.BitmapPhoto
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.view.CameraView

class Fotoapparat(context: Context, view: CameraView) {

    private var pictures = 0

    fun start() {}

    fun stop() {}

    // Each picture gets another colour, so a video made of them shows the change
    fun takePicture(): PhotoResult {
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawColor(Color.HSVToColor(floatArrayOf(pictures++ * 30f % 360f, 0.6f, 0.9f)))
        return PhotoResult(BitmapPhoto(bitmap, 0))
    }

    private companion object {
        const val WIDTH = 480
        const val HEIGHT = 640
    }
}
