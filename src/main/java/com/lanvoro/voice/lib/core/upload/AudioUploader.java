/*
 * Uploads a whole audio file in one POST and reads back the recognised sentence. The constructor
 * fixes the app key and token, so one instance serves one token. upload reads the file fully into
 * memory, puts the recognition options in the query string, sends the bytes with the token header
 * and parses the JSON answer.
 */
package com.lanvoro.voice.lib.core.upload;

import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.util.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one audio file to the one-sentence recognition service that type-1 tokens are for and
 * returns the recognised text.
 */
public class AudioUploader {

    private static final String SERVER_URL = "https://nls.service.example/stream/v1/asr";

    /** The service's status code for a recognised sentence. */
    private static final int STATUS_SUCCESS = 20000000;

    private final String appKey;
    private final String token;

    public AudioUploader(String appKey, String token) {
        this.appKey = appKey;
        this.token = token;
    }

    /**
     * Posts the raw file as the request body. Returns the recognised text, or null when the file
     * cannot be read or the service answers an error.
     */
    public String upload(String path, String format, int sampleRate, boolean punctuation,
                         boolean inverseTextNormalisation, boolean voiceDetection) throws IOException, JSONException {
        File file = new File(path);
        // A missing or unreadable path is logged and gives null before any network work.
        if (!file.canRead()) {
            MLog.i("audio file not readable: " + file.getAbsolutePath());
            return null;
        }
        byte[] audio;
        try (FileInputStream in = new FileInputStream(file)) {
            // The whole file is held in memory, since the body length must be known before
            // sending.
            audio = HttpUtil.readAll(in);
        }

        // Only the app key is URL-encoded; format goes in as given, and the booleans print as true
        // or false.
        String url = SERVER_URL + "?appkey=" + URLEncoder.encode(appKey, "UTF-8")
                + "&format=" + format
                + "&sample_rate=" + sampleRate
                + "&enable_punctuation_prediction=" + punctuation
                + "&enable_inverse_text_normalization=" + inverseTextNormalisation
                + "&enable_voice_detection=" + voiceDetection;
        MLog.i("url is : " + url);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("X-NLS-Token", token);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        // Fixed-length mode streams the body without buffering it again and needs the exact byte
        // count, here the file's length.
        connection.setFixedLengthStreamingMode(audio.length);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(audio);
        }

        // HttpUtil.readBody may give null, which is returned as a failed recognition.
        byte[] body = HttpUtil.readBody(connection);
        if (body == null) {
            return null;
        }
        JSONObject answer = new JSONObject(new String(body, "UTF-8"));
        // getInt and getString throw JSONException when a field is missing, and that exception
        // reaches the caller rather than turning into null.
        if (answer.getInt("status") != STATUS_SUCCESS) {
            MLog.i("recognition failed: " + answer.optString("message"));
            return null;
        }
        String result = answer.getString("result");
        MLog.i("recognition result: " + result);
        return result;
    }
}
