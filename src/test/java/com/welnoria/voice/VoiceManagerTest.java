package com.welnoria.voice;

import static com.lanvoro.voice.lib.VoiceRoomTests.await;
import com.lanvoro.voice.lib.VoiceRoomTests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Message;

import com.lanvoro.voice.lib.CloudVoiceLib;
import com.lanvoro.voice.lib.model.msg.LoginRes;
import com.lanvoro.voice.lib.model.msg.LogoutRes;
import com.lanvoro.voice.lib.model.msg.MicReqRes;
import com.lanvoro.voice.lib.tlv.protocol.LoginRoomReq;
import com.lanvoro.voice.lib.tlv.protocol.LoginRoomResp;
import com.lanvoro.voice.lib.tlv.protocol.SendMessageReq;
import com.lib.commonlib.dispatch.MessageCallback;
import com.welnoria.fire.MyPlatform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import standin.ConfigService;
import standin.RoomServer;
import standin.UserService;
import standin.WebHosts;

@RunWith(RobolectricTestRunner.class)
public class VoiceManagerTest {

    private final List<Object> messages = new CopyOnWriteArrayList<>();
    private final List<Object> micLists = new CopyOnWriteArrayList<>();
    private RoomServer room;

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
            messages.add(msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        ConfigService.start();
        UserService.start();
        room = new RoomServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceRoomTests.toneMicrophone();
        CloudVoiceLib.getInstance().addMessageCallback(callback);
    }

    @After
    public void tearDown() throws Exception {
        CloudVoiceLib.getInstance().release();
        CloudVoiceLib.getInstance().removeMessageCallback(callback);
        CloudVoiceLib.getInstance().removeMessageCallback(VoiceManager.getInstance());
        room.close();
        WebHosts.clear();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void gameVoiceRoom() throws Exception {
        VoiceManager.getInstance().init(RuntimeEnvironment.getApplication(), "u1", "room7");
        // Status 3 makes VoiceManager log in by itself.
        assertEquals(0, await(() -> find(LoginRes.class), "no login").getResult());

        try (RoomServer.Member u2 = new RoomServer.Member()) {
            LoginRoomReq join = new LoginRoomReq();
            join.setAppId(VoiceManager.APP_ID);
            join.setRoomId("room7");
            join.setUserId("u2");
            u2.send(join);
            assertNotNull(u2.next(LoginRoomResp.class, r -> r.getResult() == 0, 5000));

            VoiceManager.getInstance().micAction((byte) 1);
            assertEquals(0, await(() -> find(MicReqRes.class), "no mic reply").getResult());
            assertNotNull(u2.next(SendMessageReq.class, f -> "u1".equals(f.getUserId()), 5000));
            // The sender joins the mic list just after a frame is sent: a second frame shows it has.
            assertNotNull(u2.next(SendMessageReq.class, f -> "u1".equals(f.getUserId()), 5000));

            VoiceManager.getInstance().queryMicList(new MyPlatform.PlatformHandler() {
                @Override
                public void handleMessage(Message msg) {
                    assertEquals(MyPlatform.PlatformHandler.QUERY_MIC_LIST, msg.what);
                    micLists.add(msg.obj);
                }
            });
            assertEquals("u1", await(() -> micLists.isEmpty() ? null : micLists.get(0), "no mic list"));
        }

        VoiceManager.getInstance().logout();
        await(() -> find(LogoutRes.class), "no logout reply");
    }

    private <T> T find(Class<T> type) {
        for (Object m : messages) {
            if (type.isInstance(m)) {
                return type.cast(m);
            }
        }
        return null;
    }
}
