// Stand-in for the Fotoapparat camera library (io.fotoapparat): the result of takePicture.
package io.fotoapparat.result

class PhotoResult(private val photo: BitmapPhoto) {

    fun toBitmap(): PendingResult<BitmapPhoto> = PendingResult(photo)
}
