// Stand-in for androidx.emoji's EmojiCompat (not served here): no emoji font is loaded, so text
// shows as it is.
package androidx.emoji.text

class EmojiCompat private constructor(val config: Config) {

    abstract class Config

    companion object {
        private var instance: EmojiCompat? = null

        @JvmStatic
        fun init(config: Config): EmojiCompat = instance ?: EmojiCompat(config).also { instance = it }
    }
}
