/*
 * OkHttp callback for one uploaded piece. A successful response's JSON body is parsed into
 * UploadResp for the caller, and a failure is reported as an error. The piece is kept only so the
 * error message can name its fileId.
 */
package com.lanvoro.voice.lib.core.remote;

import com.lib.commonlib.http.HttpRequestCallback;
import com.lib.commonlib.utils.DataJsonTranslation;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.lanvoro.voice.lib.http.model.TransmitPiece;
import com.lanvoro.voice.lib.http.model.UploadResp;

import java.io.IOException;

class UploadCallback implements Callback {

    final RemoteServiceImpl service;
    final HttpRequestCallback callback;
    final TransmitPiece piece;

    UploadCallback(RemoteServiceImpl service, HttpRequestCallback callback, TransmitPiece piece) {
        this.service = service;
        this.callback = callback;
        this.piece = piece;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        service.notifyError(e, callback);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // The body is consumed here as a string, so it cannot be read again afterwards.
            String resp = response.body().string();
            UploadResp model = DataJsonTranslation.jsonToObject(resp, UploadResp.class);
            service.notifySuccess(model, callback);
        } else {
            // Naming the fileId lets the caller tell which upload failed when several pieces are
            // in flight.
            service.notifyError(new Exception("upload fail " + piece.getFileId()), callback);
        }
    }
}
