/*
 * Records build constants: a false debug flag, the package name, the release build type, and the
 * version code and name.
 */
package app.version;

public final class VersionInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "net.quaritor.ixlavex";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 20260092;
    public static final String VERSION_NAME = "2026.0.0.92";
}
