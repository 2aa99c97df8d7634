package app.model

/**
 * Release channels, as the old switch tables in ChannelSwitchMap name them.
 */
enum class Channel {
    Lordevio, Public, Stop
}
