/*
 * Runs the live voice room over one TCP TLV connection. init picks the environment, reports the
 * device, starts the background handler, the mapper, the timeout channel and the mic cache, and
 * sets up the audio engine. It then builds the connection and the network listener and connects.
 * Outgoing messages are posted to workHandler, where send maps them to TLV, records login state
 * and arms a timeout. Incoming voice frames go to the engine; room replies cancel their timeout
 * and are dispatched, and a dropped connection reconnects while running.
 */
package com.lanvoro.voice.lib.internal;

import android.content.Context;
import android.os.Handler;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.broadcast.NetworkStatusReceiver;
import com.lib.commonlib.dispatch.MessageDispatch;
import com.lib.commonlib.net.client.DefaultTcpClient;
import com.lib.commonlib.net.intefaces.IConnectCallBack;
import com.lib.commonlib.net.param.ConnectionParam;
import com.lib.commonlib.net.param.ConnectionState;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.MLog;
import com.lib.commonlib.utils.PermssionUtils;
import com.lib.commonlib.utils.network.NetworkUtil;
import com.medialib.audio.codec.CodecManager;
import com.medialib.audio.codec.config.CodecParam;
import com.medialib.audio.interfaces.IAudioPlayer;
import com.medialib.audio.interfaces.VolumeCallback;
import com.medialib.audio.interfaces.VolumeSizeCallback;
import com.medialib.audio.model.AudioParam;
import com.medialib.audio.model.ByteAudioData;
import com.protocol.tlv.signal.TlvSignal;
import com.lanvoro.voice.lib.config.ConfigManager;
import com.lanvoro.voice.lib.config.ProdConfig;
import com.lanvoro.voice.lib.config.TestConfig;
import com.lanvoro.voice.lib.connection.TlvConnection;
import com.lanvoro.voice.lib.core.AppContext;
import com.lanvoro.voice.lib.core.DelayedMessageSender;
import com.lanvoro.voice.lib.core.SdkInitializer;
import com.lanvoro.voice.lib.engine.VoiceEngine;
import com.lanvoro.voice.lib.interfaces.VoiceService;
import com.lanvoro.voice.lib.messaging.MessageChannel;
import com.lanvoro.voice.lib.model.MicInfo;
import com.lanvoro.voice.lib.model.VoiceParam;
import com.lanvoro.voice.lib.model.msg.Login;
import com.lanvoro.voice.lib.model.msg.LoginRes;
import com.lanvoro.voice.lib.model.msg.MicQueryList;
import com.lanvoro.voice.lib.model.msg.MicQueryListRes;
import com.lanvoro.voice.lib.model.msg.base.BaseMessage;
import com.lanvoro.voice.lib.tlv.protocol.OnMicResp;
import com.lanvoro.voice.lib.tlv.protocol.SendMessageReq;
import com.smart.audio.SmartCodecJni;

/**
 * Version 2 voice service: one TLV connection to the server from ConfigManager carries the room
 * signals and the voice frames. Requests are mapped and sent on workHandler, with a timeout armed
 * per request code; replies cancel it. Voice frames received go to the engine, everything else is
 * mapped back and dispatched.
 */
public class VoiceService2 implements VoiceService {
    /**
     * Handler on CommonLib's back looper; message sends and network status tasks all run here one
     * at a time, in post order.
     */
    private Handler workHandler;
    /**
     * Reused for every voice frame by AudioDataHandler.
     */
    SendMessageReq voiceMessageReq;
    /**
     * One connection serves both roles: voice frames go through voiceNetService, the room signals
     * and the connection state through tcpNetService.
     */
    TlvConnection voiceNetService;
    TlvConnection tcpNetService;
    /**
     * Users currently sending voice; MicQueryList is answered from it without the server.
     */
    MicInfoCache micInfoCache;
    /**
     * Registered in init on the CommonLib context.
     */
    NetworkStatusReceiver netReceiver;
    /**
     * Set by init and cleared by ReleaseTask; a lost connection is reconnected only while set.
     */
    boolean running;
    /**
     * Guards release; it is set together with running, after every part of init's setup is in
     * place.
     */
    boolean initialized;
    /**
     * The process-wide VoiceEngine instance, configured by initAudio.
     */
    VoiceEngine audioEngine;
    /**
     * Tracks sent requests by id and reports to TimeoutHandler when no reply cancels them in time.
     */
    MessageChannel messageChannel;
    /**
     * Converts between BaseMessage objects and TLV signals in both directions, and receives send
     * results.
     */
    MessageMapper messageMapper;
    /**
     * The engine's player, kept from initAudio.
     */
    IAudioPlayer streamPlayer;
    /**
     * The last login sent, cleared by a logout; NetStatusTask reconnects only while it is set.
     */
    Login loginInfo;

