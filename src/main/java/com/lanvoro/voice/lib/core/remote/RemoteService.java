/*
 * Contract for the three HTTP operations of the voice library: chunked audio upload, recognition
 * of an uploaded file, and file download.
 */
package com.lanvoro.voice.lib.core.remote;

import com.lib.commonlib.http.HttpRequestCallback;
import com.lanvoro.voice.lib.http.model.SpeechRecognitionResp;
import com.lanvoro.voice.lib.http.model.TransmitPiece;
import com.lanvoro.voice.lib.http.model.UploadResp;

public interface RemoteService {

    void uploadData(TransmitPiece piece, byte[] content, HttpRequestCallback<UploadResp> callback);

    void speechRecognition(String fileId, HttpRequestCallback<SpeechRecognitionResp> callback);

    /**
     * On success the callback receives the local path written, not the downloaded content.
     */
    void downloadFile(String url, String path, HttpRequestCallback<String> callback);
}
