/*
 * OkHttp callback that parses a successful speech-recognition response from JSON into
 * SpeechRecognitionResp and passes it to the caller. A failed call or non-success status is
 * reported as an error instead.
 */
package com.lanvoro.voice.lib.core.remote;

import com.lib.commonlib.http.HttpRequestCallback;
import com.lib.commonlib.utils.DataJsonTranslation;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.lanvoro.voice.lib.http.model.SpeechRecognitionResp;

import java.io.IOException;

class SpeechCallback implements Callback {

    final RemoteServiceImpl service;
    final HttpRequestCallback callback;

    SpeechCallback(RemoteServiceImpl service, HttpRequestCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        service.notifyError(e, callback);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // The body can be read only once, so it is taken whole as a string before parsing.
            String resp = response.body().string();
            SpeechRecognitionResp model = DataJsonTranslation.jsonToObject(resp, SpeechRecognitionResp.class);
            service.notifySuccess(model, callback);
        } else {
            // The exception carries no status code or body, only a fixed message.
            service.notifyError(new Exception("speechRecognition fail "), callback);
        }
    }
}
