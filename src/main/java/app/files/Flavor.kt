package app.files

import fast.motion.app.BuildConfig

/**
 * Build facts the ads depend on.
 */
object Flavor {

    /**
     * Every flavour is a free download: premium comes through billing, ads pay for the rest.
     */
    fun isFree() = true

    fun isDebug() = BuildConfig.DEBUG

    /**
     * Any build but release must use the ad networks' test units.
     */
    fun isTest() = BuildConfig.BUILD_TYPE != "release"
}
