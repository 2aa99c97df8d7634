package lib.config;

import fast.motion.app.BuildConfig;

/**
 * Switch for the file log in app.log.Logger: on in debug builds.
 */
public final class LogConfig {
    public static boolean enabled = BuildConfig.DEBUG;
}
