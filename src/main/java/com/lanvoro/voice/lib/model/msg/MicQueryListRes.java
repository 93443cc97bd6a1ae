/*
 * Holds the mic users under id 16; the list is null until set and is returned as stored, not
 * copied.
 */
package com.lanvoro.voice.lib.model.msg;

import com.lanvoro.voice.lib.model.MicInfo;
import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

import java.util.List;

/**
 * The users currently on the mic.
 */
public class MicQueryListRes extends BaseMessage {

    private List<MicInfo> micInfoList;

    @Override
    public int getMessageId() {
        return 16;
    }

    public List<MicInfo> getMicInfoList() {
        return micInfoList;
    }

    public void setMicInfoList(List<MicInfo> micInfoList) {
        this.micInfoList = micInfoList;
    }
}
