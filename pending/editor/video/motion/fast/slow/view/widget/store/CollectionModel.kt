/*
 * Data for one store collection tile. An icon or gradient of 0 means no drawable, and the text
 * size defaults to 24.
 */
package editor.video.motion.fast.slow.view.widget.store

import androidx.annotation.DrawableRes

import editor.video.motion.fast.slow.core.data.entities.CollectionType

data class CollectionModel(
    val type: CollectionType?,
    val title: String?,
    val image: String?,
    @DrawableRes val icon: Int = 0,
    @DrawableRes val gradient: Int = 0,
    val textSize: Float = 24F
)
