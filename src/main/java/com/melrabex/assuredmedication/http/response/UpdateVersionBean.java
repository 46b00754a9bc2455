/*
 * Carries the server's answer to a version check: version number and name, the force flag, the
 * change log and the download address. It has only getters, so its values come in when the answer
 * is parsed.
 */
package com.melrabex.assuredmedication.http.response;

/**
 *    desc   : 版本信息（version/info）
 */
public final class UpdateVersionBean {

    /** 版本号，数字文本，与 AppConfig.getVersionCode() 比较 */
    private String versionCode;
    /** 版本名 */
    private String version;
    /** 1 为强制更新 */
    private int forceUpdate;
    /** 更新日志 */
    private String content;
    /** 安装包下载地址 */
    private String url;

    /**
     * This is text, so comparing it with the int from AppConfig.getVersionCode() needs one side
     * converted first.
     */
    public String getVersionCode() {
        return versionCode;
    }

    public String getVersion() {
        return version;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
