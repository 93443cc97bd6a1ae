/*
 * Status callback installed on the recording task: it logs each status event and forwards it
 * unchanged to the caller's status callback when one has been set.
 */
package com.lanvoro.voice.lib.task;

import com.lib.commonlib.utils.MLog;
import com.medialib.audio.interfaces.AudioStatusCallback;

class RecordStatusCallback implements AudioStatusCallback {

  RecordStatusCallback(GenderRecognitionTask task){
    this.task=task;
  }

  final GenderRecognitionTask task;

  @Override
  public void onStatus(int type, String status, String param) {
    MLog.i("AudioRecordRecognitonTask onStatus :"+type+" statusInfo : "+status);
    
    if(task.audioStatusCallback!=null){
      task.audioStatusCallback.onStatus(type, status, param);
    }
  }

  
}
