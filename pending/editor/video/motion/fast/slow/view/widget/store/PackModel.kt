/*
 * Pairs an optional collection type with an item count, zero by default.
 */
package editor.video.motion.fast.slow.view.widget.store

import editor.video.motion.fast.slow.core.data.entities.CollectionType

data class PackModel(
    val collectionType: CollectionType?,
    val count: Int = 0,
)
