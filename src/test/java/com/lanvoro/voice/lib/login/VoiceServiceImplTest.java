/*
 * Tests the version-1 voice service end to end, with CloudVoiceLib initialised with version 1
 * against a local index service and a TroopsRoomServer. A login registers, authenticates and
 * fetches troops info, then joins the room, sends captured microphone audio and plays voice
 * received from another member. Replies come back through the MessageCallback into a shared list,
 * and await runs the main looper while looking for the next message of a given class. Member is a
 * second client that speaks the same length-framed TLV protocol on its own socket.
 */
package com.lanvoro.voice.lib.login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.AudioTrack;

import com.lanvoro.voice.lib.CloudVoiceLib;
import com.lanvoro.voice.lib.engine.VoiceEngine;
import com.lanvoro.voice.lib.model.VoiceParam;
import com.lanvoro.voice.lib.model.msgv1.Login;
import com.lanvoro.voice.lib.model.msgv1.LoginRes;
import com.lanvoro.voice.lib.model.msgv1.MicReq;
import com.lanvoro.voice.lib.model.msgv1.MicReqRes;
import com.lanvoro.voice.lib.tlv.MessageBuilderV1;
import com.lanvoro.voice.lib.tlv.protocolv1.LoginReq;
import com.lanvoro.voice.lib.tlv.protocolv1.LoginResp;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetTroopsInfoResp;
import com.lanvoro.voice.lib.tlv.protocolv1.message.VoiceMessageNotify;
import com.lanvoro.voice.lib.tlv.protocolv1.message.VoiceMessageReq;
import com.lib.commonlib.dispatch.MessageCallback;
import com.lib.commonlib.utils.SharedPreferencesUtil;
import com.protocol.tlv.v1.TlvManagerV1;
import com.protocol.tlv.v1.TlvSignal;
import com.smart.audio.SmartCodecJni;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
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

import standin.TroopsRoomServer;
import standin.VoiceIndexService;
import standin.WebHosts;

@RunWith(RobolectricTestRunner.class)
public class VoiceServiceImplTest {

