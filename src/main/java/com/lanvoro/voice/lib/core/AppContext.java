/*
 * Single eagerly built instance. The fields are volatile, so a value set on one thread is seen by
 * the next read on another, though no group of fields is updated as a unit. Every field is null
 * until its setter runs.
 */
package com.lanvoro.voice.lib.core;

/**
 * Process-wide state of the signed-in voice user, written by the login steps and read by the
 * request builders and the audio path. The user id is the yunva id.
 */
public class AppContext {

    private static final AppContext instance = new AppContext();

    private volatile String appId;
    private volatile String userId;
    private volatile String roomId;
    /**
     * Boxed, so null means no troop has been set.
     */
    private volatile Long troopsId;
    private volatile String password;
    private volatile String userName;
    private volatile String thirdUserId;
    private volatile String thirdUserName;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the same field as getUserId; there is no separate store for this id.
     */
    public String getYunvaId() {
        return userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Long getTroopsId() {
        return troopsId;
    }

    public void setTroopsId(Long troopsId) {
        this.troopsId = troopsId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public void setThirdUserName(String thirdUserName) {
        this.thirdUserName = thirdUserName;
    }
}
