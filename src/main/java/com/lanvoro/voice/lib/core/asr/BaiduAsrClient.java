/*
 * Sends an audio file to the Baidu speech server_api endpoint as one JSON POST and returns the raw
 * response body as a string. The file is read whole, Base64-encoded into the speech field, and its
 * byte count is put in len. A logged copy of the parameters has the speech and token fields
 * masked.
 */
package com.lanvoro.voice.lib.core.asr;

import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.util.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduAsrClient {

    private boolean useHttps = true;

    private String cachedUrl = null;

    /**
     * Uses the https scheme while useHttps is true and http otherwise, ahead of the fixed host and
     * path.
     */
    private String buildServerUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("http");
        if (useHttps) {
            builder.append("s");
        }
        builder.append("://vop.baidu.com/server_api");
        return builder.toString();
    }

    public String recognize(String token, String fileName, String uuid) throws IOException, JSONException {
        byte[] fileContent = this.readFileBytes(fileName);
        // An unreadable file yields null here instead of an exception.
        if (fileContent == null) {
            return null;
        }
        String speechFile = new String(Base64.encode(fileContent));
        String url = this.buildServerUrl();
        MLog.i("url is : " + url);

        JSONObject params = new JSONObject();
        params.put("dev_pid","1537");
        // The format is the file name's last three characters, so "a.amr" sends "amr"; the rate is
        // always 16000.
        params.put("format", fileName.substring(fileName.length() - 3));
        params.put("rate", 16000);
        params.put("token", token);
        params.put("cuid", uuid);
        params.put("channel", "1");
        params.put("len", fileContent.length);
        params.put("speech", speechFile);

        HttpURLConnection connection = (HttpURLConnection)new URL(this.buildServerUrl()).openConnection();
        connection.setConnectTimeout(5000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setDoOutput(true);
        connection.getOutputStream().write(params.toString().getBytes());
        connection.getOutputStream().close();

        String result = HttpUtil.readString(connection);
        // Replaced only after the request was written, so the log shows a short placeholder
        // instead of the whole encoded file.
        params.put("speech", "base64Encode(getFileContent(FILENAME))");
        // keep the access token out of the log
        params.put("token", "******");
        MLog.i("params is :" + params.toString());
        MLog.i("result:" + result);
        return result;
    }

    private byte[] readFileBytes(String fileName) throws IOException {
        File file = new File(fileName);
        // Checks canRead first; when the file is missing or unreadable, it prints a message to
        // stderr and returns null.
        if (!file.canRead()) {
            System.err.println("文件不存在或者不可读: " + file.getAbsolutePath());
            return null;
        }
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            return HttpUtil.readAll(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
