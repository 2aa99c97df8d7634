// Stand-in for the Fotoapparat camera library (io.fotoapparat): the view that shows the camera
// preview. Without a camera it stays empty.
package io.fotoapparat.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
