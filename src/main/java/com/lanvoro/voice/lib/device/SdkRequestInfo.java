/*
 * Plain bean carrying the client's identity for the config request: app, package, OS, engine,
 * device and version fields. Each field has a matching getter and setter for the JSON mapper.
 * Strings start null and sdkVersion 0 until set.
 */
package com.lanvoro.voice.lib.device;

/**
 * Body of the config (version) request.
 */
public class SdkRequestInfo {

    private String appId;
    private String packageName;
    private String osType;
    private String sdkEngine;
    /**
     * uuid and sdkId are stored as given; nothing here generates or checks them.
     */
    private String uuid;
    private String sdkId;
    private String appVersion;
    private String osVersion;
    /**
     * An int, unlike the other fields, so it is written as a JSON number.
     */
    private int sdkVersion;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getSdkEngine() {
        return sdkEngine;
    }

    public void setSdkEngine(String sdkEngine) {
        this.sdkEngine = sdkEngine;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSdkId() {
        return sdkId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
