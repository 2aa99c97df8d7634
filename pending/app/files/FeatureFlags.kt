package app.files

import com.app.common.utils.AppFlavor

/**
 * What the build's flavour means for navigation and push topics. World and China are the
 * multi-tool app; every other flavour is a single tool.
 */
object FeatureFlags {

    private val flavor: AppFlavor.Type
        get() = AppFlavor.current()

    fun isSingleToolApp() = flavor != AppFlavor.Type.World && flavor != AppFlavor.Type.China

    fun isStopMotionApp() = isStop()

    fun isCollageApp() = flavor == AppFlavor.Type.Collage

    /**
     * The music app has no speed preview: a cut goes on to the tools, as a single music trim does.
     */
    fun skipCutPreview() = isMusic()

    fun isSlow() = flavor == AppFlavor.Type.Slow

    fun isFast() = flavor == AppFlavor.Type.Fast

    fun isMusic() = flavor == AppFlavor.Type.Music

    fun isReverse() = flavor == AppFlavor.Type.Reverse

    fun isStop() = flavor == AppFlavor.Type.Stop
}