    public VoiceService2() {
    }

    @Override
    public void init(Context context, String appId, VoiceParam voiceParam) {
        MLog.i("voice service config : " + DataJsonTranslation.objectToJson(voiceParam));
        AppContext.getInstance().setAppId(appId);
        // Env values other than 0 and 1 leave the current config delegate as it is.
        switch (voiceParam.getEnv()) {
            case 0:
                ConfigManager.getInstance().setDelegate(new TestConfig());
                break;
            case 1:
                ConfigManager.getInstance().setDelegate(new ProdConfig());
                break;
        }
        // Runs before any login, so the device report carries whatever user id AppContext holds
        // now, possibly null.
        SdkInitializer.init(context, appId);
        // The back looper must exist before workHandler is built on it.
        CommonLib.getInstance().initHandlerThread();
        this.workHandler = new Handler(CommonLib.getInstance().getBackLooper());
        this.messageMapper = new MessageMapper();
        this.messageMapper.init();
        this.messageChannel = new DelayedMessageSender();
        // The listener is set before start, so no timeout can fire with nobody listening.
        this.messageChannel.setTimeoutListener(new TimeoutHandler(this));
        this.messageChannel.start();
        this.micInfoCache = new MicInfoCache();
        this.micInfoCache.start();
        // Audio is ready before the connection exists, so voice frames received right after
        // connecting already have an engine.
        initAudio(voiceParam);
        // The connection exists before the network listener, whose tasks read it.
        this.tcpNetService = new TlvConnection();
        this.tcpNetService.setClient(new DefaultTcpClient());
        this.tcpNetService.setConnectCallBack(new ConnectListener());
        this.tcpNetService.setHandler(this.workHandler);
        this.tcpNetService.setConfigParam(ConnectionParam.create()
                .setAddress(ConfigManager.getInstance().getHost(), ConfigManager.getInstance().getPort())
                .setType("TCP").build());
        // Both fields point at the same connection, so a disconnect or reconnect affects voice and
        // signals together.
        this.voiceNetService = this.tcpNetService;
        this.netReceiver = new NetworkStatusReceiver();
        this.netReceiver.setNetStatusCallback(new NetworkStatusListener());
        this.netReceiver.setEnable(true);
        this.netReceiver.register(CommonLib.getInstance().getContext());
        // Set before connect, so a failure reported straight away already leads to a reconnect.
        this.running = true;
        this.initialized = true;
        // Status 2 goes out before the connection attempt; status 3 follows only on success.
        MessageDispatch.getInstance().dispatchStatus(2, "init finish");
        this.tcpNetService.connect();
    }

    private void initAudio(VoiceParam voiceParam) {
        AudioParam audioParam = new AudioParam();
        audioParam.audioCodeFormat = 1;
        // At 8000 Hz with 160 frames per buffer, each frame lasts 160 / 8000 = 0.02 s, that is 20
        // ms.
        audioParam.sampleSizeInHz = 8000;
        audioParam.setStreamType(voiceParam.getStreamType());
        audioParam.aecLoopCount = 1;
        // FRAMES_PER_BUFFER is static, so this changes it for every AudioParam in the process.
        AudioParam.FRAMES_PER_BUFFER = 160;
        audioParam.framesPerBuffer = AudioParam.FRAMES_PER_BUFFER;
        // The codec gets the same rate, format, frame size and echo loop count as the engine, so
        // encoded frames match what is recorded and played.
        CodecParam codecParam = CodecManager.getInstance().getCodecParam();
        codecParam.sampleSizeInHz = audioParam.sampleSizeInHz;
        codecParam.audioCodeFormat = audioParam.audioCodeFormat;
        codecParam.framesPerBuffer = audioParam.framesPerBuffer;
        codecParam.aecLoopCount = audioParam.aecLoopCount;
        CodecManager.getInstance().setCodecParam(codecParam);
        // The native library name and the JNI bridge are set before CodecManager.init, so they are
        // in place when it runs.
        CodecManager.getInstance().setJniSoName("smartvoice");
        CodecManager.getInstance().setCodecJni(new SmartCodecJni());
        CodecManager.getInstance().init();
        this.audioEngine = VoiceEngine.getInstance();
        this.audioEngine.setAudioParam(audioParam);
        // Recorded frames go to AudioDataHandler, which builds the outgoing voice requests; the
        // callback is set before initialize.
        this.audioEngine.setDataCallback(new AudioDataHandler(this));
        this.audioEngine.initialize();
        this.streamPlayer = this.audioEngine.getAudioPlayer();
    }

