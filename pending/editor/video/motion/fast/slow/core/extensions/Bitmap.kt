/*
 * Turns a camera photo into an upright preview bitmap, either directly or as an Rx Single, by
 * rotating it by an angle that depends on the camera and mirroring front-camera shots.
 */
package editor.video.motion.fast.slow.core.extensions

import android.graphics.Bitmap
import android.graphics.Matrix
import io.fotoapparat.result.BitmapPhoto
import io.reactivex.Single
import io.reactivex.internal.operators.observable.withSchedulers

fun BitmapPhoto.preview(isFront: Boolean): Bitmap {
    // For the front camera, a rotation of 0 or 180 gives 270 and anything else gives -90. For the
    // back camera, 0 or 180 gives 90 and anything else gives -270.
    val angle = if (isFront)
        when(rotationDegrees) {
            0, 180 -> 270f
            else -> -90f
        } else
        when(rotationDegrees) {
            0, 180 -> 90f
            else -> -270f
        }
    return bitmap.rotate(angle, isFront)
}

fun BitmapPhoto.previewAsync(isFront: Boolean) = Single.fromCallable { preview(isFront) }
    .withSchedulers()

/**
 * The flip is pre-applied, so it mirrors the source before the rotation. The source is recycled
 * only when a new bitmap comes back, because createBitmap can return the receiver itself. Callers
 * must not use the original afterwards.
 */
fun Bitmap.rotate(degrees: Float, flip: Boolean): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degrees)
    if (flip) matrix.preScale(1f, -1f)
    val result = Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    if (result != this) recycle()
    return result
}
