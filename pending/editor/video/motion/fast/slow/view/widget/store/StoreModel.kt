/*
 * Groups carousel entries with an optional collections title and a collection list.
 */
package editor.video.motion.fast.slow.view.widget.store

data class StoreModel(
    val carousel: List<CarouselModel>,
    val titleCollections: String?,
    val collections: List<CollectionModel>
)
