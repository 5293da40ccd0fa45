package com.sydato.app.biz.base;

/**
 * The build constants of the app, read by PPBuildConfig.install through reflection.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.galvito.pilaipiwang";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
