package com.dorvolin.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dorvolin.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_PREFIX = "jb";
  public static final String FLAVOR_MIDDLE = "ay";
  public static final String FLAVOR_SUFFIX = "yyz";
  public static final String FLAVOR = "jbAyYyz";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "v4.0.34";
}
