/*
 * Data for one carousel page: an optional title and mark, and a required image source.
 */
package editor.video.motion.fast.slow.view.widget.store

data class CarouselModel(val title: String?, val mark: String?, val image: String)
