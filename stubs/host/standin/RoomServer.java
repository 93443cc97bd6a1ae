package standin;

import com.lanvoro.voice.lib.tlv.MessageBuilder;
import com.lanvoro.voice.lib.tlv.protocol.HeartbeatReq;
import com.lanvoro.voice.lib.tlv.protocol.HeartbeatResp;
import com.lanvoro.voice.lib.tlv.protocol.LoginRoomReq;
import com.lanvoro.voice.lib.tlv.protocol.LoginRoomResp;
import com.lanvoro.voice.lib.tlv.protocol.LogoutRoomResp;
import com.lanvoro.voice.lib.tlv.protocol.OnMicReq;
import com.lanvoro.voice.lib.tlv.protocol.OnMicResp;
import com.lanvoro.voice.lib.tlv.protocol.notify.LoginRoomNotify;
import com.lanvoro.voice.lib.tlv.protocol.notify.LogoutRoomNotify;
import com.protocol.tlv.TlvManager;
import com.protocol.tlv.signal.TlvSignal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the version-2 voice room server at ProdConfig's host and port
 * (voiceudp.primary.example:6688), reached over TCP. Frames as DefaultTcpClient's: a 4-byte
 * big-endian length, then one signal encoded by TlvManager with the voice library's tlv.protocol
 * classes. A login (1) joins the member to its room, answers LoginRoomResp (2) with result 0 and
 * tells the others in the room (LoginRoomNotify 7, type 1); a logout (3), or a closed connection,
 * leaves the room (LogoutRoomResp 4 to the member, LogoutRoomNotify 9 to the others). A mic request
 * (21) is answered with OnMicResp (22): result 0, or 1 when the member is in no room. Each message
 * (SendMessageReq 5: voice frames, text, voice notes) is relayed as it is to the other members of
 * the sender's room. A heartbeat (152) is answered with HeartbeatResp (153) carrying its timestamp.
 * Replies carry the request's msgId.
 */
public final class RoomServer implements Closeable {

    public static final String HOST = "voiceudp.primary.example";
    public static final int PORT = 6688;

    static {
        try {
            // Loading MessageBuilder registers the tlv.protocol classes with TlvManager.
            Class.forName(MessageBuilder.class.getName(), true, RoomServer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private final ServerSocket server;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();

    /** Listens on 127.0.0.1:6688 until closed. */
    public RoomServer() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        Thread accept = new Thread(this::acceptLoop, "RoomServer");
        accept.setDaemon(true);
        accept.start();
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Connection c : connections) {
            c.socket.close();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Connection c = new Connection(server.accept());
                connections.add(c);
                Thread t = new Thread(() -> serve(c), "RoomServer-member");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Connection c) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                TlvSignal signal = TlvManager.getInstance().decode(frame);
                if (signal != null) {
                    handle(c, signal, frame);
                }
            }
        } catch (IOException e) {
            // closed by the member or by close()
        } finally {
            connections.remove(c);
            leave(c);
            try {
                c.socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(Connection c, TlvSignal signal, byte[] frame) {
        long msgId = signal.getHeader().getMsgId();
        switch (signal.getHeader().getMsgCode()) {
            case 1: {
                LoginRoomReq req = (LoginRoomReq) signal;
                leave(c);
                c.appId = req.getAppId();
                c.roomId = req.getRoomId();
                c.userId = req.getUserId();
                LoginRoomResp resp = new LoginRoomResp();
                resp.setResult(0);
                resp.setMsg("login success");
                c.send(resp, msgId);
                LoginRoomNotify notify = new LoginRoomNotify();
                notify.setType(1);
                notify.setAppId(c.appId);
                notify.setRoomId(c.roomId);
                notify.setUserId(c.userId);
                toOthers(c, TlvManager.getInstance().encodeData(notify));
                break;
            }
            case 3: {
                leave(c);
                LogoutRoomResp resp = new LogoutRoomResp();
                resp.setResult(0);
                resp.setMsg("logout success");
                c.send(resp, msgId);
                break;
            }
            case 21: {
                OnMicResp resp = new OnMicResp();
                Byte micType = ((OnMicReq) signal).getMicType();
                resp.setMicType(micType == null ? 0 : micType);
                resp.setResult(c.roomId == null ? 1 : 0);
                resp.setMsg(c.roomId == null ? "not in a room" : "success");
                c.send(resp, msgId);
                break;
            }
            case 5:
                toOthers(c, frame);
                break;
            case 152: {
                HeartbeatResp resp = new HeartbeatResp();
                resp.setTimestamp(((HeartbeatReq) signal).getTimestamp());
                c.send(resp, msgId);
                break;
            }
            default:
                break;
        }
    }

    /** Takes the member out of its room, telling the others; nothing when in no room. */
    private void leave(Connection c) {
        if (c.roomId == null) {
            return;
        }
        LogoutRoomNotify notify = new LogoutRoomNotify();
        notify.setAppId(c.appId);
        notify.setRoomId(c.roomId);
        notify.setUserId(c.userId);
        toOthers(c, TlvManager.getInstance().encodeData(notify));
        c.roomId = null;
    }

    private void toOthers(Connection from, byte[] frame) {
        if (from.roomId == null) {
            return;
        }
        for (Connection c : connections) {
            if (c != from && from.roomId.equals(c.roomId)) {
                c.write(frame);
            }
        }
    }

    private static final class Connection {
        final Socket socket;
        final DataOutputStream out;
        volatile String appId;
        volatile String roomId;
        volatile String userId;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        void send(TlvSignal signal, long msgId) {
            signal.getHeader().setMsgId(msgId);
            write(TlvManager.getInstance().encodeData(signal));
        }

        /** A member that cannot be written to is dropped by its reading thread. */
        void write(byte[] frame) {
            try {
                synchronized (out) {
                    out.writeInt(frame.length);
                    out.write(frame);
                    out.flush();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A plain TLV client of the room server, for a second member in tests: the same framing, no
     * voice library around it.
     */
    public static final class Member implements Closeable {
        private static final AtomicLong MSG_ID = new AtomicLong(1000000);

        private final Socket socket;
        private final DataInputStream in;
        private final DataOutputStream out;

        public Member() throws IOException {
            socket = new Socket(HOST, PORT);
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        /** Sends the signal under a new msgId. */
        public void send(TlvSignal signal) throws IOException {
            signal.getHeader().setMsgId(MSG_ID.incrementAndGet());
            byte[] frame = TlvManager.getInstance().encodeData(signal);
            out.writeInt(frame.length);
            out.write(frame);
            out.flush();
        }

        /**
         * The next signal received of the given type that matches, skipping the others; null when
         * none came within timeoutMs.
         */
        public <T extends TlvSignal> T next(Class<T> type, java.util.function.Predicate<T> match, long timeoutMs)
                throws IOException {
            long end = System.currentTimeMillis() + timeoutMs;
            while (true) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                socket.setSoTimeout((int) left);
                try {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    TlvSignal signal = TlvManager.getInstance().decode(frame);
                    if (type.isInstance(signal) && match.test(type.cast(signal))) {
                        return type.cast(signal);
                    }
                } catch (SocketTimeoutException e) {
                    return null;
                }
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
