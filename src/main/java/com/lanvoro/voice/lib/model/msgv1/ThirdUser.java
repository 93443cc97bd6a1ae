/*
 * Plain holder for a uid and nickname; it is not a BaseMessage and has no message id, travelling
 * inside Login instead.
 */
package com.lanvoro.voice.lib.model.msgv1;

/**
 * A user of the game's own account system, logged in through the yunva user service.
 */
public class ThirdUser {

    private String uid;
    private String nickname;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
