/*
 * Handles the reply for one uploaded piece of a recording. In mode 3 a successful upload records
 * the file URL and, when the task's audio info is valid, uploads the piece that matches the audio
 * format next. In other modes, and on failure, the task ends with the URL or an empty one and
 * empty text, but only once the last piece has been answered.
 */
package com.lanvoro.voice.lib.task;

import com.lib.commonlib.http.HttpRequestCallback;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.http.model.TransmitPiece;
import com.lanvoro.voice.lib.http.model.UploadResp;
import com.lanvoro.voice.lib.interfaces.RecordCallback;
import com.lanvoro.voice.lib.model.RecordParam;
import com.lanvoro.voice.lib.model.VoiceFileInfo;

class UploadCallback implements HttpRequestCallback<UploadResp> {

    UploadCallback(VoiceRecordTask task, TransmitPiece transmitPiece, RecordParam recordParam, VoiceFileInfo voiceFileInfo, RecordCallback callback, TransmitPiece opusPiece, TransmitPiece wavPiece) {
        this.task=task;
        this.piece=transmitPiece;
        this.param=recordParam;
        this.fileInfo=voiceFileInfo;
        this.callback=callback;
        this.opusPiece=opusPiece;
        this.wavPiece=wavPiece;
    }

    final VoiceRecordTask task;
    final TransmitPiece piece ;
    final RecordParam param ;
    final VoiceFileInfo fileInfo ;
    final RecordCallback callback;
    final TransmitPiece opusPiece;
    final TransmitPiece wavPiece;
    
    @Override
    public void onResult(UploadResp result) {
      MLog.d("UploadResp : " + DataJsonTranslation.objectToJson(result) + " num : " + piece.getTotal());
      // A reply counts as success only when it is present and its result is 0; failed pieces other
      // than the last are ignored.
      if (result != null && result.getResult() == 0) {
        if (param.getMode() == 3) {// 传调语音识别回调结果
          fileInfo.setUrl(result.getUrl());
          // The follow-up piece is picked by format: "amr" re-sends the piece just uploaded,
          // "opus" sends opusPiece and any other format sends wavPiece. Missing or invalid audio
          // info goes to handleUploadError instead.
          if (task.audioInfo != null && task.audioInfo.getResult() == 0) {
            if ("amr".equals(task.audioInfo.getFormat())) {
              task.uploadPiece(piece, param, callback, fileInfo);
            } else if ("opus".equals(task.audioInfo.getFormat())) {
              task.uploadPiece(opusPiece, param, callback, fileInfo);
            } else {
              task.uploadPiece(wavPiece, param, callback, fileInfo);
            }

          } else {
            task.handleUploadError(piece, result);
          }

        } else {// 未触发语音识别回调
          // In other modes earlier pieces are not acted on; the last piece finishes the task with
          // the server URL and no text.
          if (piece.getIsEnd() == 1) {
            fileInfo.setUrl(result.getUrl());
            fileInfo.setText("");
            task.finish(fileInfo, callback);
          }
        }
      } else {
        if (piece.getIsEnd() == 1) {
          MLog.d("upload end error");
          fileInfo.setUrl("");
          fileInfo.setText("");
          task.finish(fileInfo, callback);
        }

      }
    }

    @Override
    public void onError(Exception error) {
      error.printStackTrace();
      MLog.e("upload error : ", error);
      // A lost last piece ends the task as a failed one does, with empty URL and text.
      if (piece.getIsEnd() == 1) {
        fileInfo.setUrl("");
        fileInfo.setText("");
        task.finish(fileInfo, callback);
      }
    }
  }
