/*
 * Wraps CloudVoiceLib for one voice room, shared through a lazily created singleton. init stores
 * the app, room and user ids and the audio settings in info, registers this object for library
 * messages and volume levels, and starts the library. When onStatus gets code 3 a Login is sent,
 * and a successful LoginRes sets isLoginSuccess and schedules a mic list query two seconds later
 * on the main thread. queryMicList, micAction and onQueryMicList do nothing until that flag is
 * set, and a logout reply clears it. Mic list replies are joined into a comma string and sent to
 * the PlatformHandler stored by queryMicList.
 */
package com.welnoria.voice;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welnoria.fire.MyPlatform;
import com.welnoria.fire.utils.LogHelper;
import com.welnoria.voice.model.Info;
import com.lib.commonlib.dispatch.MessageCallback;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.medialib.audio.interfaces.VolumeCallback;
import com.medialib.audio.interfaces.VolumeSizeCallback;
import com.lanvoro.voice.lib.CloudVoiceLib;
import com.lanvoro.voice.lib.model.MicInfo;
import com.lanvoro.voice.lib.model.VoiceParam;
import com.lanvoro.voice.lib.model.msg.Login;
import com.lanvoro.voice.lib.model.msg.LoginRes;
import com.lanvoro.voice.lib.model.msg.Logout;
import com.lanvoro.voice.lib.model.msg.LogoutNotify;
import com.lanvoro.voice.lib.model.msg.MicQueryList;
import com.lanvoro.voice.lib.model.msg.MicQueryListRes;
import com.lanvoro.voice.lib.model.msg.MicReq;
import com.lanvoro.voice.lib.model.msg.MicReqRes;

import java.util.ArrayList;
import java.util.List;

public class VoiceManager implements MessageCallback, VolumeSizeCallback {

    /**
     * Set in the static block, then copied into info and from there into every outgoing message.
     */
    public static final String APP_ID;

    private static final String TAG = VoiceManager.class.getName();
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile VoiceManager manager = null;

    static {
        APP_ID = "YOUR_APP_ID";
    }

    /**
     * Holds the ids and audio settings that login, logout and micAction read, so those calls must
     * come after init.
     */
    private Info info = new Info();
    /**
     * Stays null until queryMicList is called. Until then, mic list replies are only logged.
     */
    private MyPlatform.PlatformHandler platformHandler;

    private List<String> userList = new ArrayList<>();

    // 登录是否成功
    private boolean isLoginSuccess = false;
    private boolean isTest = true;

    // 音频采样率
    // 默认16000
    private int sampleRate = 16000;
    //音频格式
    private byte audioFormat = 0x01;

    /**
     * Bound to the main looper, so the delayed mic query after login runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private VoiceParam voiceParam;

    public static VoiceManager getInstance() {
        if (manager == null) {
            synchronized (VoiceManager.class) {
                if (manager == null) {
                    manager = new VoiceManager();
                }
            }
        }
        return manager;
    }

    /*参数1:用户唯一ID	参数2:房间号*/
    private void initUserInfo(String userId, String roomId) {
        // Env and audio format are fixed at 1 here, and the sample rate comes from sampleRate.
        info.setAppId(APP_ID);
        info.setRoomId(roomId);
        info.setUserId(userId);
        info.setEnv(1);
        //设置业务服采样率
        info.setSampleRate(sampleRate);
        //设置录制音频编码
        info.setAudioFormat((byte) 1);

        LogHelper.d(TAG, "APP_ID:" + info.getAppId());
        LogHelper.d(TAG, "roomId:" + info.getRoomId());
        LogHelper.d(TAG, "userId:" + info.getUserId());
        LogHelper.d(TAG, "Env:" + info.getEnv());
        LogHelper.d(TAG, "SampleRate:" + info.getSampleRate());
        LogHelper.d(TAG, "AudioFormat:" + info.getAudioFormat());
    }

    /**
     * info has to be filled first, because VoiceParam reads the format, env and rate from it. This
     * object is registered as the message callback before CloudVoiceLib.init. The application
     * context is passed so the library does not hold the caller's context.
     */
    public void init(Context context, String userId, String roomId) {
        initUserInfo(userId, roomId);
        voiceParam = VoiceParam
                .create()
                .setStreamType(AudioManager.STREAM_MUSIC)
                .setAudioFormat(info.getAudioFormat())
                .setEnv(info.getEnv())
                .setSampleSize(info.getSampleRate())
                .builder();

        CloudVoiceLib.getInstance().addMessageCallback(this);
        LogHelper.d(TAG, info.getAppId());
        CloudVoiceLib.getInstance().init(context.getApplicationContext(), info.getAppId(), voiceParam);
        // The per-user level callback is empty; volume logging goes through onVolumeLevel(String,
        // float), registered next.
        CloudVoiceLib.getInstance().setVolumeCallback(new VolumeCallback() {
            @Override
            public void onVolumeLevel(String userId, int level) {
            }
        });
        CloudVoiceLib.getInstance().setVolumeSizeCallback(this);
    }


    // 登录房间
    public void login() {
        LogHelper.d(TAG, "login room");
        // Sent from onStatus on code 3, and the reply comes back to onMessage as type 2.
        Login msgLogin = new Login();
        msgLogin.setAppId(info.getAppId());
        msgLogin.setUserId(info.getUserId());
        msgLogin.setRoomId(info.getRoomId());
        CloudVoiceLib.getInstance().sendMessage(msgLogin);
    }

