package telvera.sdk;

/**
 * Build configuration.
 *
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final boolean IS_RELEASE = true;

    public static final String APPLICATION_ID = "telvera.sdk";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 59;

    public static final String VERSION_NAME = "3.6.3";

    public static final String BUILD_TIME = "2018-02-13T06:09:11.378Z";
}
