package app.build.config.debug.flags

import fast.motion.app.BuildConfig

/**
 * Switches fixed by the build.
 */
object BuildFlags {

    // The rows that copy the advertising id and the push token are for debug builds only
    val isAdIdEnabled: Boolean = BuildConfig.DEBUG
}