    @Override
    public void release() {
        // A second call, or one before init, does nothing.
        if (this.initialized) {
            // Pending sends and network tasks are removed first, so none runs against a service
            // being torn down.
            this.workHandler.removeCallbacksAndMessages(null);
            // ReleaseTask then runs at once on the calling thread rather than being posted.
            new ReleaseTask(this).run();
        }
    }

    @Override
    public <Msg extends BaseMessage> void sendMessage(final Msg message) {
        // Posted so the caller never blocks and sends happen in call order on one thread.
        this.workHandler.post(new Runnable() {
            @Override
            public void run() {
                send(message);
            }
        });
    }

    private void send(BaseMessage message) {
        // The mic list is kept here, not on the server.
        if (message instanceof MicQueryList) {
            // The reply takes the request's serial number so the caller can match it, and goes out
            // through MessageDispatch with no network trip.
            MicQueryListRes res = this.micInfoCache.getMicQueryList();
            res.setMessageSerialNum(message.getMessageSerialNum());
            MessageDispatch.getInstance().dispatchMessage(res.getMessageId(), res);
            return;
        }
        TlvSignal signal = this.messageMapper.toTlv(message);
        // A message the mapper has no TLV form for is dropped after logging, with no timeout
        // armed.
        if (signal == null) {
            MLog.i("unsupported message : " + message.getClass().getSimpleName());
            return;
        }
        if (message.getMessageId() == 1) {
            // The cast relies on id 1 always being a Login message.
            this.loginInfo = (Login) message;
        } else if (message.getMessageId() == 3) {
            this.loginInfo = null;
        }
        // The timeout is armed before the data goes out, so even a fast reply finds something to
        // cancel.
        this.messageChannel.send(message.getMessageId(), message);
        this.tcpNetService.sendData(signal);
    }

    /**
     * Keeps this user in the mic list while the frames sent carry voice.
     */
    void insertOrRemovePaceMsg(SendMessageReq req) {
        // A null or empty body removes the user; any body bytes add or refresh the user's entry.
        if (req.getMsgBody() != null && req.getMsgBody().length > 0) {
            MicInfo info = new MicInfo();
            info.setUserId(req.getUserId());
            this.micInfoCache.putMicInfo(info);
        } else {
            this.micInfoCache.removeMicInfo(req.getUserId());
        }
    }

    void disconnect() {
        this.tcpNetService.disConnect();
    }

    void reconnect() {
        MLog.i("tcp reconnect");
        this.tcpNetService.connect();
    }

    void releaseAudio() {
        // Push and pull both stop before the engine's users are cleared.
        stopPush();
        stopPull();
        this.audioEngine.clearUsers();
    }

    @Override
    public void setVolumeCallback(VolumeCallback volumeCallback) {
        this.audioEngine.setVolumeCallback(volumeCallback);
    }

    @Override
    public void setVolumeSizeCallback(VolumeSizeCallback volumeSizeCallback) {
        this.audioEngine.setVolumeSizeCallback(volumeSizeCallback);
    }

    @Override
    public void startPush() {
        // Without the record permission nothing starts, and status 6 is dispatched instead.
        if (PermssionUtils.isHadRecordPermision(CommonLib.getInstance().getContext())) {
            // Set at every start, so the next push uses whoever is signed in at that moment.
            this.audioEngine.setUserId(AppContext.getInstance().getUserId());
            this.audioEngine.getAudioRecord().start();
        } else {
            MLog.i("had not recrord aduio permission,please request first");
            MessageDispatch.getInstance().dispatchStatus(6, "had not recrord aduio permission,please request first");
        }
    }

