/*
 * Turns each captured audio frame that the voice engine reports with data type 4 into an outgoing
 * voice message on the service's TCP connection. Frames that arrive while the connection is down
 * are dropped, not queued.
 */
package com.lanvoro.voice.lib.login;

import com.medialib.audio.interfaces.AudioDataCallback;
import com.medialib.audio.model.ByteAudioData;
import com.lanvoro.voice.lib.core.AppContext;
import com.lanvoro.voice.lib.tlv.MessageBuilderV1;

class AudioDataForwarder implements AudioDataCallback {
    final VoiceServiceImpl service;

    AudioDataForwarder(VoiceServiceImpl service) {
        this.service = service;
    }

    public void onData(int dataType, Object data, int dataLen) {
        if(dataType == 4) {
            ByteAudioData byteAudioData = (ByteAudioData)data;
            // The request is built on the first frame and then reused, with its fields overwritten
            // for every later frame, so the troops id and user id are read again from AppContext
            // each time.
            if(this.service.voiceMessageReq == null) {
                this.service.voiceMessageReq = MessageBuilderV1.buildVoiceMessageReq();
            }

            this.service.voiceMessageReq.setMsg(byteAudioData.getData());
            this.service.voiceMessageReq.setTroopsId(AppContext.getInstance().getTroopsId());
            this.service.voiceMessageReq.setYunvaId(Long.valueOf(AppContext.getInstance().getYunvaId()));
            this.service.voiceMessageReq.setExpand("");
            if(this.service.connection.isConnected()) {
                this.service.connection.sendData(this.service.voiceMessageReq);
            }
        }

    }
}
