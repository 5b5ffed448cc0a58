package buildinfo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.quaritor.surf";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 202601106;
  public static final String VERSION_NAME = "2026.1.1 Build 6";
  public static final boolean FEATURE_FLAG = false;
}
