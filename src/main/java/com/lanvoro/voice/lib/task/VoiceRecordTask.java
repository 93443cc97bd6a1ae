/*
 * Drives one voice note on the thread that runs it: record polls the run flag while PcmCallback
 * appends samples to a shared buffer, then run writes header and samples to filePath, works out
 * the duration and calls upload, which sends every piece with the same header through
 * RemoteService. Recognition then goes one of two ways, uploadPiece through BaiduAsrClient on the
 * calling thread or finishUpload through RemoteService.speechRecognition, and recognitionType
 * records which. setFilePath, setRecordParam, setRecordCallback and setRunFlag(true) must all come
 * before run.
 */
package com.lanvoro.voice.lib.task;

import android.os.Handler;
import android.os.Looper;

import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.common.baidu.AsrResult;
import com.lanvoro.voice.lib.core.TokenManager;
import com.lanvoro.voice.lib.core.asr.BaiduAsrClient;
import com.lanvoro.voice.lib.core.remote.RemoteService;
import com.lanvoro.voice.lib.http.model.Recparam;
import com.lanvoro.voice.lib.http.model.TransmitPiece;
import com.lanvoro.voice.lib.http.model.UploadResp;
import com.lanvoro.voice.lib.interfaces.RecordCallback;
import com.lanvoro.voice.lib.model.RecordParam;
import com.lanvoro.voice.lib.model.VoiceFileInfo;
import com.medialib.audio.interfaces.AudioDataCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * One voice note: records the microphone through GenderRecognitionTask while the run flag is set,
 * writes the 16-bit mono PCM as a WAV file to the param's path, uploads it in pieces (the WAV
 * header goes in front of piece 0, the last piece has isEnd 1) and, in mode 3, has the upload's
 * file recognised. Ends in finish(..) or notifyError(..), both on the main thread.
 */
class VoiceRecordTask implements Runnable {

    /**
     * Samples per second; with 16-bit mono samples one second is 16000 bytes.
     */
    static final int SAMPLE_RATE = 8000;

    /**
     * 16384 bytes per upload piece, which at SAMPLE_RATE is 8192 samples, about 1.02 seconds of
     * audio.
     */
    static final int PIECE_SIZE = 16 * 1024;

    static final int WAV_HEADER_SIZE = 44;

    final Recparam recparam;

    final RemoteService remoteService;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Grows for the whole recording; PcmCallback writes and run reads it, both under its own
     * monitor.
     */
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    private String filePath;

    /**
     * Volatile because another thread clears it to end the recording; record only checks it every
     * 20 ms.
     */
    private volatile boolean runFlag;

    private volatile boolean recording;

    /**
     * 1 while Baidu recognises the file; its answer is used only then.
     */
    int recognitionType;

    RecordCallback callback;

    RecordParam param;

    /**
     * Set in run once the file is written and before any piece is uploaded; stays null if nothing
     * was recorded or the write failed.
     */
    VoiceFileInfo fileInfo;

    /**
     * The audio format a recognition service asked for; null while none did, and the upload
     * service then recognises the file.
     */
    AudioInfo audioInfo;

    VoiceRecordTask(Recparam recparam, RemoteService remoteService) {
        this.recparam = recparam;
        this.remoteService = remoteService;
    }

    void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    void setRecordParam(RecordParam param) {
        this.param = param;
    }

