/*
 * Calls run in order: init, then push and pull calls, then release. VoiceService2 implements this
 * over one TLV connection.
 */
package com.lanvoro.voice.lib.interfaces;

import android.content.Context;

import com.medialib.audio.interfaces.VolumeCallback;
import com.medialib.audio.interfaces.VolumeSizeCallback;
import com.lanvoro.voice.lib.model.VoiceParam;
import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * The real-time voice room: push sends the local microphone, pull plays the other users (all of
 * them, or one by user id). Status, errors and messages arrive through the MessageDispatch
 * callbacks.
 */
public interface VoiceService {

    /**
     * appId is kept process-wide, and VoiceParam selects the environment and the stream type.
     */
    void init(Context context, String appId, VoiceParam voiceParam);

    void release();

    void setVolumeCallback(VolumeCallback callback);

    void setVolumeSizeCallback(VolumeSizeCallback callback);

    void startPush();

    void stopPush();

    void startPull();

    void stopPull();

    /**
     * Enables or disables one sender's playback without touching the others.
     */
    void startPull(String userId);

    void stopPull(String userId);

    void adjustUserVolume(String userId, float volume);

    <Msg extends BaseMessage> void sendMessage(Msg msg);
}
