/*
 * Tests MessageMapper, which turns outgoing messages into TLV requests and turns incoming TLV
 * responses back into messages. The two directions are paired through the message serial number,
 * which travels as the TLV header's msgId. The first test round-trips a Login through the shared
 * TlvManager encoder and decoder, then answers it with a LoginRoomResp. The second checks that a
 * request remembered by toTlv reaches the registered MessageDispatch callbacks at most once.
 * Mapping only works after init.
 */
package com.lanvoro.voice.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvoro.voice.lib.model.msg.Login;
import com.lanvoro.voice.lib.model.msg.LoginRes;
import com.lanvoro.voice.lib.model.msg.MicQueryList;
import com.lanvoro.voice.lib.tlv.protocol.LoginRoomReq;
import com.lanvoro.voice.lib.tlv.protocol.LoginRoomResp;
import com.lib.commonlib.dispatch.MessageCallback;
import com.lib.commonlib.dispatch.MessageDispatch;
import com.protocol.tlv.TlvManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageMapperTest {

    @Test
    public void loginGoesOutAsTlvAndItsReplyComesBackWithTheSameSerial() {
        MessageMapper mapper = new MessageMapper();
        Login login = new Login();
        login.setAppId("app");
        login.setRoomId("room7");
        login.setUserId("user9");
        assertNull(mapper.toTlv(login)); // before init
        mapper.init();

        // Encoding and then decoding through TlvManager checks that the request survives the wire
        // format, not only the mapper's own object.
        byte[] bytes = TlvManager.getInstance().encodeData(mapper.toTlv(login));
        LoginRoomReq req = (LoginRoomReq) TlvManager.getInstance().decode(bytes);
        assertEquals("room7", req.getRoomId());
        assertEquals("user9", req.getUserId());
        assertEquals(login.getMessageSerialNum(), req.getHeader().getMsgId());

        LoginRoomResp resp = new LoginRoomResp();
        // The reply reuses the request's msgId. That is how fromTlv finds the pending Login and
        // gives the LoginRes the same serial number.
        resp.getHeader().setMsgId(req.getHeader().getMsgId());
        resp.setResult(0);
        resp.setMsg("ok");
        LoginRes res = (LoginRes) mapper.fromTlv(TlvManager.getInstance().decode(
                TlvManager.getInstance().encodeData(resp)));
        assertEquals(login.getMessageSerialNum(), res.getMessageSerialNum());
        assertEquals("ok", res.getMsg());
        assertNull(mapper.toTlv(new MicQueryList())); // id other than 1, 3, 5, 18
    }

    @Test
    public void pendingRequestIsDispatchedOnce() {
        final List<Object> sent = new ArrayList<>();
        MessageCallback callback = new MessageCallback() {
            public void onStatus(int status, Object info) { }
            public void onError(int error, Object info) { }
            public void onSend(boolean success, int msgType, Object msg) { sent.add(msg); }
            public void onMessage(int msgType, Object msg) { }
        };
        MessageDispatch.getInstance().addMessageCallback(callback);
        MessageMapper mapper = new MessageMapper();
        mapper.init();
        Login login = new Login();
        mapper.toTlv(login);
        // The second call finds nothing pending because the first one took the entry out, so
        // onSend fires only once.
        mapper.dispatchPending(login.getMessageSerialNum(), true);
        mapper.dispatchPending(login.getMessageSerialNum(), true);
        // Running the main looper delivers what MessageDispatch posted there before the list is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        // The callback is taken off the singleton dispatcher before asserting, so a failed
        // assertion does not leave it registered for later tests.
        MessageDispatch.getInstance().removeMessageCallback(callback);
        assertEquals(1, sent.size());
        assertSame(login, sent.get(0));
    }
}
