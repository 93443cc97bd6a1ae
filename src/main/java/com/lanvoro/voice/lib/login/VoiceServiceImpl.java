/*
 * Implements the voice service. init wires an 8 kHz audio engine and codec, a TLV connection over
 * TCP, a network status receiver and log storage, and release tears them down. Login runs in two
 * stages: a Login passed to sendMessage triggers an HTTP registration whose troops info names the
 * server, then connectTo opens the socket and sendLoginMessage logs in once the connection reports
 * state 0. Server replies come back through ConnectListener, and MessageDispatchTask handles them,
 * calling onLoginSuccess for a successful LoginRes. init must run before sendMessage, because
 * workHandler is created there.
 */
package com.lanvoro.voice.lib.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.broadcast.NetworkStatusReceiver;
import com.lib.commonlib.dispatch.MessageDispatch;
import com.lib.commonlib.log.LogStorage;
import com.lib.commonlib.net.IpUtils;
import com.lib.commonlib.net.client.DefaultTcpClient;
import com.lib.commonlib.net.intefaces.IConnectCallBack;
import com.lib.commonlib.net.param.ConnectionParam;
import com.lib.commonlib.net.param.ConnectionState;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.MLog;
import com.lib.commonlib.utils.PermssionUtils;
import com.lib.commonlib.utils.network.NetworkUtil;
import com.medialib.audio.buffer.AudioBufferJavaImplNew;
import com.medialib.audio.codec.CodecManager;
import com.medialib.audio.codec.config.CodecParam;
import com.medialib.audio.interfaces.AudioDataCallback;
import com.medialib.audio.interfaces.VolumeCallback;
import com.medialib.audio.interfaces.VolumeSizeCallback;
import com.medialib.audio.model.AudioParam;
import com.medialib.audio.model.ByteAudioData;
import com.protocol.tlv.v1.TlvManagerV1;
import com.protocol.tlv.v1.TlvSignal;
import com.lanvoro.voice.lib.config.ConfigManager;
import com.lanvoro.voice.lib.config.ProdConfig;
import com.lanvoro.voice.lib.config.TestConfig;
import com.lanvoro.voice.lib.connection.TlvConnectionV1;
import com.lanvoro.voice.lib.core.AppContext;
import com.lanvoro.voice.lib.core.SdkInitializer;
import com.lanvoro.voice.lib.engine.VoiceEngine;
import com.lanvoro.voice.lib.interfaces.VoiceService;
import com.lanvoro.voice.lib.model.VoiceParam;
import com.lanvoro.voice.lib.model.msg.base.BaseMessage;
import com.lanvoro.voice.lib.model.msgv1.Login;
import com.lanvoro.voice.lib.model.msgv1.LoginRes;
import com.lanvoro.voice.lib.model.msgv1.UserMicInfo;
import com.lanvoro.voice.lib.tlv.MessageBuilderV1;
import com.lanvoro.voice.lib.tlv.protocolv1.LoginReq;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetTroopsInfoResp;
import com.lanvoro.voice.lib.tlv.protocolv1.message.VoiceMessageNotify;
import com.lanvoro.voice.lib.tlv.protocolv1.message.VoiceMessageReq;
import com.smart.audio.SmartCodecJni;

