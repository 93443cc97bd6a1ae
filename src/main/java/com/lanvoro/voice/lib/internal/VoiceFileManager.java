/*
 * Serves voice file playback, download and recording. The constructor picks a storage directory
 * once, gives it to a FilePathHolder, has that holder prepare it, and then builds the player.
 * Playing by URL maps the URL's last path segment into that directory. It plays a cached copy if
 * one exists; otherwise it downloads the file and plays it through DownloadPlayCallback. Recording
 * fills in defaults for a missing file id, path and ext1. Argument errors are not thrown. They are
 * posted as tasks to the main thread, so callbacks arrive on it after the call returns.
 */
package com.lanvoro.voice.lib.internal;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.utils.MLog;
import com.lib.commonlib.utils.PermssionUtils;
import com.lanvoro.voice.lib.core.FileCacheManager;
import com.lanvoro.voice.lib.core.remote.RemoteService;
import com.lanvoro.voice.lib.core.remote.RemoteServiceImpl;
import com.lanvoro.voice.lib.task.VoicePlayer;
import com.lanvoro.voice.lib.task.VoiceRecordManager;
import com.lanvoro.voice.lib.interfaces.PlayCallback;
import com.lanvoro.voice.lib.interfaces.RecordCallback;
import com.lanvoro.voice.lib.interfaces.VoiceFileService;
import com.lanvoro.voice.lib.interfaces.VoicePlayService;
import com.lanvoro.voice.lib.interfaces.VoiceRecordService;
import com.lanvoro.voice.lib.messaging.FilePathHolder;
import com.lanvoro.voice.lib.model.RecordParam;
import com.lanvoro.voice.lib.model.VoiceParam;

import java.io.File;

/**
 * 语音文件管理
 */
public class VoiceFileManager implements VoiceFileService {

    private VoicePlayService player;
    private VoiceRecordService recorder;
    private RemoteService downloader;
    private String voicePath;
    private Handler mainHandler;
    /**
     * Holds the voice directory; startPlayVoiceByUrl builds local file paths from its getFilePath.
     */
    FilePathHolder filePathHolder;

    public VoiceFileManager(VoiceParam voiceParam) {
        filePathHolder = new FileCacheManager();
        downloader = new RemoteServiceImpl();
        recorder = new VoiceRecordManager();
        // Bound to the main looper, so posted error callbacks run on the main thread whichever
        // thread called in.
        mainHandler = new Handler(Looper.getMainLooper());
        //文件路径设定
        filePathHolder.setFilePath(getVoicePath());
        //准备文件空间
        filePathHolder.prepare();
        // The player is built last, from the given voiceParam; the directory is set up before it.
        player = new VoicePlayer(voiceParam);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isRecording() {
        return recorder.isRecording();
    }

    @Override
    public void startPlayVoice(String filePath, PlayCallback playCallback) {
        // A null or empty path reports 10010 before the player is touched, so any current playback
        // keeps going.
        if (TextUtils.isEmpty(filePath)) {
            postError(10010, "filePath is null", playCallback);
            return;
        }

        // Playback stops before the file check, so a missing file still ends the current playback
        // before 10010 is reported.
        if (player.isPlaying()) {
            //正在播放，停止后播放新文件
            player.stopPlayVoice();
        }

        File file = new File(filePath);
        if (!file.exists()) {
            postError(10010, "file is not exist", playCallback);
            return;
        } else {
            player.startPlayVoice(filePath, playCallback);
        }
    }

    @Override
    public void startPlayVoiceByUrl(String fileUrl, String fileId, final PlayCallback playCallback) {
        if (TextUtils.isEmpty(fileUrl)) {
            postError(10010, "url is null", playCallback);
            return;
        }
        String suffix;
        // The suffix keeps its leading slash. For example, "voice/123.amr" gives "/123.amr", so
        // the local path is the directory plus "/123.amr". A URL with no slash reports 10010.
        if (fileUrl.contains("/")) {
            suffix = fileUrl.substring(fileUrl.lastIndexOf("/"));
        } else {
            postError(10010, "url is error 1", playCallback);
            return;
        }
        final String localPath = filePathHolder.getFilePath() + suffix;
        MLog.i( "play voice file : " + localPath);
        File file = new File(localPath);
        // Any URL whose last segment names an existing local file plays that file with no
        // download, so two URLs ending in the same name share one file.
        if (file.exists()) {
            startPlayVoice(localPath, playCallback);
        } else {
            MLog.i( "download voice file : " + localPath);
            downloader.downloadFile(fileUrl, localPath, new DownloadPlayCallback(this, localPath, playCallback, fileUrl));
        }
    }

    @Override
    public void startVoiceRecord(RecordParam recordParam, RecordCallback callback) {
        // A null callback is allowed here, because ErrorCallbackTask checks for it.
        if (null == recordParam) {
            //通过handler在主线程回调错误
            mainHandler.post(new ErrorCallbackTask(this, callback));
            return;
        }

        // The id and the default path each read the clock separately, so their millisecond values
        // can differ. The default path has the form dir + "/voice" + millis + ".amr".
        if (null == recordParam.getFileId()) {
            recordParam.setFileId(String.valueOf(System.currentTimeMillis()));
        }

        if (null == recordParam.getFilePath()) {
            recordParam.setFilePath(getVoicePath() + "/voice" + String.valueOf(System.currentTimeMillis()) + ".amr");
        }

        // A null ext1 becomes an empty string; after this, the file is prepared and recording
        // starts.
        if (null == recordParam.getExt1()) {
            recordParam.setExt1("");
        }

        //准备存放
        filePathHolder.prepareFile(recordParam.getFilePath());
        //开启录制
        recorder.startVoiceRecord(recordParam, callback);
    }

    @Override
    public void stopPlayVoice() {
        player.stopPlayVoice();
    }

    @Override
    public void stopVoiceRecord() {
        recorder.stopVoiceRecord();
    }

    /**
     * 获取语音文件目录，有外部存储写权限时使用外部目录，否则使用内部目录
     */
    private String getVoicePath() {
        // Cached after the first call, so the directory is picked once per instance; a permission
        // granted later does not change it.
        if (voicePath != null) {
            return voicePath;
        }
        // External storage is used only when media is mounted and the write permission has been
        // granted; both must hold.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                PermssionUtils.checkPermision(CommonLib.getInstance().getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")
            ) {
            MLog.i( "had WRITE_EXTERNAL_STORAGE permission");
            voicePath = CommonLib.getInstance().getContext().getExternalFilesDir(null).getPath();
        } else {
            MLog.i( "had not WRITE_EXTERNAL_STORAGE permission");
            voicePath = CommonLib.getInstance().getContext().getFilesDir().getPath();
        }
        MLog.i( "voice path : " + voicePath);
        return voicePath;
    }

    /**
     * Every play error goes through a PlayErrorTask posted to the main thread.
     */
    private void postError(int errorCode, String errorInfo, PlayCallback playCallback) {
        mainHandler.post(new PlayErrorTask(this, playCallback, errorCode, errorInfo));
    }

}
