package editor.video.motion.fast.slow;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "fast.motion.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fast";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.2.1";
  public static final String MY_TRACKER_APP_ID = "YOUR_MY_TRACKER_APP_ID";
}
