/*
 * OkHttp callback that streams a downloaded response body into a local file and reports the
 * outcome through RemoteServiceImpl's notify helpers. On success the caller's callback receives
 * the file path, and on transport failure, a bad status or any write error it receives an
 * exception.
 */
package com.lanvoro.voice.lib.core.remote;

import com.lib.commonlib.http.HttpRequestCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class DownloadCallback implements Callback {

    final RemoteServiceImpl service;
    final HttpRequestCallback callback;
    final String path;
    final String url;

    DownloadCallback(RemoteServiceImpl service, HttpRequestCallback callback, String path, String url) {
        this.service = service;
        this.callback = callback;
        this.path = path;
        this.url = url;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        service.notifyError(e, callback);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Only a successful status is written to disk, so an error page never overwrites the
        // target file.
        if (response.isSuccessful()) {
            FileOutputStream fos = null;
            try {
                int len = 0;
                // Creates or truncates the file at path, so an earlier download to the same path
                // is replaced.
                fos = new FileOutputStream(path);
                InputStream is = response.body().byteStream();
                byte[] buf = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at end of stream, writing only
                // the len bytes actually read.
                while (( len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                // Reached only after the whole body has been copied, and it hands back the local
                // path rather than the URL.
                service.notifySuccess(path, callback);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                service.notifyError(e, callback);
            } catch (IOException e) {
                e.printStackTrace();
                service.notifyError(e, callback);
            } catch (Exception e) {
                e.printStackTrace();
                service.notifyError(e, callback);
            } finally {
                // fos stays null when the file could not be opened, so there is nothing to close.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // A non-success status is turned into an exception naming the URL so the caller can
            // tell which download failed.
            service.notifyError(new Exception("downloadFile fail \uff1a " + url), callback);
        }
    }
}
