/*
 * A mutable object holding one report about the app and the device. Every field is a String, even
 * the version and code values, and each is null until its setter runs. Nothing here checks, trims
 * or formats a value, so whoever fills the report decides its form. Fields left unset stay null,
 * and the getters return them as null.
 */
package com.lanvoro.voice.lib.model;

/**
 * Device report sent to the user service once the voice service starts.
 */
public class VoiceInfo {

    /**
     * Ties the report to one user; the other fields describe the app and the device it runs on.
     */
    private String userId;
    private String appId;
    private String sdkId;
    private String sdkVersion;
    /**
     * The system version and code are kept as text, not numbers, so any numeric value must be
     * turned into a string before it is set.
     */
    private String osVer;
    private String osCode;
    private String factory;
    private String model;
    private String brand;
    private String androidId;
    private String deviceName;
    /**
     * imei1 and imei2 are separate fields; setting one leaves the other as it was.
     */
    private String imei1;
    private String imei2;
    private String oaid;
    private String uuid;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSdkId() {
        return sdkId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getOsCode() {
        return osCode;
    }

    public void setOsCode(String osCode) {
        this.osCode = osCode;
    }

    public String getFactory() {
        return factory;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getImei1() {
        return imei1;
    }

    public void setImei1(String imei1) {
        this.imei1 = imei1;
    }

    public String getImei2() {
        return imei2;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
