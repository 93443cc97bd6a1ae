/*
 * Launcher activity of the Cocos2d-x game, where each Android callback calls the superclass and
 * MyPlatform in a fixed order. On the way up super runs first; on the way down (pause, stop,
 * destroy, back) MyPlatform runs first. A battery receiver registered in onCreate and removed in
 * onDestroy keeps two static fields current. Picked pictures come back through onActivityResult,
 * become a file path in picturePath, and reach the game on the GL thread.
 */
package com.welnoria.dragon.test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnoria.fire.MyPlatform;
import com.welnoria.fire.utils.LoggerTool;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The game's launcher activity: sets up the platform bridge and hands every lifecycle and input
 * callback to MyPlatform, which passes it to the channel.
 */
public class Fire extends Cocos2dxActivity {
    private static final String TAG = "Fire";
    /** Request code of MyPlatform.getSendPicPath's picture pick. */
    public static final int REQUEST_PICK_PICTURE = 99;

    /** Battery charge as a fraction of full (0..1), from the last battery broadcast. */
    public static float blevel;
    /** True while the battery is charging or full on power, from the last battery broadcast. */
    public static boolean bBatteryChanged;

    /**
     * The fields it writes are static, so they keep their last reading after the receiver is
     * unregistered.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Skips the update when an extra is missing (-1) or scale is 0, which keeps the old
            // blevel and avoids division by zero; level 45 with scale 100 gives 0.45.
            if (level >= 0 && scale > 0) {
                blevel = (float) level / scale;
            }
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A missing status (-1) reads as false.
            bBatteryChanged = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MyPlatform.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyPlatform.initSDK(this);
        MyPlatform.onCreate(savedInstanceState);
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right after
        // registering.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyPlatform.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MyPlatform.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyPlatform.onResume();
    }

    @Override
    protected void onPause() {
        MyPlatform.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        MyPlatform.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyPlatform.destroy();
        // Matches the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MyPlatform.onNewIntent(intent);
    }

    /**
     * A picture picked for MyPlatform.getSendPicPath goes to the game as a file path; every
     * result also goes to the channel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code, with a success result and a non-null Uri, is treated as a
        // picture. Every result still reaches MyPlatform below.
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            // Declared final so the Runnable can capture it. When picturePath fails, the game is
            // not told.
            final String path = picturePath(data.getData());
            if (path != null) {
                // The path is handed over on the Cocos2d-x GL thread rather than the UI thread
                // this callback runs on.
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        MyPlatform.pfSendPicPath(path);
                    }
                });
            }
        }
        MyPlatform.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A file Uri is its path; content (the usual answer of a picker) is copied into the cache
     * folder, which needs no storage permission. Null when it cannot be read.
     */
    private String picturePath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Named after the current time in milliseconds, so later picks normally write new files.
        File file = new File(getCacheDir(), "pic_" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // openInputStream can return null, and that counts as unreadable, the same as an
            // IOException.
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                // Copies in 8 KB chunks until read returns -1, writing only the len bytes read on
                // each pass.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            // Covers failures to open, read, write or close either stream.
            LoggerTool.e(TAG, "picked picture " + uri + ": " + e);
            return null;
        }
        // Both streams are closed by this point, so the copy is complete.
        return file.getAbsolutePath();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyPlatform.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MyPlatform.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MyPlatform.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The default super behaviour finishes the activity, so MyPlatform hears the press first.
        MyPlatform.onBackPressed();
        super.onBackPressed();
    }

    /**
     * An event the channel consumes goes no further.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return MyPlatform.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Follows the same rule as key events: super runs only when MyPlatform returns false.
        return MyPlatform.dispatchTouchEvent(event) || super.dispatchTouchEvent(event);
    }
}
