/*
 * A SurfaceView that owns a MediaPlayer. setVideo creates the player and prepares it
 * asynchronously, and onPrepared starts it. surfaceCreated and surfaceDestroyed attach and detach
 * the display on whatever player exists at that moment. Every ending (completion, error, a failed
 * setVideo, stop) goes through finish, which releases and nulls the player, so later callbacks
 * find null and leave it alone.
 */
package com.welnoria.fire;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.utils.LoggerTool;

import java.io.IOException;

/**
 * Plays one video asset full screen with a MediaPlayer. Playback starts as soon as the video is
 * set; the picture shows once the surface exists. The listener hears once, when playback ends, fails
 * or stop() is called.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = VideoView.class.getSimpleName();

    public interface OnFinishListener {
        void onVideoFinish();
    }

    private MediaPlayer player;
    private OnFinishListener onFinishListener;
    private boolean finished = false;

    public VideoView(Fire context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    /**
     * Starts playing the asset; the descriptor is closed once the player has it.
     */
    public void setVideo(AssetFileDescriptor afd) {
        player = new MediaPlayer();
        // All listeners are set before prepareAsync, so no callback can arrive unhandled.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts as soon as preparation completes, whether or not the surface has been
                // created yet.
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LoggerTool.e(TAG, "play error " + what + "/" + extra);
                finish();
                // Returning true marks the error handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        try {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            LoggerTool.e(TAG, "setVideo: " + e);
            // posted: the caller adds this view and its skip button only after setVideo returns
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    /**
     * Stops playback and tells the listener.
     */
    public void stop() {
        finish();
    }

    private void finish() {
        // Releases first and then nulls the field, so a later stop or surface callback does not
        // touch a released player.
        if (player != null) {
            player.release();
            player = null;
        }
        if (!finished) {
            finished = true;
            if (onFinishListener != null) {
                // With no listener the end goes unreported, and finished stays true, so a listener
                // set later never hears it.
                onFinishListener.onVideoFinish();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            // Null once finish has run, so a surface created after the end shows nothing.
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Detaches the display so the player stops drawing to a destroyed surface; playback
            // itself continues.
            player.setDisplay(null);
        }
    }
}
