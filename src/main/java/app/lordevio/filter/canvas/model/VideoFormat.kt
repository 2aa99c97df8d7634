package app.lordevio.filter.canvas.model

/**
 * The decoded video's size as the player reported it.
 */
data class VideoFormat(
    val width: Int,
    val height: Int,
    val unappliedRotationDegrees: Int,
    val pixelWidthHeightRatio: Float
)
