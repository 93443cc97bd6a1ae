/*
 * Handles the reply to a speech recognition request for a recorded file: the returned content
 * becomes the file's text and the record task is finished.
 */
package com.lanvoro.voice.lib.task;

import com.lib.commonlib.http.HttpRequestCallback;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.http.model.SpeechRecognitionResp;
import com.lanvoro.voice.lib.interfaces.RecordCallback;
import com.lanvoro.voice.lib.model.VoiceFileInfo;

class SpeechRecognitionCallback implements HttpRequestCallback<SpeechRecognitionResp> {

    SpeechRecognitionCallback(VoiceRecordTask task, VoiceFileInfo fileInfo, RecordCallback callback) {
     this.task=task;
      this.fileInfo=fileInfo;
      this.callback=callback;
      
    }
   final VoiceRecordTask task;
   final  VoiceFileInfo fileInfo ;
   final   RecordCallback callback;
      
    @Override
    public void onResult(SpeechRecognitionResp result) {
      MLog.d("SpeechRecognitionResp : " + DataJsonTranslation.objectToJson(result));
      fileInfo.setText(result.getContent());
      task.finish(fileInfo, callback);
    }

    /**
     * The task is finished on failure too, but with empty text instead of recognised content.
     */
    @Override
    public void onError(Exception error) {
      error.printStackTrace();
      MLog.e("speechRecognition error : ", error);
      fileInfo.setText("");
      task.finish(fileInfo, callback);
    }
  }
