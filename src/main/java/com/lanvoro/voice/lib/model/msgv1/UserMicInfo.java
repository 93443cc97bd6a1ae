/*
 * Holder filled through setters only; with no getters, other classes cannot read the action type,
 * ids or nickname back except through reflection.
 */
package com.lanvoro.voice.lib.model.msgv1;

/**
 * User info sent as JSON with the room login.
 */
public class UserMicInfo {

    private Integer actionType;
    private String yunvaId;
    private String uid;
    private String nickname;

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }

    public void setYunvaId(String yunvaId) {
        this.yunvaId = yunvaId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
