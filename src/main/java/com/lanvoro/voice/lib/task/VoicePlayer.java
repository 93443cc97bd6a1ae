/*
 * Wraps at most one MediaPlayer at a time: startPlayVoice stops and releases any previous player,
 * prepares the new one synchronously and starts it, and the completion, error and exception paths
 * all free it through release before calling back. The mediaPlayer field is the current player and
 * is nulled once released, so isPlaying then reports false.
 */
package com.lanvoro.voice.lib.task;

import android.media.MediaPlayer;

import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.interfaces.PlayCallback;
import com.lanvoro.voice.lib.interfaces.VoicePlayService;
import com.lanvoro.voice.lib.model.VoiceParam;

/**
 * Plays one voice file with MediaPlayer on the param's stream. Its end and its errors (10012) go
 * to the PlayCallback on the looper of the thread that started it (the main thread here).
 */
public class VoicePlayer implements VoicePlayService {

    private final VoiceParam voiceParam;

    /**
     * Null when nothing is playing, and again after any release of the current player.
     */
    private MediaPlayer mediaPlayer;

    public VoicePlayer(VoiceParam voiceParam) {
        this.voiceParam = voiceParam;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void startPlayVoice(String filePath, final PlayCallback playCallback) {
        // Releases the previous player first so two files never play over each other.
        stopPlayVoice();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        if (voiceParam != null) {
            player.setAudioStreamType(voiceParam.getStreamType());
        }
        // The listeners capture the local player, not the field, so a late callback from a
        // replaced player releases only that one.
        player.setOnCompletionListener(mp -> {
            release(player);
            if (playCallback != null) {
                playCallback.onPlayComplete();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            release(player);
            if (playCallback != null) {
                playCallback.onError(10012, "play error " + what + "," + extra);
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener as well.
            return true;
        });
        try {
            player.setDataSource(filePath);
            player.prepare();
            player.start();
        } catch (Exception e) {
            MLog.e("play voice error : " + filePath, e);
            release(player);
            if (playCallback != null) {
                playCallback.onError(10012, "play error : " + e.getMessage());
            }
        }
    }

    /**
     * Releases the player; a player already replaced by a newer one is only released.
     */
    private void release(MediaPlayer player) {
        player.release();
        if (mediaPlayer == player) {
            mediaPlayer = null;
        }
    }
}
