/*
 * Receives a speech recognition HTTP reply for one transmitted piece, turns it into the voice
 * file's text and then ends the record task. A successful reply stores its first word, and
 * anything else stores empty text. On a request error the task ends only if the piece was the last
 * one.
 */
package com.lanvoro.voice.lib.task;

import com.lib.commonlib.http.HttpRequestCallback;
import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.common.baidu.AsrResult;
import com.lanvoro.voice.lib.http.model.TransmitPiece;
import com.lanvoro.voice.lib.interfaces.RecordCallback;
import com.lanvoro.voice.lib.model.VoiceFileInfo;

class BaiduAsrCallback implements HttpRequestCallback<AsrResult> {

  BaiduAsrCallback(VoiceRecordTask task, VoiceFileInfo fileInfo, RecordCallback callback, TransmitPiece transmitPiece) {
    this.task=task;
    this.fileInfo=fileInfo;
    this.callback=callback;
    this.piece=transmitPiece;
  }

  final VoiceRecordTask task;
  final VoiceFileInfo fileInfo;
  final RecordCallback callback;
  final TransmitPiece piece ;

  @Override
  public void onResult(AsrResult result) {
    // Only recognition type 1 is handled; for any other type the reply is ignored and the task is
    // not finished here.
    if (task.recognitionType == 1) {
      if (result.getErr_no().equals("0") && result.getResult() != null && result.getResult().getWord() != null
          && result.getResult().getWord().length > 0) {
        fileInfo.setText(result.getResult().getWord()[0]);
      } else {
        fileInfo.setText("");
      }

      // 任务完成
      MLog.d("baiduSpeechRecognition res");
      task.finish(fileInfo, callback);

    }
  }

  @Override
  public void onError(Exception error) {
    MLog.e("baiduSpeechRecognition error : ", error);
    fileInfo.setText("");
    if (piece.getIsEnd() == 1) {
      task.finish(fileInfo, callback);
    }
  }
}
