package com.lanmezo.universal;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.lanmezo.universal";
    public static final int VERSION_CODE = 600000000;
    public static final String VERSION_NAME = "6.0.0";
    public static final int VERSION_MAJOR = 6;
    public static final int VERSION_MINOR = 0;
    public static final int VERSION_PATCH = 0;
    public static final int VERSION_BUILD = 0;
    public static final String GIT_SHA = "93545996";
    public static final String BUILD_DATE = "2023-06-07 08:34:41 UTC";
    public static final String BUILD_TYPE = "release";
}
