/*
 * Sends each encoded audio frame to the room over the network. For type 4 callbacks, it fills one
 * request object held on VoiceService2 with the room and user ids from AppContext and with the
 * frame's payload, sample rate, encoding type, timestamp and average power. It sends that request
 * only when the voice network service exists and is connected. After a send, the same request goes
 * to insertOrRemovePaceMsg.
 */
package com.lanvoro.voice.lib.internal;

import com.medialib.audio.interfaces.AudioDataCallback;
import com.medialib.audio.model.ByteAudioData;
import com.lanvoro.voice.lib.core.AppContext;
import com.lanvoro.voice.lib.tlv.MessageBuilder;

/**
 * 将编码后的音频数据封装为消息并通过网络发送
 */
class AudioDataHandler implements AudioDataCallback {

    final VoiceService2 voiceService;

    AudioDataHandler(VoiceService2 voiceService) {
        this.voiceService = voiceService;
    }

    @Override
    public void onData(int type, Object data, int dataLen) {
        // Only type 4 is handled; every other type is ignored.
        if (type == 4) { //编码数据
            ByteAudioData encodedData = (ByteAudioData) data;
            // The request is built once and then reused for every frame, so each frame overwrites
            // the fields set below; any field not set here keeps whatever the builder or an
            // earlier frame left in it.
            if (voiceService.voiceMessageReq == null) {
                voiceService.voiceMessageReq = MessageBuilder.builderSendMessageReq();
            }
            voiceService.voiceMessageReq.setRoomId(AppContext.getInstance().getRoomId());
            voiceService.voiceMessageReq.setUserId(AppContext.getInstance().getUserId());
            voiceService.voiceMessageReq.setMsgType((byte)0);
            voiceService.voiceMessageReq.setMsgBody(encodedData.getData());
            voiceService.voiceMessageReq.setSampleRate(encodedData.getSampleRate());
            voiceService.voiceMessageReq.setVoiceEncodeType(encodedData.getVoiceEncodeType());
            voiceService.voiceMessageReq.setTimestemp(encodedData.getTimeStamp());
            // The power value is sent in its string form, not as a number.
            voiceService.voiceMessageReq.setAgvPower(String.valueOf(encodedData.getAgvPower()));
            voiceService.voiceMessageReq.setExt1(null);
            voiceService.voiceMessageReq.setExt2("");
            // The request is still filled in when no net service exists; only the send is skipped.
            if (voiceService.voiceNetService == null) {
                return;
            }
            // Frames that arrive while disconnected are dropped, not queued.
            if (voiceService.voiceNetService.isConnected()) {
                voiceService.voiceNetService.sendData(voiceService.voiceMessageReq);
                voiceService.insertOrRemovePaceMsg(voiceService.voiceMessageReq);
            }
        }
    }

}
