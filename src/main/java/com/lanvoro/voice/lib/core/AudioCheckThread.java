/*
 * Runs one recorded audio file through speech recognition on its own thread, choosing the service
 * by the token type TokenManager reports, then opens the file with MediaPlayer only to log its
 * duration. IO and JSON failures are printed and end the thread.
 */
package com.lanvoro.voice.lib.core;

import android.media.MediaPlayer;

import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.core.upload.AudioUploader;
import com.lanvoro.voice.lib.core.asr.BaiduAsrClient;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;

final class AudioCheckThread extends Thread {
    final File file;

    AudioCheckThread(File file) {
        this.file = file;
    }

    @Override
    public void run() {
        try {
            MLog.i("Token type" + TokenManager.getInstance().getTokenType());
            // Type 1 uploads through AudioUploader and type 2 posts to BaiduAsrClient; any other
            // type skips recognition but still logs the duration.
            if (TokenManager.getInstance().getTokenType() == 1) {
                AudioUploader audioUploader = new AudioUploader("YOUR_APP_KEY",TokenManager.getInstance().getToken());
                audioUploader.upload(file.toString(),"amr",8000,true,true,false);
            } else if (TokenManager.getInstance().getTokenType() == 2) {
                BaiduAsrClient asrClient = new BaiduAsrClient();
                // A fresh random UUID is sent as the client id on every call.
                String result = asrClient.recognize(TokenManager.getInstance().getToken(),file.toString(), UUID.randomUUID().toString());
                MLog.i("speechRecognition result:" + result);
            }
            MediaPlayer mediaPlayer = new MediaPlayer();
            // Releasing in finally frees the player even when setDataSource or prepare throws.
            try {
                mediaPlayer.setDataSource(file.toString());
                mediaPlayer.prepare();
                MLog.i("current audio file length:" + mediaPlayer.getDuration());
            } finally {
                mediaPlayer.release();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
