/*
 * End-to-end test of the voice room through MyPlatform. setUp starts local config and user
 * services and a RoomServer, grants RECORD_AUDIO, and prepares the microphone with
 * VoiceRoomTests.toneMicrophone. It also registers a callback that stores every CloudVoiceLib
 * message in replies. The test logs user 42 into room7 and joins a second member, u2, over its own
 * connection. It then checks each MyPlatform call twice: by the reply taken with next, and by what
 * u2 receives. tearDown releases the singleton library, removes both callbacks and clears the
 * server, hosts and audio source for the next test.
 */
package com.welnoria.fire;

import static com.lanvoro.voice.lib.VoiceRoomTests.await;
import com.lanvoro.voice.lib.VoiceRoomTests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.lanvoro.voice.lib.CloudVoiceLib;
import com.lanvoro.voice.lib.model.msg.LoginRes;
import com.lanvoro.voice.lib.model.msg.LogoutRes;
import com.lanvoro.voice.lib.model.msg.MicReqRes;
import com.lanvoro.voice.lib.tlv.protocol.LoginRoomReq;
import com.lanvoro.voice.lib.tlv.protocol.LoginRoomResp;
import com.lanvoro.voice.lib.tlv.protocol.SendMessageReq;
import com.lanvoro.voice.lib.tlv.protocol.notify.LoginRoomNotify;
import com.lanvoro.voice.lib.tlv.protocol.notify.LogoutRoomNotify;
import com.lib.commonlib.dispatch.MessageCallback;
import com.welnoria.dragon.test.Fire;
import com.welnoria.voice.VoiceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import standin.ConfigService;
import standin.RoomServer;
import standin.ShadowMyPlatform;
import standin.UserService;
import standin.WebHosts;

@RunWith(RobolectricTestRunner.class)
public class MyPlatformVoiceRoomTest {
    /**
     * onMessage adds from library threads while next iterates and removes on the test thread. The
     * copy-on-write list lets both happen without a ConcurrentModificationException.
     */
    private final List<Object> replies = new CopyOnWriteArrayList<>();
    /**
     * Only messages are collected. Status, error and send notices are ignored.
     */
    private final MessageCallback callback = new MessageCallback() {
        @Override
        public void onStatus(int status, Object info) {
        }

        @Override
        public void onError(int error, Object info) {
        }

        @Override
        public void onSend(boolean success, int msgType, Object msg) {
        }

        @Override
        public void onMessage(int msgType, Object msg) {
            replies.add(msg);
        }
    };
    private RoomServer room;
    private Fire fire;

    @Before
    public void setUp() throws Exception {
        ShadowMyPlatform.reset();
        ConfigService.start();
        UserService.start();
        room = new RoomServer();
        fire = Robolectric.buildActivity(Fire.class).setup().get();
        shadowOf(fire.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceRoomTests.toneMicrophone();
        CloudVoiceLib.getInstance().addMessageCallback(callback);
    }

    @After
    public void tearDown() throws Exception {
        // The library is a singleton that outlives the test, so it is released and stripped of the
        // callbacks added during the run, VoiceManager's among them.
        CloudVoiceLib.getInstance().release();
        CloudVoiceLib.getInstance().removeMessageCallback(callback);
        CloudVoiceLib.getInstance().removeMessageCallback(VoiceManager.getInstance());
        room.close();
        WebHosts.clear();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void gameVoiceRoomThroughMyPlatform() throws Exception {
        // The game calls voiceInit (user id, room) on the GL thread; the main looper runs freely
        // from then on, and the connection logs in by itself.
        fire.runOnGLThread(() -> MyPlatform.voiceInit(42, "room7"));
        // await keeps calling next until it returns a LoginRes, and a result of 0 means success.
        assertEquals(0, await(() -> next(LoginRes.class), "no login").getResult());

        try (RoomServer.Member u2 = new RoomServer.Member()) {
            LoginRoomReq join = new LoginRoomReq();
            // u2 uses VoiceManager's app id and the same room, so it shares the room with user 42.
            join.setAppId(VoiceManager.APP_ID);
            join.setRoomId("room7");
            join.setUserId("u2");
            u2.send(join);
            assertNotNull(u2.next(LoginRoomResp.class, r -> r.getResult() == 0, 5000));

            MyPlatform.micUp();
            assertEquals(0, await(() -> next(MicReqRes.class), "no mic-up reply").getResult());
            // Once 42 is on the mic, its audio frames reach u2 as SendMessageReq carrying user id
            // "42".
            assertNotNull(u2.next(SendMessageReq.class, f -> "42".equals(f.getUserId()), 5000));
            // A sender joins the mic list right after each frame: a second frame means it is in.
            assertNotNull(u2.next(SendMessageReq.class, f -> "42".equals(f.getUserId()), 5000));

            MyPlatform.queryMicList();
            // The reported list holds only 42, because u2 never asked for the mic.
            await(() -> ShadowMyPlatform.calls().contains("sendMicList(42)") ? true : null, "no mic list");
            List<String> calls = ShadowMyPlatform.calls();
            assertEquals("GLThread", ShadowMyPlatform.threads().get(calls.indexOf("sendMicList(42)")));

            MyPlatform.micDown();
            assertEquals(0, await(() -> next(MicReqRes.class), "no mic-down reply").getResult());
            // Drains frames still in flight after micDown. The loop ends once 500 ms pass with no
            // frame, and it fails if frames keep coming past 5 s.
            long stop = System.currentTimeMillis() + 5000;
            while (u2.next(SendMessageReq.class, f -> "42".equals(f.getUserId()), 500) != null) {
                assertTrue("still sending after micDown", System.currentTimeMillis() < stop);
            }

            MyPlatform.voiceLogout();
            await(() -> next(LogoutRes.class), "no logout reply");
            // u2 must see 42 leave the room.
            assertNotNull(u2.next(LogoutRoomNotify.class, n -> "42".equals(n.getUserId()), 5000));

            // voiceLogin takes no arguments, yet u2 sees user 42 come back, so it reuses the user
            // and room given to voiceInit.
            MyPlatform.voiceLogin();
            assertEquals(0, await(() -> next(LoginRes.class), "no second login").getResult());
            assertNotNull(u2.next(LoginRoomNotify.class, n -> "42".equals(n.getUserId()), 5000));
        }
    }

    /** Takes the first reply of the type, or null. */
    private <T> T next(Class<T> type) {
        // Removing while looping does not throw, because the copy-on-write list iterates over a
        // snapshot. A taken reply is gone, so a later await of the same type needs a new one.
        for (Object m : replies) {
            if (type.isInstance(m)) {
                replies.remove(m);
                return type.cast(m);
            }
        }
        return null;
    }
}
