package com.app.common.utils

import fast.motion.app.BuildConfig

/**
 * The product flavour the build was made for, named by the build's FLAVOR.
 */
object AppFlavor {

    enum class Type { World, China, Slow, Reverse, Fast, Stop, Music, Collage }

    fun current(): Type = Type.values().first { it.name.equals(BuildConfig.FLAVOR, ignoreCase = true) }
}