    @Override
    public void stopPush() {
        this.audioEngine.getAudioRecord().stop();
    }

    @Override
    public void startPull() {
        this.audioEngine.startPlayback();
    }

    @Override
    public void stopPull() {
        this.audioEngine.stopPlayback();
    }

    @Override
    public void startPull(String userId) {
        this.audioEngine.enableUser(userId);
    }

    @Override
    public void stopPull(String userId) {
        this.audioEngine.disableUser(userId);
    }

    @Override
    public void adjustUserVolume(String userId, float volume) {
        this.audioEngine.setUserVolume(userId, volume);
    }

    class NetworkStatusListener implements NetworkStatusReceiver.NetStatusCallback {
        /**
         * Lets NetStatusTask reach the service through the listener it is given.
         */
        final VoiceService2 voiceService = VoiceService2.this;

        @Override
        public void onStatus(int status) {
            // Moved onto workHandler so network handling runs in order with sends and never
            // alongside them.
            VoiceService2.this.workHandler.post(new NetStatusTask(this, status));
        }
    }

    private class ConnectListener implements IConnectCallBack<TlvSignal> {

        @Override
        public void onConnectionStatus(ConnectionState state) {
            MLog.i(" Connection State : " + state.connectionState);
            switch (state.connectionState) {
                case 0:
                    // Only status 3 is dispatched here; no login is sent on connect.
                    MessageDispatch.getInstance().dispatchStatus(3, "connect server success");
                    break;
                // States 2, 5 and 8 lead to a reconnect, but only while running and with a network
                // up; other states are only logged.
                case 2:
                case 5:
                case 8:
                    if (running && NetworkUtil.isNetworkConnected(CommonLib.getInstance().getContext())) {
                        reconnect();
                    }
                    break;
            }
        }

        @Override
        public void onReceive(TlvSignal signal) {
            // Msg type 0 marks a voice frame: it goes to the engine and is neither mapped nor
            // dispatched.
            if (signal instanceof SendMessageReq && Byte.valueOf((byte) 0).equals(((SendMessageReq) signal).getMsgType())) {
                receiveVoice((SendMessageReq) signal);
                return;
            }
            // A mic reply with result 0 switches capture; the mapped message has no mic type.
            if (signal instanceof OnMicResp && ((OnMicResp) signal).getResult() == 0) {
                // Mic type 1 starts capture, and any other type stops it.
                if (((OnMicResp) signal).getMicType() == 1) {
                    startPush();
                } else {
                    stopPush();
                }
            }
            // Signals the mapper does not know are dropped.
            BaseMessage message = messageMapper.fromTlv(signal);
            if (message == null) {
                return;
            }
            // Replies 2, 4 and 6 cancel the timeouts of requests 1, 3 and 5; other messages are
            // only dispatched.
            switch (message.getMessageId()) {
                case 2:
                    messageChannel.cancel(1);
                    // A successful login starts the heartbeat and playback of everyone; a failed
                    // one leaves both off.
                    if (((LoginRes) message).getResult() == 0) {
                        tcpNetService.startHeartBeat();
                        startPull();
                    }
                    break;
                case 4:
                    messageChannel.cancel(3);
                    break;
                case 6:
                    messageChannel.cancel(5);
                    break;
            }
            MessageDispatch.getInstance().dispatchMessage(message.getMessageId(), message);
        }

        @Override
        public void onSend(boolean success, TlvSignal signal) {
            // The send result goes to the mapper, keyed by the msg id in the signal's header.
            messageMapper.dispatchPending(signal.getHeader().getMsgId(), success);
        }
    }

    private void receiveVoice(SendMessageReq req) {
        // The data object is taken from the engine's jitter buffer, filled from the frame and
        // handed back through addAudioData.
        ByteAudioData data = this.audioEngine.getJitterBuffer().obtain();
        data.setContext(req.getUserId());
        data.setData(req.getMsgBody());
        data.setVoiceEncodeType(req.getVoiceEncodeType());
        data.setSampleRate(req.getSampleRate());
        data.setTimeStamp(req.getTimestemp());
        this.audioEngine.addAudioData(data);
        // Every received frame marks its sender as on mic, so MicQueryList lists everyone being
        // heard.
        MicInfo info = new MicInfo();
        info.setUserId(req.getUserId());
        this.micInfoCache.putMicInfo(info);
    }
}