    void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
    }

    void setRunFlag(boolean runFlag) {
        this.runFlag = runFlag;
    }

    boolean isRecording() {
        return recording;
    }

    @Override
    public void run() {
        record();
        byte[] data;
        // Copied under the same lock PcmCallback writes with, so a late callback cannot append
        // mid-copy.
        synchronized (pcm) {
            data = pcm.toByteArray();
        }
        // Nothing recorded: an error is posted and no file is written or uploaded.
        if (data.length == 0) {
            mainHandler.post(new ErrorNotifyTask(this, "no audio recorded"));
            return;
        }
        byte[] header = wavHeader(data.length);
        // The stream is closed on success and failure alike; a write error posts an error and
        // returns before upload.
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(header);
            out.write(data);
        } catch (IOException e) {
            MLog.e("write voice file error : " + filePath, e);
            mainHandler.post(new ErrorNotifyTask(this, "write file fail : " + filePath));
            return;
        }
        fileInfo = new VoiceFileInfo();
        fileInfo.setFilePath(filePath);
        // Bytes halved give samples, then milliseconds at SAMPLE_RATE: 32000 bytes are 16000
        // samples, and 16000 * 1000 / 8000 = 2000 ms; the long keeps the product from overflowing
        // int.
        fileInfo.setDuration((int) (data.length / 2 * 1000L / SAMPLE_RATE));
        // A stop interrupts the recording only; the upload must not see that interrupt.
        Thread.interrupted();
        upload(header, data);
    }

    /**
     * Records until the run flag is cleared or the thread is interrupted.
     */
    private void record() {
        // A new recorder per task, configured at SAMPLE_RATE, the rate the WAV header and the
        // duration also assume.
        GenderRecognitionTask recorder = new GenderRecognitionTask();
        recorder.getAudioParam().sampleSizeInHz = SAMPLE_RATE;
        recorder.setGenderRecognitionEnabled(true);
        recorder.setAudioDataCallback(new PcmCallback());
        recording = true;
        recorder.onStart();
        MLog.i("voice record start : " + filePath);
        try {
            // An interrupt ends the wait at once, while a cleared flag is seen within 20 ms.
            while (runFlag) {
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            MLog.i("voice record interrupted");
        }
        recorder.onStop();
        recording = false;
        MLog.i("voice record stop, gender : " + recorder.recognitionResult);
    }

    /**
     * Cuts the PCM into pieces and uploads them in order; the pieces' answers come to UploadCallback.
     */
    private void upload(byte[] header, byte[] data) {
        // Ceiling division: 40000 bytes give (40000 + 16383) / 16384 = 3 pieces of 16384, 16384
        // and 7232 bytes, the third marked as the end.
        int count = (data.length + PIECE_SIZE - 1) / PIECE_SIZE;
        // Mode 3 marks every piece for recognition; any other mode sends 0.
        int isDiscern = param.getMode() == 3 ? 1 : 0;
        for (int i = 0; i < count; i++) {
            // The min keeps the last piece to the remaining bytes; without it copyOfRange would
            // pad it with zeros.
            byte[] bytes = Arrays.copyOfRange(data, i * PIECE_SIZE, Math.min(data.length, (i + 1) * PIECE_SIZE));
            TransmitPiece piece = new TransmitPiece(param.getFileId(), i, bytes, isDiscern, i == count - 1 ? 1 : 0);
            // No other format is made, so audioInfo never picks the opus or wav piece.
            remoteService.uploadData(piece, header,
                    new UploadCallback(this, piece, param, fileInfo, callback, null, null));
        }
    }

    /**
     * Posts onRecordFinish to the main looper; with a null callback it only logs.
     */
    void finish(final VoiceFileInfo info, final RecordCallback recordCallback) {
        MLog.i("voice record finish : " + info.getUrl());
        if (recordCallback != null) {
            mainHandler.post(() -> recordCallback.onRecordFinish(info));
        }
    }

    /**
     * Calls onError directly on the calling thread, with no hop to the main looper; a null
     * callback only logs.
     */
    void notifyError(int code, String msg, RecordCallback recordCallback, RecordParam recordParam) {
        MLog.i("voice record error : " + code + " " + msg);
        if (recordCallback != null) {
            recordCallback.onError(code, msg, recordParam);
        }
    }

    /**
     * Has Baidu recognise the recorded file; BaiduAsrCallback finishes the task.
     */
    void uploadPiece(TransmitPiece piece, RecordParam recordParam, RecordCallback recordCallback, VoiceFileInfo info) {
        recognitionType = 1;
        BaiduAsrCallback asrCallback = new BaiduAsrCallback(this, info, recordCallback, piece);
        try {
            // Runs synchronously and returns JSON; it uses the record param's file path and file
            // id, not the piece.
            String result = new BaiduAsrClient().recognize(TokenManager.getInstance().getToken(),
                    recordParam.getFilePath(), recordParam.getFileId());
            asrCallback.onResult(DataJsonTranslation.jsonToObject(result, AsrResult.class));
        } catch (Exception e) {
            // Any failure, a failed request or JSON that does not map to AsrResult, goes to the
            // callback's onError.
            asrCallback.onError(e);
        }
    }

    /**
     * No recognition format is known: the upload service recognises the file once the last piece
     * is in.
     */
    void handleUploadError(TransmitPiece piece, UploadResp resp) {
        // Runs UploadEndTask on the current thread, not through the main handler.
        new UploadEndTask(this, piece, resp).run();
    }

    void finishUpload(UploadResp resp, RecordCallback recordCallback, RecordParam recordParam, VoiceFileInfo info) {
        // Marks that the upload service, not BaiduAsrClient, is recognising this file.
        recognitionType = 0;
        remoteService.speechRecognition(recordParam.getFileId(), new SpeechRecognitionCallback(this, info, recordCallback));
    }

    /**
     * The 44-byte header of a 16-bit mono WAV file at SAMPLE_RATE with dataLength bytes of samples.
     */
    static byte[] wavHeader(int dataLength) {
        // Little-endian fields: at offset 4 the RIFF size 36 + dataLength (32000 gives 32036, the
        // file length less 8), PCM format 1 and 1 channel at 20 and 22, byte rate 16000 at 28,
        // block align 2 at 32, 16 bits at 34, and dataLength at 40.
        byte[] h = new byte[WAV_HEADER_SIZE];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, 36 + dataLength);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, 1);
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, SAMPLE_RATE * 2);
        putShort(h, 32, 2);
        putShort(h, 34, 16);
        putAscii(h, 36, "data");
        putInt(h, 40, dataLength);
        return h;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        // Low 16 bits first, then the high 16, giving little-endian order.
        putShort(b, at, v);
        putShort(b, at + 2, v >> 16);
    }

    private static void putShort(byte[] b, int at, int v) {
        // Casting to byte keeps the low 8 bits, so 0x1234 is written as 0x34 then 0x12.
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    /**
     * Keeps the recorded samples (type 2, short[]) as little-endian bytes.
     */
    class PcmCallback implements AudioDataCallback {

        @Override
        public void onData(int type, Object data, int len) {
            if (type == 2) {
                short[] samples = (short[]) data;
                // len counts samples, not bytes; each sample takes two bytes, low first, so -2
                // (0xFFFE) becomes 0xFE then 0xFF.
                byte[] bytes = new byte[len * 2];
                for (int i = 0; i < len; i++) {
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                }
                synchronized (pcm) {
                    pcm.write(bytes, 0, bytes.length);
                }
            }
        }
    }

    /**
     * Format a recognition service takes: result 0 when it answered, format "amr", "opus" or "wav".
     */
    interface AudioInfo {

        int getResult();

        String getFormat();
    }
}
