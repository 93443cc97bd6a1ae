/*
 * Process-wide voice engine that wires an audio player, a recorder and a jitter buffer to the
 * codec library, and holds the state its helper callbacks share through package-private fields.
 * Callers must pass an AudioParam through setAudioParam before initialize, which builds or reuses
 * the components, attaches the callbacks and registers the audio status receiver. startPlayback
 * then lets addAudioData queue incoming packets, which PlaybackDataObtain pulls, decodes and
 * mixes. Per-user enable flags in playStates and gains in userVolumes steer that mix, and release
 * stops playback and recording and clears both maps.
 */
package com.lanvoro.voice.lib.engine;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.broadcast.AudioStatusReceiver;
import com.lib.commonlib.utils.MLog;
import com.medialib.audio.base.AudioPlayerImpl;
import com.medialib.audio.base.AudioRecordImpl;
import com.medialib.audio.base.AudioRecordJniImpl2;
import com.medialib.audio.buffer.AudioJitterBufferJavaImpl;
import com.medialib.audio.codec.CodecManager;
import com.medialib.audio.interfaces.AudioDataCallback;
import com.medialib.audio.interfaces.AudioDataObtain;
import com.medialib.audio.interfaces.AudioDataTransform;
import com.medialib.audio.interfaces.AudioStatusCallback;
import com.medialib.audio.interfaces.IAudioBuffer;
import com.medialib.audio.interfaces.IAudioPlayer;
import com.medialib.audio.interfaces.IAudioRecord;
import com.medialib.audio.interfaces.VolumeCallback;
import com.medialib.audio.interfaces.VolumeSizeCallback;
import com.medialib.audio.model.AudioParam;
import com.medialib.audio.model.ByteAudioData;
import com.medialib.audio.utils.AudioDataUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VoiceEngine {
    static short[] sharedBuffer;
    private static volatile VoiceEngine instance;
    private AudioStatusCallback encodeStatusCallback;
    private AudioStatusReceiver statusReceiver;
    IAudioBuffer jitterBuffer;
    private IAudioRecord audioRecord;
    AudioParam audioParam;
    private IAudioPlayer audioPlayer;
    long baseTime;
    private AudioDataCallback recordCallback;
    private AudioDataCallback renderCallback;
    AudioDataCallback dataCallback;
    AudioDataTransform<ByteAudioData, short[]> codecTransform;
    AudioDataTransform<ByteAudioData, short[]> rawTransform;
    private AudioDataTransform<byte[], short[]> byteTransform;
    private AudioDataObtain<short[]> dataObtain;
    Handler handler;
    private AudioStatusCallback statusCallback;
    /**
     * Maps a user id to a play flag: true plays, false marks a disabled user whose decoder is
     * closed on every playback pull, and a missing entry means a user not yet seen.
     */
    Map<String, Boolean> playStates;
    /**
     * Per-user gain from setUserVolume, clamped to 0..1; users without an entry are mixed at their
     * decoded level.
     */
    private Map<String, Float> userVolumes;
    String userId;
    private VolumeSizeCallback volumeSizeCallback;
    /**
     * Volatile so that writes from startPlayback and stopPlayback are seen by whichever thread
     * calls getData; addAudioData also refuses packets while it is false.
     */
    volatile boolean playing;
    /**
     * Key under which EncodeStatusCallback opens and closes the encoder handler.
     */
    String recordId;

    protected volatile boolean wiredHeadsetOn;
    short[] mixedBuffer;
    short[] transformBuffer;
    byte[] encodedBytes;
    ByteBuffer byteBuffer;
    ByteAudioData recordData;
    Map<Integer, byte[]> encodeBuffers;
    Map<Integer, byte[]> decodeBuffers;
    VolumeCallback volumeCallback;
    /**
     * Gain applied to the whole mix; a value of 1.0 skips the scaling step.
     */
    volatile float volume;
    private AudioStatusReceiver.StatusCallback receiverCallback;

    ArrayList<short[]> frames;
    /**
     * Holds frame arrays between playback pulls, so a frame of unchanged length is not reallocated
     * for each packet.
     */
    ArrayList<short[]> framePool;
    int packetIndex;

    private VoiceEngine() {
        this.playing = false;
        this.volume = 1.0f;
        this.dataObtain = new PlaybackDataObtain(this);
        this.statusCallback = new AudioModeCallback(this);
        this.renderCallback = new RenderDataCallback(this);
        this.recordId = "realTimeRecordId";
        this.encodeStatusCallback = new EncodeStatusCallback(this);
        this.packetIndex = 0;
        this.recordData = new ByteAudioData();
        this.encodeBuffers = new HashMap();
        this.recordCallback = new RecordDataCallback(this);
        this.decodeBuffers = new HashMap();
        this.codecTransform = new CodecDataTransform(this);
        this.rawTransform = new RawDataTransform(this);
        this.byteTransform = new ByteDataTransform(this);
        this.wiredHeadsetOn = false;
        this.receiverCallback = new ReceiverStatusCallback(this);
    }

    /**
     * Double-checked locking; the volatile instance field makes other threads see a fully built
     * engine.
     */
    public static VoiceEngine getInstance() {
        if (instance == null) {
            synchronized (VoiceEngine.class) {
                if (instance == null) {
                    instance = new VoiceEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Runs after each mix. Entries stay false, so every later pull calls closeDecodeHandler and
     * removeBuffer for the same users again until they are enabled or clearUsers empties the map.
     * Needs the playStates created by initialize.
     */
    final void closeInactiveDecoders() {
        for (Map.Entry<String, Boolean> entry : this.playStates.entrySet()) {
            if (!entry.getValue().booleanValue()) {
                CodecManager.getInstance().closeDecodeHandler(entry.getKey());
                this.jitterBuffer.removeBuffer(entry.getKey());
            }
        }
    }

    final void revertAudioMode() {
        MLog.i("--------------revertMode-------------");
        AudioManager audioManager = (AudioManager) CommonLib.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // Ends the SCO link that setAudioMode started for a Bluetooth headset.
        if (audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    /**
     * Chooses the mode from two facts: whether A2DP is on and whether the stream is STREAM_MUSIC.
     * With A2DP, music uses MODE_IN_COMMUNICATION and other streams MODE_IN_CALL, then SCO starts.
     * Without it, music stays MODE_NORMAL, other streams use MODE_IN_COMMUNICATION, and the
     * speaker turns on unless a wired headset is plugged. Requires audioParam to be set.
     */
    final void setAudioMode() {
        MLog.i("--------------setMode-------------");
        AudioManager audioManager = (AudioManager) CommonLib.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isBluetoothA2dpOn()) {
            MLog.i("voice manager, bluetooth is connected");
            if (this.audioParam.streamType == AudioManager.STREAM_MUSIC) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else {
            MLog.i("voice manager, bluetooth is not  connected,  WiredHeadsetOn : " + audioManager.isWiredHeadsetOn());
            if (this.audioParam.streamType == AudioManager.STREAM_MUSIC) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            audioManager.setSpeakerphoneOn(!audioManager.isWiredHeadsetOn());
        }
        MLog.i("cur audio mode :" + audioManager.getMode());
        // A wired headset turns the codec's echo setting off and sets wiredHeadsetOn true;
        // otherwise echo is turned on.
        if (audioManager.isWiredHeadsetOn()) {
            MLog.i("耳机插拔状态： 插入");
            this.wiredHeadsetOn = true;
            CodecManager.getInstance().enableEcho(false);
            return;
        }
        MLog.i("耳机插拔状态： 拔出");
        this.wiredHeadsetOn = false;
        CodecManager.getInstance().enableEcho(true);
    }

    public IAudioBuffer getJitterBuffer() {
        return this.jitterBuffer;
    }

    public IAudioPlayer getAudioPlayer() {
        return this.audioPlayer;
    }

    public IAudioRecord getAudioRecord() {
        return this.audioRecord;
    }

    /**
     * Can be called again. The existing player, recorder and jitter buffer are kept and only get
     * the current params and callbacks reapplied, while the jitter buffer is re-initialized and a
     * new Handler replaces the old one.
     */
    public void initialize() {
        if (this.audioParam == null) {
            throw new NullPointerException("audioParam == null ,please set first");
        }
        if (this.audioPlayer == null) {
            if (this.audioParam.getJniPlayRecordFlag()) {
                this.audioPlayer = new AudioPlayerImpl();
            } else {
                this.audioPlayer = new AudioPlayerImpl();
            }
        }
        this.audioPlayer.setParam(this.audioParam);
        this.audioPlayer.setAudioDataObtain(this.dataObtain);
        this.audioPlayer.setAudioStatusCallback(this.statusCallback);
        this.audioPlayer.setAudioDataCallback(this.renderCallback);
        if (this.audioRecord == null) {
            if (this.audioParam.getJniPlayRecordFlag() && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                this.audioRecord = new AudioRecordJniImpl2();
            } else {
                this.audioRecord = new AudioRecordImpl();
            }
        }
        this.audioRecord.setParam(this.audioParam);
        this.audioRecord.setAudioStatusCallback(this.encodeStatusCallback);
        this.audioRecord.setAudioDataCallback(this.recordCallback);
        // A buffer passed to setJitterBuffer before this call is kept instead of the default Java
        // implementation.
        if (this.jitterBuffer == null) {
            this.jitterBuffer = new AudioJitterBufferJavaImpl();
        }
        this.jitterBuffer.setParam(this.audioParam);
        this.jitterBuffer.init();
        if (this.statusReceiver == null) {
            this.statusReceiver = new AudioStatusReceiver();
        }
        this.statusReceiver.setStatusCallback(this.receiverCallback);
        this.statusReceiver.register(CommonLib.getInstance().getContext());
        // Concurrent maps let enableUser, disableUser and setUserVolume write while
        // closeInactiveDecoders iterates the entries, without a ConcurrentModificationException.
        if (this.playStates == null) {
            this.playStates = new ConcurrentHashMap();
        }
        if (this.userVolumes == null) {
            this.userVolumes = new ConcurrentHashMap();
        }
        this.baseTime = 0;
        this.handler = new Handler(CommonLib.getInstance().getBackLooper());
    }

    public boolean isPlaying() {
        MLog.i("playFlag  : " + this.playing);
        return this.playing;
    }

    public void release() {
        // Stopping playback first clears playing, so getData returns null while the components
        // shut down.
        stopPlayback();
        if (this.audioRecord != null) {
            this.audioRecord.stop();
        }
        if (this.jitterBuffer != null) {
            this.jitterBuffer.release();
        }
        if (this.statusReceiver != null) {
            this.statusReceiver.unRegister();
        }
        if (this.playStates != null) {
            this.playStates.clear();
        }
        if (this.userVolumes != null) {
            this.userVolumes.clear();
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            // Components other than the handler are kept, so a later initialize reuses them.
            this.handler = null;
        }
    }

    public void startPlayback() {
        MLog.d("startPlay");
        // Set before the player starts so that its first data requests already decode instead of
        // returning null.
        this.playing = true;
        if (this.audioParam != null && this.audioParam.getJniPlayRecordFlag()) {
            CodecManager.getInstance().enableEcho(true);
        }
        if (this.audioPlayer != null) {
            this.audioPlayer.start();
        }
    }

    public void stopPlayback() {
        MLog.d("stopPlay");
        this.playing = false;
        if (this.audioParam != null && this.audioParam.getJniPlayRecordFlag()) {
            CodecManager.getInstance().enableEcho(false);
        }
        if (this.audioPlayer != null) {
            this.audioPlayer.stop();
        }
    }

    public VoiceEngine setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Does nothing before initialize, since playStates is only created there.
     */
    public void enableUser(String userId) {
        if (this.playStates != null) {
            this.playStates.put(userId, Boolean.valueOf(true));
            if (this.jitterBuffer != null) {
                this.jitterBuffer.addBuffer(userId);
            }
        }
    }

    /**
     * Only the flags are cleared; this does not remove the users' jitter buffers or their gains in
     * userVolumes.
     */
    public void clearUsers() {
        if (this.playStates != null) {
            this.playStates.clear();
        }
    }

    public VoiceEngine setAudioParam(AudioParam audioParam) {
        this.audioParam = audioParam;
        return this;
    }

    public VoiceEngine setJitterBuffer(IAudioBuffer iAudioBuffer) {
        this.jitterBuffer = iAudioBuffer;
        return this;
    }

    public VoiceEngine setVolumeCallback(VolumeCallback volumeCallback) {
        this.volumeCallback = volumeCallback;
        return this;
    }

    /**
     * Unlike enableUser, this removes the jitter buffer entry even when playStates is still null.
     */
    public void disableUser(String userId) {
        if (this.playStates != null) {
            this.playStates.put(userId, Boolean.valueOf(false));
        }
        if (this.jitterBuffer != null) {
            this.jitterBuffer.removeBuffer(userId);
        }
    }

    /**
     * Packets are dropped until initialize has run and playback has started. An unseen user is
     * enabled on their first packet, but a user set to false by disableUser stays silent because
     * their packets never reach the jitter buffer.
     */
    public void addAudioData(ByteAudioData byteAudioData) {
        if (!(this.playStates == null || (!this.playing))) {
            if (this.playStates.get(byteAudioData.getContext()) == null) {
                enableUser(byteAudioData.getContext());
            }
            if (this.jitterBuffer != null && this.playStates.get(byteAudioData.getContext()) != null && this.playStates.get(byteAudioData.getContext()).booleanValue()) {
                this.jitterBuffer.addData(byteAudioData);
            }
        }
    }

    public void setDataCallback(AudioDataCallback audioDataCallback) {
        this.dataCallback = audioDataCallback;
    }

    /**
     * Scales the samples in place; a null or empty id, or a user without a stored gain, leaves
     * them untouched.
     */
    void applyUserVolume(String userId, short[] samples) {
        if (!TextUtils.isEmpty(userId) && this.userVolumes != null && this.userVolumes.containsKey(userId)) {
            AudioDataUtils.adjustVolume(samples, samples, this.userVolumes.get(userId).floatValue());
        }
    }

    /**
     * Out-of-range gains are clamped, e.g. 1.5 becomes 1.0 and -0.2 becomes 0.0. The listener
     * receives the clamped value and is notified even before initialize, when the gain itself is
     * not stored.
     */
    public void setUserVolume(String userId, float volume) {
        if (TextUtils.isEmpty(userId)) {
            MLog.i("adjustUserVolume userId : " + userId);
            return;
        }
        if (volume > 1.0f) {
            volume = 1.0f;
        } else if (volume < 0.0f) {
            volume = 0.0f;
        }
        if (this.userVolumes != null) {
            this.userVolumes.put(userId, Float.valueOf(volume));
        }
        // Locked together with setVolumeSizeCallback, so the listener cannot be swapped between
        // the null check and the call.
        synchronized (this) {
            if (this.volumeSizeCallback != null) {
                this.volumeSizeCallback.onVolumeLevel(userId, volume);
            }
        }
    }

    public void setVolumeSizeCallback(VolumeSizeCallback volumeSizeCallback) {
        synchronized (this) {
            this.volumeSizeCallback = volumeSizeCallback;
        }
    }
}
