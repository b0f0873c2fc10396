package com.telvera.telvera;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telvera.visionet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "visionet";
  public static final int VERSION_CODE = 84;
  public static final String VERSION_NAME = "2.6.1";
  public static final String BUILD_TIME = "2018-03-27T07:33Z";
}
