package app.premium.tracking

/**
 * Which watermark dialog led to a watermark purchase, reported by label.
 */
enum class WatermarkVariant(val label: String) {
    DialogCloseWatermark("dialog close watermark"),
    DialogWithoutWatermarkEvenBetter("dialog without watermark even better")
}
