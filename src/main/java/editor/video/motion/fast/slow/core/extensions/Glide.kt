/*
 * Loads a Glide request into an anonymous target that hands the ready resource to the callback; a
 * load that fails never calls it.
 */
package editor.video.motion.fast.slow.core.extensions

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

inline fun <T : Any> RequestBuilder<T>.intoCallback(crossinline callback: (T) -> Unit) {
    this.into(object : SimpleTarget<T>() {
        override fun onResourceReady(resource: T, transition: Transition<in T>?) {
            callback(resource)
        }
    })
}