    private final List<Object> messages = new CopyOnWriteArrayList<>();
    private final MessageCallback callback = new MessageCallback() {
        public void onStatus(int status, Object info) {
        }

        public void onError(int error, Object info) {
        }

        public void onSend(boolean success, int type, Object msg) {
        }

        public void onMessage(int type, Object msg) {
            messages.add(msg);
        }
    };
    private final AtomicBoolean heard = new AtomicBoolean();
    /**
     * Any non-zero byte written to an AudioTrack means received voice was played.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (AudioTrack track, byte[] data, android.media.AudioFormat format) -> {
        for (byte b : data) {
            if (b != 0) {
                heard.set(true);
            }
        }
    };
    private TroopsRoomServer room;
    private CloudVoiceLib lib;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        room = new TroopsRoomServer();
        // The index service is started with this room server, and Member later connects to the
        // host and port the index service reports for a room.
        VoiceIndexService.start(room);
        ShadowAudioTrack.addAudioDataListener(listener);
        // The SDK config was answered before, so init starts the voice service right away.
        SharedPreferencesUtil.putBooleanValue(app, "SdkConfig", true);
        lib = CloudVoiceLib.getInstance();
        lib.init(app, "100006", VoiceParam.create().setVersion(1).setEnv(1).builder());
        lib.addMessageCallback(callback);
    }

    @After
    public void tearDown() throws Exception {
        lib.removeMessageCallback(callback);
        lib.release();
        ShadowAudioTrack.removeAudioDataListener(listener);
        room.close();
        WebHosts.clear();
    }

    @Test
    public void loginRegistersAuthenticatesAndJoinsRoom() throws Exception {
        int before = VoiceIndexService.requests();
        Login login = login("room-a", "guest", null);
        lib.sendMessage(login);
        // With user "guest" and no password, the login must end with a numeric user id and a
        // password written back into the same Login object.
        assertEquals(0, await(LoginRes.class).getResult());
        // register, auth, troops info
        assertEquals(before + 3, VoiceIndexService.requests());
        assertNotEquals("guest", login.getUserId());
        // parseLong throws, failing the test, unless the new user id is numeric.
        Long.parseLong(login.getUserId());
        assertNotNull(login.getPassword());
        // the password is not kept as plain text
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("commonlib", 0)
                .getAll().containsValue(login.getPassword()));
        // Joining counts as finished once the room has seen a heartbeat and the voice engine is
        // playing.
        waitFor(() -> room.heartbeats() > 0 && VoiceEngine.getInstance().isPlaying());

        lib.sendMessage(login("room-a", login.getUserId(), login.getPassword()));
        assertEquals(0, await(LoginRes.class).getResult());
        // troops info only
        assertEquals(before + 4, VoiceIndexService.requests());
    }

    @Test
    public void micUpSendsCaptureToRoomAndPlaysRoomVoice() throws Exception {
        Login login = login("room-b", "guest", null);
        lib.sendMessage(login);
        assertEquals(0, await(LoginRes.class).getResult());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // The source produces a square wave with a period of 16 samples at ±8000. Each
                    // read sleeps 20 ms so the capture thread is paced rather than spinning.
                    audio[offset + i] = (short) (i % 16 < 8 ? 8000 : -8000);
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // Member 42 joins the same troops as a second client and is closed when the block ends.
        try (Member other = new Member(VoiceIndexService.troops("room-b"), 42L)) {
            MicReq mic = new MicReq();
            mic.setMicType((byte) 1);
            lib.sendMessage(mic);
            MicReqRes micRes = await(MicReqRes.class);
            assertEquals(0, micRes.getResult());
            assertEquals(1, micRes.getMicType().byteValue());

            VoiceMessageNotify frame = other.readVoice();
            // The frame the other member receives must carry the logged-in user's numeric id.
            assertEquals(Long.valueOf(login.getUserId()), frame.getYunvaId());
            short[] captured = new short[frame.getMsg().length];
            new SmartCodecJni().decode(frame.getMsg(), captured.length, captured);
            // After the codec round trip the first sample stays near the +8000 of the square wave,
            // above 7000.
            assertTrue(captured.length > 0 && Math.abs(captured[0]) > 7000);

            short[] tone = new short[160];
            for (int i = 0; i < tone.length; i++) {
                tone[i] = (short) (i % 16 < 8 ? 6000 : -6000);
            }
            byte[] encoded = new byte[160];
            new SmartCodecJni().encode(tone, tone.length, encoded);
            // Frames of a ±6000 square wave go out every 20 ms, up to 250 times or about 5 s,
            // until the listener has heard sound.
            for (int i = 0; i < 250 && !heard.get(); i++) {
                VoiceMessageReq req = MessageBuilderV1.buildVoiceMessageReq();
                req.setMsg(encoded);
                req.setYunvaId(42L);
                other.send(req);
                Thread.sleep(20);
            }
            assertTrue(heard.get());
        }
    }

    @Test
    public void wrongPasswordGivesServerResult() throws Exception {
        // A rejected password makes the LoginRes carry the server's result code, 1001.
        lib.sendMessage(login("room-c", "123", "wrong"));
        assertEquals(1001, await(LoginRes.class).getResult());
    }

    @Test
    public void emptyRoomIdGivesResult10000WithoutRequest() throws Exception {
        int before = VoiceIndexService.requests();
        // An empty room id is rejected with result 10000 before any request reaches the index
        // service.
        lib.sendMessage(login("", "guest", null));
        assertEquals(10000, await(LoginRes.class).getResult());
        assertEquals(before, VoiceIndexService.requests());
    }

    private static Login login(String roomId, String userId, String password) {
        Login login = new Login();
        login.setRoomId(roomId);
        login.setUserId(userId);
        login.setPassword(password);
        return login;
    }

    /** The next dispatched message of the type, running main-looper dispatches while waiting. */
    private <T> T await(Class<T> type) throws InterruptedException {
        // This runs up to 200 rounds of 50 ms, about 10 s. Each round runs pending main-looper
        // dispatches, then takes and removes the first message of the type, so a later call waits
        // for a new one.
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            for (Object msg : messages) {
                if (type.isInstance(msg)) {
                    messages.remove(msg);
                    return type.cast(msg);
                }
            }
            Thread.sleep(50);
        }
        fail("no " + type.getSimpleName());
        return null;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // This polls for up to 200 × 50 ms without running the looper, then asserts, so a
        // condition met only at the final check still passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A second room member on its own connection, as a game client would be. */
    private static final class Member implements AutoCloseable {
        private final Socket socket;
        private final DataInputStream in;
        private final DataOutputStream out;

        Member(GetTroopsInfoResp troops, long yunvaId) throws IOException {
            socket = new Socket(troops.getHost(), troops.getPort());
            // A 10 s read timeout makes a missing reply fail the test with an exception instead of
            // blocking it.
            socket.setSoTimeout(10000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            LoginReq req = MessageBuilderV1.buildLoginReq();
            req.setTroopsId(troops.getTroopsId());
            req.setToken(troops.getToken());
            // The member's yunvaId goes into the user info as a JSON string.
            req.setUserInfo("{\"yunvaId\":\"" + yunvaId + "\"}");
            send(req);
            // The constructor fails unless the room answers the login with result 0.
            assertEquals(0, ((LoginResp) read()).getResult().intValue());
        }

        void send(TlvSignal signal) throws IOException {
            byte[] bytes = TlvManagerV1.getInstance().encodeData(signal);
            // Each message is framed as a 4-byte big-endian length followed by the TLV bytes, and
            // read undoes the same framing.
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }

        TlvSignal read() throws IOException {
            byte[] frame = new byte[in.readInt()];
            in.readFully(frame);
            return TlvManagerV1.getInstance().decode(frame);
        }

        VoiceMessageNotify readVoice() throws IOException {
            while (true) {
                TlvSignal signal = read();
                // All other signals are skipped. Because of the socket timeout, a room that never
                // sends voice ends in an exception rather than a hang.
                if (signal instanceof VoiceMessageNotify) {
                    return (VoiceMessageNotify) signal;
                }
            }
        }

        public void close() throws IOException {
            socket.close();
        }
    }
}
