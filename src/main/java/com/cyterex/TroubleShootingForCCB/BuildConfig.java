package com.cyterex.TroubleShootingForCCB;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.cyterex.TroubleShootingForCCB";
    public static final String BASE_IP = "http://203.0.113.10:8081/";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final boolean LOG_DEBUG = false;
    public static final int VERSION_CODE = 117;
    public static final String VERSION_NAME = "1.1.7";
}
