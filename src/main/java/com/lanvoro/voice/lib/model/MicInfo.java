/*
 * A plain holder for one mic user's id; the id is null until set, and nothing checks it.
 */
package com.lanvoro.voice.lib.model;

/**
 * One user on the mic, as cached by MicInfoCache and listed in MicQueryListRes.
 */
public class MicInfo {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
