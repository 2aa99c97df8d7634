// Stand-in for the base of the app's GL shader effects. The shader would mix the effect over the
// picture by intensity; without GL the effect keeps the value for whoever draws it.
package effects

import filter.VideoFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

open class EditorFilter : VideoFilter() {
    // 0 leaves the picture as it is, 1 is the full effect
    var intensity: Float = 1f

    open val hasIntensity: Boolean get() = true

    // The still-picture form for previews: without the shader it draws the picture unchanged
    open fun build(): GPUImageFilter = GPUImageFilter()
}
