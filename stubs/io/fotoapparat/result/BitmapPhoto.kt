// Stand-in for the Fotoapparat camera library (io.fotoapparat): a taken picture and the
// clockwise rotation that shows it upright.
package io.fotoapparat.result

import android.graphics.Bitmap

class BitmapPhoto(val bitmap: Bitmap, val rotationDegrees: Int)
