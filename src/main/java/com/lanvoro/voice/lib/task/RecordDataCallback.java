/*
 * While recognition is enabled and valid, this data callback cuts type 2 PCM chunks into
 * 160-sample frames at 16 kHz. It keeps the frames that the VAD marks as speech in the task's
 * buffer and runs gender recognition each time that buffer fills. Every chunk, analysed or not, is
 * then passed on unchanged to the caller's data callback.
 */
package com.lanvoro.voice.lib.task;

import com.cloudvoice.speech.recognition.task.RecognitonJniManager;
import com.lib.commonlib.utils.MLog;
import com.medialib.audio.interfaces.AudioDataCallback;

import java.nio.Buffer;
import java.nio.ShortBuffer;

/**
 * 录音时的数据回调，负责端点检测和性别识别
 *
 */
class RecordDataCallback implements AudioDataCallback {

  /**
   * These scratch arrays are sized on first use from the sample rate at that time and then reused
   * for later chunks.
   */
  private short[] resampleInput;
  private short[] resampleOutput;

  RecordDataCallback(GenderRecognitionTask task){
    this.task = task;
  }

  final GenderRecognitionTask task;

  @Override
  public void onData(int type, Object data, int len) {
    if (task.genderRecognitionEnabled && task.recognitionManager.isRecognitionValid()) {
      // Only type 2 is analysed. The data is expected to be a short[].
      if (type == 2) {
        short[] newData = (short[]) data;
        if (task.pcmBuffer == null) {
          task.pcmBuffer = ShortBuffer.allocate(task.bufferSize);
        }
        if (task.tmpPcm == null) {
          task.tmpPcm = new short[160];
        }
        // 非16k采样率时先重采样到16k
        if (task.audioParam.sampleSizeInHz != 16000) {

          // Each input chunk resamples to one 160-sample frame at 16 kHz: 80 samples at 8 kHz,
          // 480 at 48 kHz.
          if (resampleInput == null) {
            resampleInput = new short[160 * task.audioParam.sampleSizeInHz / 16000];
          }
          if (resampleOutput == null) {
            resampleOutput = new short[160];
          }

          // Samples beyond the last full chunk are not resampled. For example, 250 samples at 8 kHz
          // give 3 chunks and drop 10.
          for (int i = 0; i < newData.length / resampleInput.length; i++) {
            System.arraycopy(newData, i * resampleInput.length, resampleInput, 0, resampleInput.length);

            task.recognitionManager.gender_resample_run(task.resampleHandle, resampleInput, resampleInput.length,
                    resampleOutput);

            feedVad(resampleOutput);
          }
        } else {
          feedVad(newData);
        }
      }
    }

    if (task.audioDataCallback != null) {
      task.audioDataCallback.onData(type, data, len);
    }
  }

  /**
   * Walks the input in whole 160-sample frames, dropping any tail, and asks the native VAD about
   * each frame; the whole input array is passed alongside the copied frame.
   */
  private void feedVad(short[] newData) {
    int offset = 0;
    for (int i = 0; i < newData.length / 160; i++) {
      System.arraycopy(newData, offset, task.tmpPcm, 0, task.tmpPcm.length);
      offset = offset + task.tmpPcm.length;
      int vad = task.recognitionManager.gender_recognition_frame_vad(newData, task.tmpPcm);

      if (vad == 1) {
        int space = task.pcmBuffer.remaining();
        // When the frame does not fit, only the remaining space is filled and the rest of the
        // frame is dropped. With 32768 samples of room, 204 frames fill 32640, so the 205th frame
        // adds 128 samples and loses 32.
        if (space < task.tmpPcm.length) {
          task.pcmBuffer.put(task.tmpPcm, 0, space);
        } else {
          task.pcmBuffer.put(task.tmpPcm);
        }
        if (task.pcmBuffer.remaining() == 0) {
          ((Buffer) task.pcmBuffer).flip();
          task.recognitionResult = task.recognitionManager.gender_recognition_stream(
                  task.recognitionManager.getHandler(null), task.pcmBuffer.array(), task.pcmBuffer.capacity(),
                  task.getAudioParam().sampleSizeInHz);

          MLog.i("recognitionResult : " + task.recognitionResult);
          
          ((Buffer) task.pcmBuffer).clear();
        }

      }
    }
  }

}
