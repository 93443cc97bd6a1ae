/*
 * Robolectric tests that call MyPlatform's static entry points against a started Fire activity.
 * They check the Android side through Robolectric shadows: started intents, notifications, the
 * clipboard, toasts, connectivity and battery broadcasts. They check calls into native code
 * through the strings recorded by ShadowMyPlatform.calls(). setUp resets those recordings and
 * builds a fresh activity, so answers and calls never carry over between tests. Work that
 * MyPlatform posts to the main looper runs when a test idles the looper, so many steps idle before
 * they assert.
 */
package com.welnoria.fire;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;

import com.welnoria.dragon.test.Fire;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.ShadowMyPlatform;

@RunWith(RobolectricTestRunner.class)
public class MyPlatformMiscTest {
    /**
     * The value that native pfGetUrl answers in the browser tests, which then expect it back
     * unchanged as the started intent's data.
     */
    private static final String URL = "http://download.service.example/game.apk";
    private Fire fire;

    @Before
    public void setUp() {
        // Clears earlier answers and recorded calls. Without it, calls().contains("pfExit()")
        // could match an exit made by a previous test.
        ShadowMyPlatform.reset();
        // setup() takes the activity through create, start and resume. The intents that MyPlatform
        // starts are then read from this activity's shadow.
        fire = Robolectric.buildActivity(Fire.class).setup().get();
    }

    @Test
    public void pfOperateOpensTheNativeUrlInTheBrowserAndExitsFor1Only() {
        // pfOperate gets the URL it opens from native pfGetUrl, so the test fixes that answer
        // first.
        ShadowMyPlatform.answer("pfGetUrl", URL);
        // Type 6 must open the URL without exiting. The assertion on pfExit() below proves that
        // only type 1 exits.
        MyPlatform.pfOperate(6);
        Intent intent = shadowOf(fire).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(URL, intent.getDataString());
        // Robolectric does not check activities by default here, so the intent naming the stock
        // browser component is simply recorded as started.
        assertEquals("com.android.browser.BrowserActivity", intent.getComponent().getClassName());
        assertFalse(ShadowMyPlatform.calls().contains("pfExit()"));

        // Type 1 opens the same URL and then also calls native pfExit().
        MyPlatform.pfOperate(1);
        assertEquals(URL, shadowOf(fire).getNextStartedActivity().getDataString());
        assertTrue(ShadowMyPlatform.calls().contains("pfExit()"));
    }

    @Test
    public void pfOperateOpensTheUrlInAnyBrowserWithoutTheStockOne() {
        ShadowMyPlatform.answer("pfGetUrl", URL);
        // With checkActivities(true), starting an intent that no activity resolves throws
        // ActivityNotFoundException. The stock-browser intent therefore fails, and MyPlatform has
        // to fall back.
        shadowOf(fire.getApplication()).checkActivities(true);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        handle(view, "org.example.browser", "org.example.browser.Main");

        MyPlatform.pfOperate(1);
        // filterEquals compares action, data, type, component and categories. Because view has no
        // component, the fallback intent must carry none either, and only then is it resolved to
        // the registered browser.
        assertTrue(view.filterEquals(shadowOf(fire).getNextStartedActivity()));
        assertTrue(ShadowMyPlatform.calls().contains("pfExit()"));
    }

