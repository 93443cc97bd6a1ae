/*
 * Wraps an audio file recording task with optional gender recognition. onStart installs
 * RecordDataCallback and RecordStatusCallback on the base task, while the overridden setters only
 * store the caller's callbacks; the inner callbacks forward every event to those stored callbacks.
 * Recognition is initialised only when it is enabled and model.dat exists in the app's files
 * directory, and a resampler to 16 kHz is opened for other rates. onStop releases both.
 */
package com.lanvoro.voice.lib.task;

import com.cloudvoice.speech.recognition.task.RecognitonJniManager;
import com.lib.commonlib.CommonLib;
import com.lib.commonlib.utils.FileUtil;
import com.lib.commonlib.utils.MLog;
import com.medialib.audio.base.AudioRecordFileTaskImpl;
import com.medialib.audio.interfaces.AudioDataCallback;
import com.medialib.audio.interfaces.AudioStatusCallback;

import java.nio.ShortBuffer;

public class GenderRecognitionTask  extends AudioRecordFileTaskImpl{

  
  RecognitonJniManager recognitionManager=new RecognitonJniManager();
  /**
   * Capacity in samples of the speech buffer that is filled before each recognition run, also
   * passed to the native init: 32 * 1024 = 32768 samples.
   */
  int bufferSize=32*1024;
  
  /**
   * Holds the last value returned by stream recognition and stays -1 until a full buffer has been
   * analysed.
   */
  protected int recognitionResult=-1;

  AudioDataCallback audioDataCallback;

  AudioStatusCallback audioStatusCallback;

  ShortBuffer pcmBuffer;

  short[] tmpPcm;

  /**
   * -1 means no resampler is open; onStop uses this to decide whether to close one.
   */
  long resampleHandle=-1;
  protected boolean genderRecognitionEnabled=false;

  private AudioDataCallback audioDataCallbackInner=new RecordDataCallback(this);
  private AudioStatusCallback audioStatusCallbackInner=new RecordStatusCallback(this);
  @Override
  protected void onStart() {

    super.setAudioDataCallback(audioDataCallbackInner);
    super.setAudioStatusCallback(audioStatusCallbackInner);
    
    if (genderRecognitionEnabled && FileUtil.isFileExists(CommonLib.getInstance().getContext().getFilesDir().getPath() + "/model.dat")) {
      recognitionManager.init(CommonLib.getInstance().getContext().getFilesDir().getPath() + "/model.dat", bufferSize);
      if(audioParam.sampleSizeInHz!=16000){
          resampleHandle=recognitionManager.gender_resample_init(audioParam.sampleSizeInHz, 16000);
      }
    }else{
      MLog.i("genderRecognitionFlag : "+genderRecognitionEnabled);
    }
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Releases when the flag is set or onStart opened the recognition, even if the flag changed since.
    if(genderRecognitionEnabled || resampleHandle!=-1 || recognitionManager.isRecognitionValid()){
      if(resampleHandle!=-1){
        recognitionManager.gender_resample_close(resampleHandle);
        resampleHandle=-1;
      }
      
      recognitionManager.release();
    }
  }

  @Override
  public void setAudioDataCallback(AudioDataCallback cb) {
    audioDataCallback=cb;
    
  }

  @Override
  public void setAudioStatusCallback(AudioStatusCallback cb) {
    audioStatusCallback=cb;
  }

  public void setGenderRecognitionEnabled(boolean enabled ) {
    genderRecognitionEnabled = enabled;
  }

}
