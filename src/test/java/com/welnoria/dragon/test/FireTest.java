/*
 * Runs the Fire activity through its whole lifecycle and checks that each step reaches the channel
 * recorder Sdk in order. It also checks that the path of a picked picture reaches the game on the
 * GLThread, and that a battery broadcast updates the values MyPlatform reports.
 */
package com.welnoria.dragon.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import com.quicksdk.Sdk;
import com.welnoria.fire.MyPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.ShadowMyPlatform;

@RunWith(RobolectricTestRunner.class)
public class FireTest {

    @Test
    public void lifecycleAndPickedPictureReachChannelAndGame() throws Exception {
        Sdk.reset();
        ShadowMyPlatform.reset();
        ActivityController<Fire> controller = Robolectric.buildActivity(Fire.class).setup();
        Fire fire = controller.get();

        // Asking for a picture starts a picker for a result, and answering it with a file URI
        // passes the file's path to the game.
        MyPlatform.getSendPicPath();
        Intent pick = shadowOf(fire).getNextStartedActivityForResult().intent;
        shadowOf(fire).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
        assertTrue(ShadowMyPlatform.waitFor("pfSendPicPath(/sdcard/a.png)", 5000));
        assertEquals("GLThread", ShadowMyPlatform.threads().get(ShadowMyPlatform.calls().indexOf("pfSendPicPath(/sdcard/a.png)")));

        controller.pause().stop().destroy();
        // The result is passed on with request code 99 and RESULT_OK, which is -1, between
        // onResume and onPause.
        assertEquals(Arrays.asList("onCreate", "init", "onStart", "onResume", "onActivityResult(99,-1)",
                "onPause", "onStop", "onDestroy"), Sdk.calls());
    }

    @Test
    public void batteryBroadcastChangesBatteryInfo() {
        Fire fire = Robolectric.buildActivity(Fire.class).setup().get();
        fire.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();

        // A level of 30 on a scale of 200 gives 30 / 200 = 0.15.
        assertEquals(0.15f, MyPlatform.getBatteryInfo(), 1e-6);
        assertTrue(MyPlatform.isBatteryCharging());
    }
}