public class VoiceServiceImpl implements VoiceService {
    /**
     * Runs on CommonLib's background looper; outgoing messages, network events, converted server
     * messages and retries are all posted here so they run one at a time.
     */
    private Handler workHandler;
    Handler mainHandler;
    private LoginManager loginManager;
    private LogStorage logStorage;
    private MessageConverter messageConverter;
    VolumeCallback volumeCallback;
    private VoiceParam voiceParam;
    SendTracker sendTracker;
    /**
     * The last Login accepted by SendMessageTask; a non-null value is what lets network recovery
     * and scheduleRelogin register again.
     */
    Login loginRequest;
    /**
     * The troops id, token, host and port from the latest successful registration;
     * sendLoginMessage cannot log in without it.
     */
    GetTroopsInfoResp troopsInfo;
    private NetworkStatusReceiver netStatusReceiver;
    private NetStatusListener netStatusListener;
    TlvConnectionV1 connection;
    /**
     * Set at the end of init and cleared first in release; retries and TCP reconnects check it, so
     * nothing restarts after release.
     */
    boolean initialized = false;
    private volatile boolean started = false;
    VoiceEngine audioEngine;
    private AudioParam audioParam;
    /**
     * The mode and leader fields are filled from successful LoginRes and ModeChangeNotify
     * messages.
     */
    int mode = 0;
    Byte leaderMode = Byte.valueOf((byte)0);
    String leaderUserId;
    volatile boolean micOn = false;
    /**
     * Set by onLoginSuccess on the work handler and read by startPull on the caller's thread,
     * hence volatile; release clears it.
     */
    volatile boolean loggedIn = false;
    private AudioDataCallback audioDataCallback = new AudioDataForwarder(this);
    /**
     * Reused for every outgoing audio frame; AudioDataForwarder builds it on first use.
     */
    VoiceMessageReq voiceMessageReq;
    private VolumeCallback volumeCallbackListener = new VolumeForwarder(this);

    public VoiceServiceImpl() {
    }

