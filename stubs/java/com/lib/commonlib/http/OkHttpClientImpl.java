// Stand-in for com.lib.commonlib.http.OkHttpClientImpl (outside library, not served by any
// registry): requests over one shared okhttp3 client. execute runs the call on the calling thread,
// enqueue on okhttp's dispatcher; either way the response is closed once the callback returns.
// A request with a body is a POST, one without (null) a GET.
package com.lib.commonlib.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpClientImpl {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    /**
     * POSTs data as application/octet-stream.
     */
    public void execute(String url, byte[] data, Callback callback) {
        run(new Request.Builder().url(url).post(RequestBody.create(OCTET_STREAM, data)).build(), callback);
    }

    public void execute(String url, String data, String contentType, Callback callback) {
        run(buildRequest(url, data, contentType), callback);
    }

    public void enqueue(String url, String data, String contentType, final Callback callback) {
        CLIENT.newCall(buildRequest(url, data, contentType)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    callback.onResponse(call, r);
                }
            }
        });
    }

    private static Request buildRequest(String url, String data, String contentType) {
        Request.Builder builder = new Request.Builder().url(url);
        if (data != null) {
            builder.post(RequestBody.create(MediaType.parse(contentType), data));
        }
        return builder.build();
    }

    private static void run(Request request, Callback callback) {
        Call call = CLIENT.newCall(request);
        try (Response response = call.execute()) {
            callback.onResponse(call, response);
        } catch (IOException e) {
            callback.onFailure(call, e);
        }
    }
}
