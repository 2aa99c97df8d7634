package app.lordevio.common.item

/**
 * Canvas shapes as width / height; Original keeps the video's own shape (value 0).
 */
enum class Ratio(val title: String, val value: Float) {
    Original("Original", 0f),
    Square("1:1", 1f),
    Portrait("4:5", 4f / 5f),
    Story("9:16", 9f / 16f),
    Wide("16:9", 16f / 9f),
    Classic("4:3", 4f / 3f);

    val isPortrait: Boolean get() = value in 0.01f..0.99f
}
