/*
 * Tears down VoiceService2 in a fixed order. It stops the mic cache and its timer, releases audio,
 * unregisters the network receiver, and releases the audio engine and drops its volume callbacks.
 * Then it disconnects, stops the message channel, drops pending requests, releases the shared
 * codec manager and stops any stream player. Last, it clears login info and the initialized and
 * running flags, so no automatic reconnect starts afterwards.
 */
package com.lanvoro.voice.lib.internal;

import com.lib.commonlib.utils.MLog;
import com.medialib.audio.codec.CodecManager;

/**
 * 语音服务释放任务
 */
class ReleaseTask implements Runnable {

    final VoiceService2 voiceService;

    ReleaseTask(VoiceService2 voiceService) {
        this.voiceService = voiceService;
    }

    /**
     * 按顺序释放语音服务的各项资源
     */
    @Override
    public void run() {
        MLog.i("---------------------voice service release  start--------------------");
        voiceService.micInfoCache.stop();
        voiceService.releaseAudio();
        voiceService.netReceiver.unRegister();
        voiceService.running = false;
        voiceService.audioEngine.release();
        voiceService.audioEngine.setVolumeCallback(null);
        voiceService.audioEngine.setVolumeSizeCallback(null);
        voiceService.disconnect();
        voiceService.messageChannel.stop();
        //清除待响应消息
        voiceService.messageMapper.clear();
        //释放编解码器
        CodecManager.getInstance().release();
        if (voiceService.streamPlayer != null) {
            voiceService.streamPlayer.stop();
        }
        voiceService.loginInfo = null;
        voiceService.initialized = false;
        voiceService.running = false;
        MLog.i("--------------------voice service release  finish----------------------");
    }

}
