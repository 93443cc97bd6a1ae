package standin;

import com.lanvoro.voice.lib.tlv.MessageBuilderV1;
import com.lanvoro.voice.lib.tlv.protocolv1.HeartbeatReq;
import com.lanvoro.voice.lib.tlv.protocolv1.HeartbeatResp;
import com.lanvoro.voice.lib.tlv.protocolv1.LoginReq;
import com.lanvoro.voice.lib.tlv.protocolv1.LoginResp;
import com.lanvoro.voice.lib.tlv.protocolv1.LogoutReq;
import com.lanvoro.voice.lib.tlv.protocolv1.LogoutResp;
import com.lanvoro.voice.lib.tlv.protocolv1.OnMicReq;
import com.lanvoro.voice.lib.tlv.protocolv1.OnMicResp;
import com.lanvoro.voice.lib.tlv.protocolv1.message.VoiceMessageNotify;
import com.lanvoro.voice.lib.tlv.protocolv1.message.VoiceMessageReq;
import com.protocol.tlv.v1.TlvManagerV1;
import com.protocol.tlv.v1.TlvSignal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in for the version 1 voice room (troops) server that login.VoiceServiceImpl connects to
 * over TCP on the address the index service gives. Frames as DefaultTcpClient's (4-byte big-endian
 * length, then the payload); each payload is one whole TlvManagerV1 signal. A connection logs in
 * with LoginReq and a token issued for its troops id (LoginResp 0, mode 0; else 1); then a
 * heartbeat gets a HeartbeatResp, a mic request an OnMicResp 0, a voice frame is relayed to the
 * other members of the troops as a VoiceMessageNotify with the sender's yunva id (taken from the
 * login's user info), and a logout gets LogoutResp 0 and leaves. Replies carry the request's
 * message id. Listens on a free port of 127.0.0.1.
 */
public final class TroopsRoomServer {

    private final ServerSocket server;
    /** Issued tokens and the troops id each is good for. */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Set<Member> members = ConcurrentHashMap.newKeySet();
    private final AtomicInteger heartbeats = new AtomicInteger();

    public TroopsRoomServer() throws IOException {
        TlvManagerV1.getInstance().addTypeMetaCache(MessageBuilderV1.builderMessageClassList());
        server = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::accept, "TroopsRoomServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** A new token for logging in to the troops. */
    public String issueToken(long troopsId) {
        String token = "troops-" + UUID.randomUUID();
        tokens.put(token, troopsId);
        return token;
    }

    /** Heartbeats answered so far. */
    public int heartbeats() {
        return heartbeats.get();
    }

    /** Stops listening and drops every member. */
    public void close() throws IOException {
        server.close();
        for (Member member : members) {
            member.socket.close();
        }
        members.clear();
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = server.accept();
                Thread thread = new Thread(() -> serve(socket), "TroopsRoomMember");
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket socket) {
        Member member = new Member(socket);
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            member.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                TlvSignal signal = TlvManagerV1.getInstance().decode(frame);
                if (signal != null) {
                    handle(member, signal);
                }
            }
        } catch (Exception e) {
            // peer gone
        } finally {
            members.remove(member);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(Member member, TlvSignal signal) throws Exception {
        Long messageId = signal.getHeader().getMessageId();
        if (signal instanceof LoginReq) {
            LoginReq req = (LoginReq) signal;
            LoginResp resp = new LoginResp();
            Long troopsId = req.getToken() == null ? null : tokens.get(req.getToken());
            if (troopsId != null && troopsId.equals(req.getTroopsId())) {
                member.troopsId = troopsId;
                member.yunvaId = Long.valueOf(new JSONObject(req.getUserInfo()).getString("yunvaId"));
                members.add(member);
                resp.setResult(0);
                resp.setMsg("login success");
                resp.setMode((byte) 0);
                resp.setLeaderMode((byte) 0);
            } else {
                resp.setResult(1);
                resp.setMsg("token invalid");
            }
            member.send(resp, messageId);
        } else if (signal instanceof HeartbeatReq) {
            heartbeats.incrementAndGet();
            member.send(new HeartbeatResp(), messageId);
        } else if (signal instanceof OnMicReq) {
            OnMicResp resp = new OnMicResp();
            resp.setMicType(((OnMicReq) signal).getMicType());
            resp.setResult(members.contains(member) ? 0 : 1);
            resp.setMsg(members.contains(member) ? "mic success" : "not logged in");
            member.send(resp, messageId);
        } else if (signal instanceof VoiceMessageReq && members.contains(member)) {
            VoiceMessageNotify notify = new VoiceMessageNotify();
            notify.setMsg(((VoiceMessageReq) signal).getMsg());
            notify.setYunvaId(member.yunvaId);
            for (Member other : members) {
                if (other != member && other.troopsId.equals(member.troopsId)) {
                    other.send(notify, 0L);
                }
            }
        } else if (signal instanceof LogoutReq) {
            members.remove(member);
            LogoutResp resp = new LogoutResp();
            resp.setResult(0);
            member.send(resp, messageId);
        }
    }

    private static final class Member {
        final Socket socket;
        volatile DataOutputStream out;
        volatile Long troopsId;
        volatile Long yunvaId;

        Member(Socket socket) {
            this.socket = socket;
        }

        void send(TlvSignal signal, Long messageId) {
            signal.setHeader(TlvManagerV1.getInstance().buildHeader(signal.getMsgCode(), signal.getModuleId(), messageId));
            byte[] bytes = TlvManagerV1.getInstance().encodeData(signal);
            try {
                synchronized (this) {
                    out.writeInt(bytes.length);
                    out.write(bytes);
                    out.flush();
                }
            } catch (IOException e) {
                // the reader sees the broken connection
            }
        }
    }
}
