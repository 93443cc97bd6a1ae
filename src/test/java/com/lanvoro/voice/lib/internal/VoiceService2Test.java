/*
 * Runs a whole room session through CloudVoiceLib against a local RoomServer, with a second
 * member, u2, on its own connection. One MessageCallback collects statuses, sent message types and
 * received messages into thread-safe lists. The speaker listener records whether any non-zero
 * audio reached an AudioTrack. Each test connects with init and waits for status 3, then sends
 * messages with sendMessage and waits for replies by message id. tearDown releases the library and
 * closes every server the test opened, so the port is free for the next test.
 */
package com.lanvoro.voice.lib.internal;

import static com.lanvoro.voice.lib.VoiceRoomTests.await;
import com.lanvoro.voice.lib.VoiceRoomTests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.lanvoro.voice.lib.CloudVoiceLib;
import com.lanvoro.voice.lib.model.MicInfo;
import com.lanvoro.voice.lib.model.VoiceParam;
import com.lanvoro.voice.lib.model.msg.Login;
import com.lanvoro.voice.lib.model.msg.LoginRes;
import com.lanvoro.voice.lib.model.msg.Logout;
import com.lanvoro.voice.lib.model.msg.MicQueryList;
import com.lanvoro.voice.lib.model.msg.MicQueryListRes;
import com.lanvoro.voice.lib.model.msg.MicReq;
import com.lanvoro.voice.lib.model.msg.MicReqRes;
import com.lanvoro.voice.lib.model.msg.base.BaseMessage;
import com.lanvoro.voice.lib.tlv.protocol.LoginRoomReq;
import com.lanvoro.voice.lib.tlv.protocol.LoginRoomResp;
import com.lanvoro.voice.lib.tlv.protocol.SendMessageReq;
import com.lanvoro.voice.lib.tlv.protocol.notify.LogoutRoomNotify;
import com.lib.commonlib.CommonLib;
import com.lib.commonlib.dispatch.MessageCallback;
import com.smart.audio.SmartCodecJni;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import standin.ConfigService;
import standin.RoomServer;
import standin.UserService;
import standin.WebHosts;

@RunWith(RobolectricTestRunner.class)
public class VoiceService2Test {

