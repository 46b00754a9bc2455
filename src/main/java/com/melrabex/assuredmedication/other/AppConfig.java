package com.melrabex.assuredmedication.other;

/**
 * The app's settings: version, package, WeChat app id, and the one server address that API
 * requests and web pages go to.
 */
public final class AppConfig {

    private static final int VERSION_CODE = 1;
    private static final String VERSION_NAME = "1.0.0";
    private static final String PACKAGE_NAME = "com.melrabex.assuredmedication";

    /** WeChat open platform app id (the same one wxapi/WXEntryActivity registers). */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private AppConfig() {
    }

    public static boolean isDebug() {
        return true;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static String getPackageName() {
        return PACKAGE_NAME;
    }

    /** Server address ending in "/": System property "assured.host", default http://127.0.0.1:8180/. */
    public static String getHostUrl() {
        return System.getProperty("assured.host", "http://127.0.0.1:8180/");
    }

    /** Push (Socket.IO) server address: System property "assured.push", default http://127.0.0.1:8181. */
    public static String getPushUrl() {
        return System.getProperty("assured.push", "http://127.0.0.1:8181");
    }
}
