/*
 * Tests TlvConnection against a local ServerSocket on a free port. The first test queues every
 * status, received signal and send result and checks them in order. A send before connecting
 * fails, connecting gives state 0, and a LoginRoomReq arrives length-prefixed and decodable. An
 * undecodable frame is skipped before a LoginRoomResp is delivered, and closing the peer gives
 * state 2. The second test connects TlvConnection and TlvConnectionV1 with a main-looper Handler
 * and no callback, and passes if their posted status tasks throw nothing.
 */
package com.lanvoro.voice.lib.connection;

import static com.lanvoro.voice.lib.VoiceRoomTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.lanvoro.voice.lib.tlv.MessageBuilder;
import com.lanvoro.voice.lib.tlv.protocol.LoginRoomReq;
import com.lanvoro.voice.lib.tlv.protocol.LoginRoomResp;
import com.lib.commonlib.net.intefaces.IConnectCallBack;
import com.lib.commonlib.net.param.ConnectionParam;
import com.lib.commonlib.net.param.ConnectionState;
import com.protocol.tlv.TlvManager;
import com.protocol.tlv.signal.TlvSignal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TlvConnectionTest {

    /**
     * Callbacks come from the connection's own threads, so a blocking queue hands them to the test
     * thread in order.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    private Object next() throws InterruptedException {
        // Waits up to 5 s and returns null on timeout, which then fails the assertEquals that
        // receives it.
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void exchangesSignalsWithServer() throws Exception {
        // Port 0 lets the system pick a free port, which getLocalPort reads back.
        try (ServerSocket server = new ServerSocket(0)) {
            TlvConnection connection = new TlvConnection();
            connection.setConfigParam(ConnectionParam.create()
                    .setAddress("127.0.0.1", server.getLocalPort()).setType("TCP").build());
            connection.setConnectCallBack(new IConnectCallBack<TlvSignal>() {
                public void onConnectionStatus(ConnectionState state) { events.add(state.connectionState); }
                public void onReceive(TlvSignal data) { events.add(data); }
                public void onSend(boolean success, TlvSignal data) { events.add(success); }
            });
            LoginRoomReq req = MessageBuilder.builderLoginRoomReq();
            req.setRoomId("room7");
            connection.sendData(req); // not connected yet
            // A send before connect reports onSend(false) instead of throwing.
            assertEquals(false, next());

            connection.connect();
            // accept blocks until the connection's socket reaches the server, so connect has to be
            // called first.
            Socket peer = server.accept();
            assertEquals(0, next());
            connection.sendData(req);
            assertEquals(true, next());
            DataInputStream in = new DataInputStream(peer.getInputStream());
            // Each frame is a 4-byte big-endian length followed by that many TLV bytes, the layout
            // DataInputStream.readInt reads.
            byte[] frame = new byte[in.readInt()];
            in.readFully(frame);
            LoginRoomReq got = (LoginRoomReq) TlvManager.getInstance().decode(frame);
            assertEquals("room7", got.getRoomId());
            // The matching message id shows this frame is the request built above.
            assertEquals(req.getHeader().getMsgId(), got.getHeader().getMsgId());

            LoginRoomResp resp = new LoginRoomResp();
            resp.getHeader().setMsgId(42);
            byte[] bytes = TlvManager.getInstance().encodeData(resp);
            DataOutputStream out = new DataOutputStream(peer.getOutputStream());
            // The connection must skip this frame and still read the next length-prefixed frame
            // from the same stream.
            out.writeInt(3); // undecodable frame, dropped
            out.write(new byte[3]);
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
            // The next event must be the response with message id 42, so nothing from the bad
            // frame reached onReceive.
            assertEquals(42, ((LoginRoomResp) next()).getHeader().getMsgId());

            peer.close();
            // Closing the peer must make the connection report state 2 and mark itself
            // disconnected.
            assertEquals(2, next());
            assertFalse(connection.isConnected());
        }
    }

    @Test
    public void statusWithoutListenerIsDropped() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            ConnectionParam param = ConnectionParam.create()
                    .setAddress("127.0.0.1", server.getLocalPort()).setType("TCP").build();
            // No connect callback is set here, so the status tasks posted to this handler run with
            // no listener.
            Handler main = new Handler(Looper.getMainLooper());
            TlvConnection connection = new TlvConnection();
            connection.setConfigParam(param);
            connection.setHandler(main);
            TlvConnectionV1 connectionV1 = new TlvConnectionV1();
            connectionV1.setConfigParam(param);
            connectionV1.setHandler(main);
            connection.connect();
            connectionV1.connect();
            server.accept();
            server.accept();
            // await keeps polling while the supplier returns null, and returns once both
            // connections report connected.
            await(() -> connection.isConnected() && connectionV1.isConnected() ? true : null, "not connected");
            for (int i = 0; i < 10; i++) { // the status tasks, posted once connected, run here
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // disConnect runs inside the try, so both client sockets close before the server
            // socket does.
            connection.disConnect();
            connectionV1.disConnect();
        }
    }
}
