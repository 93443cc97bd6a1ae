/*
 * Entry point for voice recording: each start stops any current recording, builds a
 * VoiceRecordTask from the record parameters and callback and runs it on a single-thread executor.
 * The constructor queues a model initialisation task first, so that task runs before any recording
 * on the same thread. The current task is held only through a weak reference and a Future, which
 * stop uses to clear the run flag and to cancel with interrupt.
 */
package com.lanvoro.voice.lib.task;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.utils.FileUtil;
import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.core.remote.RemoteService;
import com.lanvoro.voice.lib.core.remote.RemoteServiceImpl;
import com.lanvoro.voice.lib.http.model.Recparam;
import com.lanvoro.voice.lib.interfaces.RecordCallback;
import com.lanvoro.voice.lib.interfaces.VoiceRecordService;
import com.lanvoro.voice.lib.model.RecordParam;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class VoiceRecordManager implements VoiceRecordService {
  
  private WeakReference<VoiceRecordTask> recordTaskRef;

  private RemoteService tokenProvider;

  private ExecutorService executor;

  private Future<?> recordFuture;
  
  private  volatile Recparam recparam;
  

  public VoiceRecordManager() {
    executor = Executors.newSingleThreadExecutor();
    tokenProvider = new RemoteServiceImpl();
    initModelAsync();
  }

  private void initModelAsync() {
    executor.submit(new ModelInitTask(this));
  }

  @Override
  public boolean isRecording() {
    // Reports false when nothing was started, after a stop, or once the referenced task has been
    // collected.
    if (recordFuture != null &&recordTaskRef!=null&& recordTaskRef.get() != null) {
      VoiceRecordTask task = recordTaskRef.get();
      if (task != null) {
        return task.isRecording();
      }

    } 

    return false;
  }

  @Override
  public void startVoiceRecord(RecordParam param, RecordCallback callback) {
    // The previous task is told to stop and its Future is cancelled before the new task is queued.
    stopVoiceRecord();
    startRecordTask(param, callback);
  }

  @Override
  public void stopVoiceRecord() {
    if (recordTaskRef != null) {
        MLog.i("VoiceRecordUploadTask stop");
      VoiceRecordTask voiceRecordUploadTask = recordTaskRef.get();
      if (voiceRecordUploadTask != null) {
        
          MLog.i("voiceRecordUploadTask setRunFlag false  ");
        voiceRecordUploadTask.setRunFlag(false);
      }
      recordTaskRef = null;
    }
    if (recordFuture != null) {
        MLog.i("VoiceRecordUploadTask future cancel");
      recordFuture.cancel(true);
      recordFuture = null;
    }
  }

  /**
   * Copies the bundled model.dat asset into the app's files directory, which is the path
   * GenderRecognitionTask checks before it enables recognition.
   */
  final  void copyModelFile(){
    
      MLog.i("copy model.dat");
    String path = CommonLib.getInstance().getContext().getFilesDir().getPath() + "/model.dat";
      FileUtil.copyFilesFassets(CommonLib.getInstance().getContext(), "model.dat",
          path);
  }
  
  private void startRecordTask(RecordParam param, RecordCallback callback) {

    // The recparam value at this moment is handed to the task, along with the shared token
    // provider.
    VoiceRecordTask voiceRecordUploadTask = new VoiceRecordTask(this.recparam,tokenProvider);
    voiceRecordUploadTask.setFilePath(param.getFilePath());
    voiceRecordUploadTask.setRecordParam(param);
    voiceRecordUploadTask.setRecordCallback(callback);
    // 开始录音
    voiceRecordUploadTask.setRunFlag(true);
    MLog.i("startVoiceRecordAction");
    recordTaskRef = new WeakReference<VoiceRecordTask>(voiceRecordUploadTask);
    recordFuture = executor.submit(voiceRecordUploadTask);

  }
}