    // 登出房间
    public void logout() {
        // The reply arrives as type 4, which clears isLoginSuccess.
        Logout msgLogOut = new Logout();
        msgLogOut.setAppId(info.getAppId());
        msgLogOut.setRoomId(info.getRoomId());
        msgLogOut.setUserId(info.getUserId());
        CloudVoiceLib.getInstance().sendMessage(msgLogOut);

    }

    // 释放
    public void release() {
    }

    @Override
    public void onStatus(int code, Object msg) {
        // Only code 3 triggers an action, the login. The other listed codes are just logged.
        switch (code) {
            case 1:
                LogHelper.d(TAG, "语音功能没有初始化" + msg.toString());
                break;
            case 2:
                LogHelper.d(TAG, "语音功能初始化完成");
                break;
            case 3:
                LogHelper.d(TAG, "语音功能链接服务器成功");
                // 登录房间
                login();
                break;
            case 5:
                LogHelper.d(TAG, "音频格式不匹配");
                LogHelper.d(TAG, "当前音频格式 ：" + msg.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int errorCode, Object msg) {
        LogHelper.d(TAG, "onError");
        LogHelper.d(TAG, "errorCode : " + errorCode + " info : " + DataJsonTranslation.objectToJson(msg));
    }

    @Override
    public void onSend(final boolean isSuccess, int msgType, Object msg) {

    }

    @Override
    public void onMessage(int msgType, Object msg) {
        LogHelper.d(TAG, "onMessage  code:" + msgType);
        // Each reply is cast to the class that matches its type code. A mismatch would throw
        // ClassCastException.
        switch (msgType) {
            case 4:
                LogHelper.d(TAG, "登出成功");
                isLoginSuccess = false;
                break;
            case 2:
                LoginRes msgLogInRes = (LoginRes) msg;
                // A result of 0 counts as success, and any other value keeps the flag false.
                if (msgLogInRes.getResult() == 0) {
                    LogHelper.d(TAG, "登录成功");
                    //登录成功
                    isLoginSuccess = true;
                    //查询麦用户队列
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onQueryMicList();
                        }
                    }, 2000);
                } else {
                    LogHelper.d(TAG, "登录失败：" + msgLogInRes.getMsg());
                    isLoginSuccess = false;
                }
                break;

            case 6:
                MicReqRes msgMicRes = (MicReqRes) msg;
                // Only failed mic requests, those with a non-zero result, are logged as JSON.
                if (msgMicRes.getResult() != 0) {
                    LogHelper.d(TAG, DataJsonTranslation.objectToJson(msg));
                }
                break;

            case 16:
                // Joins the user ids with commas, e.g. users a, b and c give "a,b,c", and an empty
                // list gives "".
                MicQueryListRes listRes = (MicQueryListRes) msg;
                List<MicInfo> list = listRes.getMicInfoList();
                StringBuilder listUser = new StringBuilder();
                listUser.append("");
                for (MicInfo micInfo : list) {
                    if (!listUser.toString().equals("")) {
                        listUser.append(",");
                    }
                    listUser.append(micInfo.getUserId());
                }
                LogHelper.d(TAG, "麦用户列表" + listUser);
                // The automatic query after login runs before any handler is stored, so that first
                // reply is only logged.
                if (platformHandler != null) {
                    Message message = Message.obtain();
                    message.what = MyPlatform.PlatformHandler.QUERY_MIC_LIST;
                    message.obj = listUser.toString();
                    platformHandler.sendMessage(message);
                }

                break;
            case 21:
                // 通知 有用户退出房间
                LogoutNotify ln = (LogoutNotify) msg;
                break;

        }

    }

    // 查询麦序列表
    public void onQueryMicList() {
        // Does nothing before login. Unlike queryMicList, it leaves platformHandler unchanged.
        if (!isLoginSuccess) return;
        //查询
        MicQueryList msg = new MicQueryList();
        CloudVoiceLib.getInstance().sendMessage(msg);
    }


    // 音量检测回调
    @Override
    public void onVolumeLevel(String userId, float volume) {
        // The volume is multiplied by 100 and truncated, and only multiples of 10 are logged. For
        // example, 0.305 gives 30 and is logged, while 0.35 gives 35 and is not.
        int level = (int) (volume * 100);
        if (level % 10 == 0) {
            LogHelper.d(TAG, "User : " + userId + " play volume : " + volume);
        }
    }

    public void queryMicList(MyPlatform.PlatformHandler handler) {
        if (!isLoginSuccess) return;
        // The handler is stored before the query goes out, so the type 16 reply can reach it.
        // Before login, nothing is stored or sent.
        this.platformHandler = handler;
        //查询
        MicQueryList msg = new MicQueryList();
        CloudVoiceLib.getInstance().sendMessage(msg);
    }

    /**
     * Sends a mic request of the given type for this user and room. Before login, nothing is sent.
     */
    public void micAction(byte micType) {
        if (!isLoginSuccess) return;
        MicReq micReq = new MicReq();
        micReq.setMicType(micType);
        micReq.setAppId(info.getAppId());
        micReq.setRoomId(info.getRoomId());
        micReq.setUserId(info.getUserId());
        CloudVoiceLib.getInstance().sendMessage(micReq);
    }
}