    /**
     * Copy-on-write lists let callbacks add entries while the test thread iterates over them and
     * removes them.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final List<BaseMessage> messages = new CopyOnWriteArrayList<>();
    private final List<Integer> sent = new CopyOnWriteArrayList<>();
    private final AtomicBoolean heard = new AtomicBoolean();
    private final List<AutoCloseable> servers = new ArrayList<>();

    private final MessageCallback callback = new MessageCallback() {
        @Override
        public void onStatus(int status, Object info) {
            statuses.add(status);
        }

        @Override
        public void onError(int error, Object info) {
        }

        @Override
        public void onSend(boolean success, int msgType, Object msg) {
            sent.add(msgType);
        }

        @Override
        public void onMessage(int msgType, Object msg) {
            messages.add((BaseMessage) msg);
        }
    };

    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
        for (byte b : data) {
            if (b != 0) {
                heard.set(true);
                return;
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        ConfigService.start();
        UserService.start();
        // The last device report is reset so the login test only sees a report made during this
        // run.
        UserService.lastReport = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceRoomTests.toneMicrophone();
        ShadowAudioTrack.addAudioDataListener(speaker);
        CloudVoiceLib.getInstance().addMessageCallback(callback);
    }

    @After
    public void tearDown() throws Exception {
        CloudVoiceLib.getInstance().release();
        CloudVoiceLib.getInstance().removeMessageCallback(callback);
        for (AutoCloseable server : servers) {
            server.close();
        }
        WebHosts.clear();
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    @Test
    public void roomSession() throws Exception {
        servers.add(new RoomServer());
        connect();
        send(login());
        // Message id 2 carries the LoginRes with result 0. The login must also lead to a device
        // report carrying the app id.
        assertEquals(0, this.<LoginRes>awaitMessage(2).getResult());
        assertEquals("app1", await(() -> UserService.lastReport, "no device report").getString("appId"));

        try (RoomServer.Member u2 = new RoomServer.Member()) {
            LoginRoomReq join = new LoginRoomReq();
            join.setAppId("app1");
            join.setRoomId("room7");
            join.setUserId("u2");
            u2.send(join);
            // u2's own login must succeed within 5 s, after which u1 is expected to receive a
            // message with id 20.
            assertNotNull(u2.next(LoginRoomResp.class, r -> r.getResult() == 0, 5000));
            awaitMessage(20);

            MicReq micReq = new MicReq();
            micReq.setMicType((byte) 1);
            send(micReq);
            assertEquals(0, this.<MicReqRes>awaitMessage(6).getResult());
            // Once u1 is on the mic, its captured tone must reach u2 as SendMessageReq frames of
            // type 0 with a 160-byte body. Each body holds one encoded byte per sample, and
            // hasSound checks that the frame is not silence.
            SendMessageReq frame = u2.next(SendMessageReq.class,
                    f -> "u1".equals(f.getUserId()) && f.getMsgType() == 0, 5000);
            assertNotNull("no voice frame from u1", frame);
            assertEquals(160, frame.getMsgBody().length);
            assertTrue(hasSound(frame.getMsgBody()));

            for (int i = 0; i < 6; i++) {
                u2.send(voiceFrame(i));
            }
            // Six of u2's frames go out first, and the wait ends when the listener has seen a
            // non-zero byte played.
            await(() -> heard.get() ? true : null, "u2's voice was not played");

            // The list holds who was heard lately (the cache is emptied every 5 s), so it is asked
            // again while both keep talking.
            List<String> users = new ArrayList<>();
            // This runs at most 44 rounds. Each round sends another u2 frame and a fresh
            // MicQueryList, and the loop stops once one reply names both users.
            for (int i = 6; i < 50 && !(users.contains("u1") && users.contains("u2")); i++) {
                u2.send(voiceFrame(i));
                send(new MicQueryList());
                users.clear();
                for (MicInfo info : this.<MicQueryListRes>awaitMessage(16).getMicInfoList()) {
                    users.add(info.getUserId());
                }
            }
            assertTrue(users.toString(), users.contains("u1") && users.contains("u2"));

            Logout logout = new Logout();
            logout.setAppId("app1");
            logout.setRoomId("room7");
            logout.setUserId("u1");
            send(logout);
            awaitMessage(4);
            // After the logout reply with id 4, u2 must see a LogoutRoomNotify for u1.
            assertNotNull(u2.next(LogoutRoomNotify.class, n -> "u1".equals(n.getUserId()), 5000));
        }
    }

    @Test
    public void unansweredLoginTimesOut() throws Exception {
        // Accepts connections (in its backlog) and never answers.
        ServerSocket silent = new ServerSocket();
        // Reuse address lets the port be bound again right after an earlier test closed its
        // server. Since accept is never called, connections wait in the backlog and requests go
        // unanswered.
        silent.setReuseAddress(true);
        silent.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), RoomServer.PORT));
        servers.add(silent);
        connect();
        send(login());
        // The wait is for onSend of type 1, so the clock is only advanced once the login has
        // actually gone out.
        await(() -> sent.contains(1) ? true : null, "login not sent");
        // Ten seconds on the back looper must end the unanswered login with a LoginRes whose
        // result is 10001.
        shadowOf(CommonLib.getInstance().getBackLooper()).idleFor(Duration.ofSeconds(10));
        LoginRes res = awaitMessage(2);
        assertEquals(10001, res.getResult());
    }

    private void connect() throws Exception {
        CloudVoiceLib.getInstance().init(RuntimeEnvironment.getApplication(), "app1",
                VoiceParam.create().setEnv(1).builder());
        // Tests only send messages after status 3 has been reported following init.
        await(() -> statuses.contains(3) ? true : null, "no status 3");
    }

    private static Login login() {
        Login login = new Login();
        login.setAppId("app1");
        login.setRoomId("room7");
        login.setUserId("u1");
        return login;
    }

    private static void send(BaseMessage message) {
        CloudVoiceLib.getInstance().sendMessage(message);
    }

    private static SendMessageReq voiceFrame(int index) {
        short[] pcm = new short[160];
        for (int i = 0; i < pcm.length; i++) {
            // This builds a 300 Hz sine at 8 kHz over 160 samples, which is 20 ms of sound,
            // encoded into 160 bytes.
            pcm[i] = (short) (6000 * Math.sin(2 * Math.PI * 300 * i / 8000.0));
        }
        byte[] body = new byte[160];
        new SmartCodecJni().encode(pcm, pcm.length, body);
        SendMessageReq req = new SendMessageReq();
        req.setAppId("app1");
        req.setRoomId("room7");
        req.setUserId("u2");
        req.setMsgType((byte) 0);
        req.setMsgBody(body);
        req.setSampleRate(8000);
        req.setVoiceEncodeType((byte) 1);
        // Timestamps step 20 ms per frame, matching 160 samples at 8000 Hz.
        req.setTimestemp(20L * index);
        return req;
    }

    private static boolean hasSound(byte[] muLaw) {
        short[] pcm = new short[muLaw.length];
        new SmartCodecJni().decode(muLaw, muLaw.length, pcm);
        for (short s : pcm) {
            // Any decoded sample above 1000 in magnitude counts as sound.
            if (Math.abs(s) > 1000) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private <T extends BaseMessage> T awaitMessage(int id) {
        // This takes the first collected message with the id and removes it, so waiting twice for
        // the same id needs two messages. The supplier returns null until such a message has
        // arrived.
        return (T) await(() -> {
            for (BaseMessage m : messages) {
                if (m.getMessageId() == id) {
                    messages.remove(m);
                    return m;
                }
            }
            return null;
        }, "no message " + id);
    }
}
