package com.telvera.intent;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.telvera.intent";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 16;
    public static final String VERSION_NAME = "2.1.1";
    public static final String BUILD_TIME = "2018-02-01T07:39:31.644Z";
    public static final boolean IS_RELEASE = true;
}
