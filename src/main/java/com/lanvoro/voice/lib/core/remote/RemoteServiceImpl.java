/*
 * Builds request URLs and bodies from ConfigManager endpoints and AppContext identity, sends them
 * through OkHttpClientImpl, and routes responses through UploadCallback, SpeechCallback and
 * DownloadCallback. Those callbacks call back into notifySuccess and notifyError, which skip a
 * null caller callback. ConfigManager must already have a delegate before any request is built.
 */
package com.lanvoro.voice.lib.core.remote;

import android.os.Handler;
import android.os.Looper;

import com.lib.commonlib.http.HttpRequestCallback;
import com.lib.commonlib.http.OkHttpClientImpl;
import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.config.ConfigManager;
import com.lanvoro.voice.lib.core.AppContext;
import com.lanvoro.voice.lib.http.model.SpeechRecognitionResp;
import com.lanvoro.voice.lib.http.model.TransmitPiece;
import com.lanvoro.voice.lib.http.model.UploadResp;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * 远程服务，处理回掉逻辑
 */
public class RemoteServiceImpl implements RemoteService {

    private OkHttpClientImpl httpClient = new OkHttpClientImpl();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private byte[] audioBuffer = new byte[640];
    private ByteBuffer pcmBuffer = ByteBuffer.allocate(10240);

    /**
     * A null callback is allowed, and the result is simply dropped.
     */
    void notifyError(Exception e, HttpRequestCallback callback) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    <T> void notifySuccess(T resp, HttpRequestCallback<T> callback) {
        if (callback != null) {
            callback.onResult(resp);
        }
    }

    @Override
    public void uploadData(TransmitPiece piece, byte[] content, HttpRequestCallback<UploadResp> callback) {
        byte[] buf = null;
        // For the piece whose total is 0, content is placed before the piece bytes. For example, 6
        // content bytes and a 100-byte piece give a 106-byte body, with content at offsets 0 to 5
        // and the piece from 6. Every other piece is sent unchanged.
        if (piece.getTotal() == 0) {
            buf = new byte[piece.getPiece().length + content.length];
            System.arraycopy(content, 0, buf, 0, content.length);
            System.arraycopy(piece.getPiece(), 0, buf, content.length, piece.getPiece().length);
        } else {
            buf = piece.getPiece();
        }
        MLog.d("uploadData len : " + buf.length);
        // The len query value is the final body length, so it includes any prepended content.
        String url = buildUploadUrl(piece.getIsDiscern(), piece.getIsEnd(), piece.getFileId(), piece.getTotal(), buf.length);
        httpClient.execute(url, buf, new UploadCallback(this, callback, piece));
    }

    @Override
    public void speechRecognition(String fileId, HttpRequestCallback<SpeechRecognitionResp> callback) {
        String params = buildRecognitionParams(fileId);
        httpClient.execute(ConfigManager.getInstance().getSpeechUrl(),
                params, "application/octet-stream",
                new SpeechCallback(this, callback));
    }

    /**
     * 构造上传的路径
     */
    private String buildUploadUrl(int needDiscern, int finishFlag, String fileId, int dataIndex, int len) {
        StringBuilder builder = new StringBuilder();
        builder.append(ConfigManager.getInstance().getUploadUrl());
        builder.append("?");
        builder.append("appId=");
        builder.append(AppContext.getInstance().getAppId());
        builder.append("&yunvaId=");
        // The user id is sent as its String hashCode in decimal. A string longer than 11
        // characters is cut to its first 10, otherwise the hash is appended unchanged, for example
        // -123456.
        String yunvaId = String.valueOf(AppContext.getInstance().getUserId().hashCode());
        if (yunvaId.length() > 11) {
            builder.append(yunvaId.substring(0, 10));
        } else {
            builder.append(AppContext.getInstance().getUserId().hashCode());
        }
        builder.append("&format=");
        builder.append("amr");
        builder.append("&expires=");
        builder.append("&needDiscern=");
        builder.append(needDiscern);
        builder.append("&fileId=");
        builder.append(fileId);
        builder.append("&dataIndex=");
        builder.append(dataIndex);
        builder.append("&dataSize=");
        // dataSize is derived as dataIndex + 1, so index 3 reports a size of 4.
        builder.append(dataIndex + 1);
        builder.append("&finishFlag=");
        builder.append(finishFlag);
        builder.append("&len=");
        builder.append(len);
        return builder.toString();
    }

    /**
     * 构造识别路径
     */
    public String buildRecognitionParams(String fileId) {
        // The fileId goes in the url field, and cuid is a fresh random UUID with hyphens removed
        // (32 hex characters), so no two calls produce the same body.
        return "appId=" + AppContext.getInstance().getAppId() + "&" +
                "yunvaId=" + AppContext.getInstance().getUserId().hashCode() + "&" +
                "format=amr&rate=8000&channel=1&url=" + fileId + "&lan=zh&textType=0&len=0&extName=amr" +
                "&cuid=" + UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public void downloadFile(final String url, final String path, final HttpRequestCallback<String> callback) {
        // The request is sent with no body, and DownloadCallback writes the response to path.
        httpClient.enqueue(url, null, "application/octet-stream", new DownloadCallback(this, callback, path, url));
    }

}
