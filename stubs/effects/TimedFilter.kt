// Stand-in for the GL effects that animate with playback time: the player hands them the time and
// the shader would draw that moment. Without GL the effect only keeps the time.
package effects

import com.lordevio.core.filter.effects.animated.AnimatedFilterBuilder

open class TimedFilter : EditorFilter(), AnimatedFilterBuilder {
    private var seconds = 0f

    // Seconds into the playback
    val time: Float get() = seconds

    fun setTime(time: Float) {
        seconds = time
    }
}