    public void init(Context context, String appId, VoiceParam voiceParam) {
        MLog.i("voice service config : " + DataJsonTranslation.objectToJson(voiceParam));
        this.voiceParam = voiceParam;
        AppContext.getInstance().setAppId(appId);
        TlvManagerV1.getInstance().addTypeMetaCache(MessageBuilderV1.builderMessageClassList());
        // Env 0 selects the test config and 1 the production config; any other value leaves
        // ConfigManager's delegate unchanged.
        switch(voiceParam.getEnv()) {
            case 0:
                ConfigManager.getInstance().setDelegate(new TestConfig());
                break;
            case 1:
                ConfigManager.getInstance().setDelegate(new ProdConfig());
        }

        SdkInitializer.init(context, appId);
        CommonLib.getInstance().initHandlerThread();
        this.workHandler = new Handler(CommonLib.getInstance().getBackLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.initComponents();
        // Set only after every component exists, so retry and reconnect paths that check it never
        // act on a half-built service.
        this.initialized = true;
        MessageDispatch.getInstance().dispatchStatus(2, "init finish");
    }

    public void release() {
        // Acts only after a completed init, so a second call does nothing.
        if(this.initialized) {
            // Cleared first so that callbacks still in flight skip their retry and reconnect
            // branches; pending tasks on both handlers, including a queued re-registration, are
            // then dropped.
            this.initialized = false;
            this.workHandler.removeCallbacksAndMessages(null);
            this.mainHandler.removeCallbacksAndMessages(null);
            this.netStatusReceiver.unRegister();
            this.audioEngine.release();
            this.audioEngine.setVolumeCallback(null);
            this.connection.disConnect();
            this.sendTracker.stop();
            this.logStorage.stop();
            this.loggedIn = false;
            this.micOn = false;
            CodecManager.getInstance().release();
            CommonLib.getInstance().releaseHandlerThread();
        }
    }

    public <Msg extends BaseMessage> void sendMessage(Msg message) {
        // The message is handled later on the work handler, in posting order, and its results
        // arrive through MessageDispatch rather than as a return value.
        this.workHandler.post(new SendMessageTask(this, message));
    }

    public void adjustUserVolume(String userId, float volume) {
    }

    public void setVolumeCallback(VolumeCallback volumeCallback) {
        this.volumeCallback = volumeCallback;
    }

    public void setVolumeSizeCallback(VolumeSizeCallback volumeSizeCallback) {
    }

    public void startPull() {
        // Pulling all audio requires a server login; the per-user overload below needs only the
        // engine.
        if(this.audioEngine != null && this.loggedIn) {
            MLog.i("startPull");
            this.workHandler.post(new StartPullTask(this));
        } else {
            MLog.i("no login, not start pull");
        }

    }

    public void startPull(String userId) {
        if(this.audioEngine != null) {
            MLog.i("start pull : " + userId);
            this.audioEngine.enableUser(userId);
        }

    }

    public void startPush() {
        if(this.audioEngine != null) {
            // Without record permission nothing starts and status 6 is dispatched; with it, the
            // engine is tagged with the local user id before recording begins.
            if(PermssionUtils.isHadRecordPermision(CommonLib.getInstance().getContext())) {
                this.audioEngine.setUserId(AppContext.getInstance().getYunvaId());
                this.audioEngine.getAudioRecord().start();
            } else {
                MLog.i("had not recrord aduio permission,please request first");
                MessageDispatch.getInstance().dispatchStatus(6, "had not recrord aduio permission,please request first");
            }
        }

    }

    public void stopPull() {
        if(this.audioEngine != null) {
            this.audioEngine.getAudioPlayer().stop();
        }

    }

    public void stopPull(String userId) {
        if(this.audioEngine != null) {
            MLog.i("stop pull : " + userId);
            this.audioEngine.disableUser(userId);
        }

    }

    public void stopPush() {
        if(this.audioEngine != null) {
            this.audioEngine.getAudioRecord().stop();
        }

    }

    private void initComponents() {
        this.audioParam = new AudioParam();
        this.audioParam.audioCodeFormat = 1;
        // 8000 Hz with 160 frames per buffer gives 20 ms of audio per buffer (160 / 8000 = 0.02
        // s).
        this.audioParam.sampleSizeInHz = 8000;
        this.audioParam.setStreamType(this.voiceParam.getStreamType());
        this.audioParam.aecLoopCount = 1;
        // This assigns the static default, so every AudioParam user in the process sees 160.
        AudioParam.FRAMES_PER_BUFFER = 160;
        this.audioParam.framesPerBuffer = AudioParam.FRAMES_PER_BUFFER;
        // The codec gets the same rate, format, buffer size and loop count as the engine, so
        // encoded frames and playback agree.
        CodecParam codecParam = CodecManager.getInstance().getCodecParam();
        codecParam.sampleSizeInHz = this.audioParam.sampleSizeInHz;
        codecParam.audioCodeFormat = this.audioParam.audioCodeFormat;
        codecParam.framesPerBuffer = this.audioParam.framesPerBuffer;
        codecParam.aecLoopCount = this.audioParam.aecLoopCount;
        CodecManager.getInstance().setCodecParam(codecParam);
        CodecManager.getInstance().setJniSoName("smartvoice");
        CodecManager.getInstance().setCodecJni(new SmartCodecJni());
        CodecManager.getInstance().init();
        this.audioEngine = VoiceEngine.getInstance();
        this.audioEngine.setAudioParam(this.audioParam);
        // The engine's callbacks and jitter buffer are set before initialize; captured frames go
        // to AudioDataForwarder and volume levels go to VolumeForwarder.
        this.audioEngine.setDataCallback(this.audioDataCallback);
        this.audioEngine.setVolumeCallback(this.volumeCallbackListener);
        this.audioEngine.setJitterBuffer(new AudioBufferJavaImplNew());
        this.audioEngine.initialize();
        this.messageConverter = new MessageConverter();
        this.sendTracker = new SendTracker();
        this.sendTracker.start();
        this.connection = new TlvConnectionV1();
        this.connection.setClient(new DefaultTcpClient());
        this.connection.setConnectCallBack(new ConnectListener());
        this.connection.setHandler(this.workHandler);
        this.netStatusReceiver = new NetworkStatusReceiver();
        this.netStatusListener = new NetStatusListener();
        this.netStatusReceiver.setNetStatusCallback(this.netStatusListener);
        this.netStatusReceiver.setEnable(true);
        this.netStatusReceiver.register(CommonLib.getInstance().getContext());
        MLog.setLogTag("RealTimeVoice");
        this.logStorage = new LogStorage();
        this.logStorage.setContext(CommonLib.getInstance().getContext());
        this.logStorage.setLogFilePath("Log");
        this.logStorage.setLogTag("RealTimeVoice");
    }


    private void sendLoginMessage() {
        MLog.d("sendLoginMessage");
        // Needs both the stored Login and the troops info from registration; if either is missing,
        // the call only logs.
        if(this.loginRequest != null && this.troopsInfo != null) {
            LoginReq loginReq = MessageBuilderV1.buildLoginReq();
            loginReq.setTroopsId(this.troopsInfo.getTroopsId());
            loginReq.setToken(this.troopsInfo.getToken());
            // The user info travels as a JSON string inside the login request: the caller's user
            // id becomes yunvaId, and the third-party uid and nickname are added only when a third
            // user is present.
            UserMicInfo userMicInfo = new UserMicInfo();
            userMicInfo.setActionType(null);
            userMicInfo.setYunvaId(this.loginRequest.getUserId());
            if(this.loginRequest.getThirdUser() != null) {
                userMicInfo.setUid(this.loginRequest.getThirdUser().getUid());
                userMicInfo.setNickname(this.loginRequest.getThirdUser().getNickname());
            }

            loginReq.setUserInfo(DataJsonTranslation.objectToJson(userMicInfo));
            this.connection.sendData(loginReq);
        } else {
            MLog.i("have not register");
        }

    }


    final void disconnectTcp() {
        if(this.connection.isConnected()) {
            this.connection.disConnect();
        } else {
            MLog.i("tcpNetServic is not connected");
        }

    }

    void doRegister(Login login) {
        MLog.d("doRegister");
        // The LoginManager is created on first use and kept; each call gets a fresh LoginCallback
        // bound to the Login it was given.
        if(this.loginManager == null) {
            this.loginManager = new LoginManager();
        }

        this.loginManager.login(login, new LoginCallback(this, login));
    }

    final void scheduleRelogin() {
        // Queues a RegisterRetryTask 4000 ms later, but only while a login is stored and the
        // service is initialized; release cancels a pending one.
        if(this.loginRequest != null && this.initialized) {
            this.workHandler.postDelayed(new RegisterRetryTask(this), 4000L);
        }

    }

    void handleTroopsInfo(GetTroopsInfoResp troopsInfoResp) {
        this.audioEngine.clearUsers();
        // An empty host and a non-IPv4 host are both reported as error 2, with different texts,
        // and no connection is attempted.
        if(TextUtils.isEmpty(troopsInfoResp.getHost())) {
            MessageDispatch.getInstance().dispatchError(2, "ip address is empty");
        } else if(!IpUtils.checkIsIpv4(troopsInfoResp.getHost())) {
            MessageDispatch.getInstance().dispatchError(2, "ip address format error");
        } else {
            // Example: the service is connected to host A and registration now returns host B, so
            // the old connection is closed and connectTo opens B; if the host is unchanged and the
            // connection is still up, only the login message is sent again.
            if(this.connection.getConnectionParam() != null && !troopsInfoResp.getHost().equals(this.connection.getConnectionParam().getHost())) {
                MLog.i("ip address change,  disconnect");
                this.connection.disConnect();
            }

            if(this.connection.isConnected()) {
                this.sendLoginMessage();
            } else {
                this.connectTo(troopsInfoResp.getHost(), troopsInfoResp.getPort().intValue());
            }

        }
    }

    private void connectTo(String host, int port) {
        ConnectionParam connectionParam = ConnectionParam.create().setAddress(host, port).setType("TCP").build();
        this.connection.setConfigParam(connectionParam);
        this.connection.connect();
    }

    void onLoginSuccess(LoginRes loginRes) {
        // Runs on the work handler after a zero-result LoginRes; loggedIn is set before startPull
        // because startPull refuses to run without it.
        this.connection.startHeartBeat();
        this.loggedIn = true;
        this.startPull();
    }

    class NetStatusListener implements NetworkStatusReceiver.NetStatusCallback {
        // owning service, read by the tasks this listener posts
        final VoiceServiceImpl service = VoiceServiceImpl.this;

        private NetStatusListener() {
        }

        public void onStatus(int status) {
            // Status handling moves onto the work handler so it runs in order with outgoing
            // messages and retries.
            VoiceServiceImpl.this.workHandler.post(new NetStatusTask(this, status));
        }
    }

    class ConnectListener implements IConnectCallBack<TlvSignal> {
        // owning service, read by the tasks this listener posts
        final VoiceServiceImpl service = VoiceServiceImpl.this;

        private ConnectListener() {
        }

        public void onReceive(TlvSignal signal) {
            if(signal == null) {
                MLog.i("onReceive messageReceived == null");
            } else {
                // Signals with message code 4104 are dropped here without being logged or
                // dispatched.
                if (signal.getHeader().getMsgCode().intValue() != 4104) {
                    if (signal instanceof VoiceMessageNotify) {
                        VoiceMessageNotify voiceMessageNotify = (VoiceMessageNotify)signal;
                        // Voice frames skip the work handler and go straight into the engine's
                        // jitter buffer on the receiving thread; the sender's yunvaId becomes the
                        // frame context, and the 8000 Hz rate matches the capture setup in
                        // initComponents.
                        ByteAudioData byteAudioData = VoiceServiceImpl.this.audioEngine.getJitterBuffer().obtain();
                        byteAudioData.setData(voiceMessageNotify.getMsg());
                        byteAudioData.setVoiceEncodeType((byte)1);
                        byteAudioData.setContext(String.valueOf(voiceMessageNotify.getYunvaId()));
                        byteAudioData.setSampleRate(8000);
                        VoiceServiceImpl.this.audioEngine.addAudioData(byteAudioData);
                    } else {
                        MLog.d(signal.getClass().getSimpleName() + " onReceive \uff1a " + DataJsonTranslation.objectToJson(signal));
                        // Every other signal is converted to a BaseMessage here and handled on the
                        // work handler by MessageDispatchTask.
                        BaseMessage message = VoiceServiceImpl.this.messageConverter.convert(signal);
                        MLog.d("onReceive message : " + DataJsonTranslation.objectToJson(message));
                        VoiceServiceImpl.this.workHandler.post(new MessageDispatchTask(this, message));
                    }
                }
            }

        }

        public void onConnectionStatus(ConnectionState connectionState) {
            MLog.i(" Connection State : " + connectionState.connectionState);
            // State 0 sends the login over the new connection and reports status 3. States 2, 5
            // and 8 close the connection and, while the service is initialized and a network is
            // up, reconnect with the parameters stored by connectTo. Other states only log.
            switch(connectionState.connectionState) {
                case 0:
                    VoiceServiceImpl.this.sendLoginMessage();
                    MessageDispatch.getInstance().dispatchStatus(3, "connect server success");
                    break;
                case 2:
                case 5:
                case 8:
                    if(VoiceServiceImpl.this.initialized) {
                        VoiceServiceImpl.this.disconnectTcp();
                        if(NetworkUtil.isNetworkConnected(CommonLib.getInstance().getContext())) {
                            MLog.i("tcp reconnect");
                            VoiceServiceImpl.this.connection.connect();
                        } else {
                            MLog.i("net is not connected ,not reconnect");
                        }
                    }
            }

        }

        public void onSend(boolean success, TlvSignal signal) {
            // Send results reach the send tracker by header message id; a signal without a header
            // or id is not reported.
            if(signal != null && signal.getHeader() != null && signal.getHeader().getMessageId() != null) {
                VoiceServiceImpl.this.sendTracker.onSendResult(signal.getHeader().getMessageId().longValue(), success);
            }

        }
    }
}
