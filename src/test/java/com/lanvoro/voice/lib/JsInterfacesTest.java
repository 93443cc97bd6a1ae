/*
 * Checks CloudVoiceLib's WebView bridge end to end under Robolectric. The test starts
 * ConfigService, UserService and a RoomServer, and attaches the "voiceLib" and "voiceLibV1"
 * JavaScript interfaces to two WebViews. It then initialises the library and drives the main
 * looper with awaitCall until the expected voiceLibCallback scripts appear. After release it
 * dispatches more messages and asserts that neither page receives another script.
 */
package com.lanvoro.voice.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.lanvoro.voice.lib.login.JsInterfaceV1;
import com.lanvoro.voice.lib.model.VoiceParam;
import com.lanvoro.voice.lib.model.WebviewParam;
import com.lanvoro.voice.lib.model.msg.LoginRes;
import com.lib.commonlib.dispatch.MessageDispatch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import standin.ConfigService;
import standin.RoomServer;
import standin.UserService;
import standin.WebHosts;

@RunWith(RobolectricTestRunner.class)
public class JsInterfacesTest {

    private RoomServer room;

    @After
    public void tearDown() throws Exception {
        // Release runs here even if the test already released, so a failed assertion still leaves
        // no listeners behind for the next test.
        CloudVoiceLib.getInstance().release();
        if (room != null) {
            room.close();
        }
        // Clears what the services registered with WebHosts, so the next test starts empty.
        WebHosts.clear();
    }

    @Test
    public void pageLogsInThroughBridgeUntilRelease() throws Exception {
        ConfigService.start();
        UserService.start();
        room = new RoomServer();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric grants no runtime permissions by default, so RECORD_AUDIO is granted before
        // init.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CloudVoiceLib lib = CloudVoiceLib.getInstance();

        WebView page = new WebView(app);
        lib.configWebView(app, page);
        ShadowWebView shadow = shadowOf(page);
        assertTrue(shadow.getJavascriptInterface("voiceLib") instanceof JsInterfaces);
        WebView pageV1 = new WebView(app);
        // A WebviewParam with version 1 attaches JsInterfaceV1 under the name voiceLibV1 instead
        // of JsInterfaces.
        lib.configWebView(app, WebviewParam.create().setVersion(1).builder(), pageV1);
        assertTrue(shadowOf(pageV1).getJavascriptInterface("voiceLibV1") instanceof JsInterfaceV1);

        lib.init(app, "app1", VoiceParam.create().setEnv(1).builder());
        List<String> scripts = new ArrayList<>();
        // Waits for a status callback with code 3 after init. scripts collects every callback
        // seen, so a timeout message can list them all.
        awaitCall(shadow, scripts, "status", 3);

        ((JsInterfaces) shadow.getJavascriptInterface("voiceLib")).sendMessage(1,
                "{\"appId\":\"app1\",\"roomId\":\"room7\",\"userId\":\"u1\"}");
        // The page's sendMessage with code 1 and the login JSON must come back as a message
        // callback with code 2. Its third argument is the JSON reply, whose result must be 0.
        JSONArray login = awaitCall(shadow, scripts, "message", 2);
        assertEquals(0, new JSONObject(login.getString(2)).getInt("result"));

        lib.release();
        // Takes a snapshot of the last script on each page. assertSame below compares references,
        // so any new evaluation fails the test, even one with identical text.
        String last = shadow.getLastEvaluatedJavascript();
        String lastV1 = shadowOf(pageV1).getLastEvaluatedJavascript();
        // The V1 page has received callbacks too, in its own voiceLibV1Callback form.
        assertTrue(lastV1, lastV1.startsWith("voiceLibV1Callback("));
        MessageDispatch.getInstance().dispatchMessage(2, new LoginRes());
        MessageDispatch.getInstance().dispatchStatus(3, "late");
        // Runs everything those dispatches posted before the pages are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(last, shadow.getLastEvaluatedJavascript());
        assertSame(lastV1, shadowOf(pageV1).getLastEvaluatedJavascript());
    }

    /**
     * Runs the main looper one task at a time, collecting each script evaluated on the page, until
     * a call voiceLibCallback(kind, code, json) comes; returns its arguments.
     */
    private static JSONArray awaitCall(ShadowWebView page, List<String> scripts, String kind, int code)
            throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        String prefix = "voiceLibCallback(";
        // The deadline is 10 s of wall-clock time, because the callbacks come from other threads
        // that post to the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // runOneTask is used instead of idle so each task is checked on its own, and no
            // callback is overwritten by a later one before it is seen.
            while (!looper.isIdle()) {
                String before = page.getLastEvaluatedJavascript();
                looper.runOneTask();
                String script = page.getLastEvaluatedJavascript();
                // != compares references, so any newly stored script string counts as a new call.
                if (script != before) {
                    scripts.add(script);
                    assertTrue(script, script.startsWith(prefix) && script.endsWith(")"));
                    JSONArray args = new JSONArray(
                            "[" + script.substring(prefix.length(), script.length() - 1) + "]");
                    if (kind.equals(args.getString(0)) && code == args.getInt(1)) {
                        return args;
                    }
                }
            }
            // Sleeps while the looper is idle so background threads can post more work.
            Thread.sleep(20);
        }
        fail("no " + kind + " " + code + " on the page, got " + scripts);
        // fail always throws; this return only completes the method.
        return null;
    }
}