    @Test
    public void pushNotificationShowsAfterItsDelayTitledWithTheAppName() {
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) fire.getSystemService(Context.NOTIFICATION_SERVICE));
        // The delay is in seconds. At 59 s no notification exists, and the next 1 s makes it
        // appear.
        MyPlatform.platformPushNotifity(60, "Boss fight");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(0, notifications.size());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Notification shown = notifications.getAllNotifications().get(0);
        // The title is expected to be the app name "Fire", not text passed by the caller.
        assertEquals("Fire", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Boss fight", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void copyToClipboardAndPfConvert() {
        MyPlatform.copyToClipboard("invite 42");
        // The copy reaches the clipboard only after the looper is idled, which implies it is
        // posted to the main thread.
        shadowOf(getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) fire.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals("ABC\tD", MyPlatform.pfConvert("A B\u3000C\tD"));
        // A null input gives an empty string rather than an exception.
        assertEquals("", MyPlatform.pfConvert(null));
    }

    @Test
    public void pfTransferToQQAddOpensTheQQChatOrToastsWithoutQQ() throws Exception {
        // No app resolves the QQ chat intent yet, so with activity checking on, the first attempt
        // must show a toast instead of starting anything.
        shadowOf(fire.getApplication()).checkActivities(true);
        transferToQQOnTheGlThread();
        assertEquals("请检查是否安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fire).getNextStartedActivity());

        // The exact chat URI, with uin 123456789, that MyPlatform is expected to build. The second
        // attempt is compared against it.
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
        handle(chat, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        // Clears the first attempt's toast, so that the assertNull below sees only toasts from the
        // second attempt.
        ShadowToast.reset();
        transferToQQOnTheGlThread();
        assertTrue(chat.filterEquals(shadowOf(fire).getNextStartedActivity()));
        assertNull(ShadowToast.getLatestToast());
    }

    /** Calls pfTransferToQQAdd on the GL thread, as the game does, then runs what it posted. */
    private void transferToQQOnTheGlThread() throws InterruptedException {
        // runOnGLThread runs the call on another thread. The latch makes the test wait up to 5 s
        // for it to return, and a false result fails the test.
        CountDownLatch done = new CountDownLatch(1);
        fire.runOnGLThread(() -> {
            MyPlatform.pfTransferToQQAdd();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Runs whatever pfTransferToQQAdd posted to the main looper, such as the toast or the
        // startActivity call.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void isWifiConnectedFollowsTheWifiNetwork() {
        ShadowConnectivityManager connectivity =
                shadowOf((ConnectivityManager) fire.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The arguments are detailed state, network type, subtype 0, isAvailable true and state.
        // Only the state differs between the two cases.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(MyPlatform.isWifiConnected());

        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(MyPlatform.isWifiConnected());
    }

    @Test
    public void batteryInfoComesFromTheBatteryBroadcast() {
        sendBattery(30, BatteryManager.BATTERY_STATUS_CHARGING);
        // 30 of scale 60 gives exactly 0.5 and 15 of 60 gives 0.25, so a delta of 0 holds.
        assertEquals(0.5f, MyPlatform.getBatteryInfo(), 0f);
        assertTrue(MyPlatform.isBatteryCharging());

        sendBattery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(0.25f, MyPlatform.getBatteryInfo(), 0f);
        assertFalse(MyPlatform.isBatteryCharging());
    }

    private void sendBattery(int level, int status) {
        // The scale is fixed at 60, and the level is the only value the callers vary.
        fire.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 60).putExtra(BatteryManager.EXTRA_STATUS, status));
        // Robolectric delivers the broadcast to the app's receivers when the looper is idled, so
        // the readings are updated by the time it returns.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void getSendPicPathPicksAPictureAndSendsItsPathOnTheGlThread() throws Exception {
        MyPlatform.getSendPicPath();
        IntentForResult pick = shadowOf(fire).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Request code 99 is what the result at receiveResult must match for MyPlatform to handle
        // it.
        assertEquals(99, pick.requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Gives the picked URI readable content "png". The path sent to native must name a file
        // holding these same bytes.
        shadowOf(fire.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("png".getBytes()));
        // Feeds the pick result back through the activity's onActivityResult.
        shadowOf(fire).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The path reaches native on the GL thread, not during receiveResult, so the test waits up
        // to 5 s.
        assertTrue(ShadowMyPlatform.waitFor("pfSendPicPath(", 5000));
        List<String> calls = ShadowMyPlatform.calls();
        int last = calls.size() - 1;
        // The last call has the form "pfSendPicPath(<path>)". The substring removes the prefix and
        // the closing parenthesis.
        String path = calls.get(last).substring("pfSendPicPath(".length(), calls.get(last).length() - 1);
        assertEquals("png", new String(Files.readAllBytes(Paths.get(path))));
        // threads() lines up with calls(), so the same index gives the thread that made the call.
        assertEquals("GLThread", ShadowMyPlatform.threads().get(last));
    }

    /** Registers an activity of another app that handles the intent. */
    private void handle(Intent intent, String packageName, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activity;
        // Makes PackageManager resolve this exact intent to the given activity, so that with
        // checkActivities on, starting it succeeds.
        shadowOf(fire.getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
