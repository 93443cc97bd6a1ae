/*
 * Runnable that, for the last piece only, finishes the upload with the given response and the
 * task's own callback, parameters and file info; for earlier pieces it does nothing.
 */
package com.lanvoro.voice.lib.task;

import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.http.model.TransmitPiece;
import com.lanvoro.voice.lib.http.model.UploadResp;

class UploadEndTask implements Runnable {

    UploadEndTask(VoiceRecordTask task, TransmitPiece piece, UploadResp resp) {
        this.task=task;
        this.piece=piece;
        this.uploadResp=resp;
    }

    final VoiceRecordTask task;
    final TransmitPiece piece;
    final UploadResp uploadResp;
    @Override
    public void run() {
      if (piece.getIsEnd() == 1) {
        MLog.d("upload end");

        task.finishUpload(uploadResp, task.callback, task.param, task.fileInfo);
      }
    }
  }
