package standin;

import com.lanvoro.voice.lib.tlv.MessageBuilderV1;
import com.lanvoro.voice.lib.tlv.protocolv1.info.AuthReq;
import com.lanvoro.voice.lib.tlv.protocolv1.info.AuthResp;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetGmgcUserInfoReq;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetGmgcUserInfoResp;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetTroopsInfoReq;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetTroopsInfoResp;
import com.lanvoro.voice.lib.tlv.protocolv1.info.RegisterReq;
import com.lanvoro.voice.lib.tlv.protocolv1.info.RegisterResp;
import com.protocol.tlv.v1.TlvManagerV1;
import com.protocol.tlv.v1.TlvSignal;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Stand-in for the version 1 index service (ConfigManager's index URL for env 1), which
 * TlvHttpClient posts to: the request's TLV v1 body in, the signal's moduleId, msgCode and msgId in
 * HTTP headers; the reply the same way, with the request's msgId. Register gives a new numeric
 * yunva id and password; auth checks them (result 1001 when they do not match); the third-party
 * lookup maps a third-party uid to its yunva id and password, registering it the first time; troops
 * info gives the room's troops id, a fresh token of the room server and 127.0.0.1 with its port.
 */
public final class VoiceIndexService {

    public static final String HOST = "voice.secondary.example";

    private static final AtomicLong NEXT_ID = new AtomicLong(10000000);
    private static final Map<Long, String> PASSWORDS = new ConcurrentHashMap<>();
    private static final Map<String, Long> THIRD_USERS = new ConcurrentHashMap<>();
    private static final Map<String, Long> TROOPS = new ConcurrentHashMap<>();
    private static final AtomicInteger REQUESTS = new AtomicInteger();
    private static volatile TroopsRoomServer room;

    private VoiceIndexService() {
    }

    /** Serves the index URL, giving out addresses and tokens of the room server. */
    public static void start(TroopsRoomServer roomServer) throws Exception {
        room = roomServer;
        TlvManagerV1.getInstance().addTypeMetaCache(MessageBuilderV1.builderMessageClassList());
        WebHosts.serve(true, HOST, "/index", VoiceIndexService::handle);
    }

    /** Requests answered so far. */
    public static int requests() {
        return REQUESTS.get();
    }

    /** The troops info of the room, as the index answers it. */
    public static GetTroopsInfoResp troops(String roomId) {
        GetTroopsInfoResp resp = new GetTroopsInfoResp();
        if (roomId == null || roomId.isEmpty()) {
            resp.setResult(1004);
            resp.setMsg("room id is empty");
            return resp;
        }
        long troopsId = TROOPS.computeIfAbsent(roomId, r -> NEXT_ID.incrementAndGet());
        resp.setResult(0);
        resp.setTroopsId(troopsId);
        resp.setToken(room.issueToken(troopsId));
        resp.setHost("127.0.0.1");
        resp.setPort(room.getPort());
        return resp;
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {
        REQUESTS.incrementAndGet();
        String msgId = exchange.getRequestHeaders().getFirst("msgId");
        TlvSignal req = null;
        try {
            req = TlvManagerV1.getInstance().decode(Integer.parseInt(exchange.getRequestHeaders().getFirst("moduleId")),
                    Integer.valueOf(exchange.getRequestHeaders().getFirst("msgCode")), WebHosts.body(exchange));
        } catch (RuntimeException e) {
            // bad headers
        }
        TlvSignal resp;
        try {
            resp = answer(req);
        } catch (Exception e) {
            resp = null;
        }
        if (resp == null || msgId == null) {
            WebHosts.send(exchange, 400, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("moduleId", String.valueOf(resp.getModuleId()));
        exchange.getResponseHeaders().set("msgCode", String.valueOf(resp.getMsgCode()));
        exchange.getResponseHeaders().set("msgId", msgId);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        WebHosts.send(exchange, 200, TlvManagerV1.getInstance().encodeTlvSignalBody(resp));
    }

    private static TlvSignal answer(TlvSignal req) throws Exception {
        if (req instanceof RegisterReq) {
            RegisterResp resp = new RegisterResp();
            resp.setYunvaId(register());
            resp.setPassword(PASSWORDS.get(resp.getYunvaId()));
            resp.setResult(0);
            return resp;
        } else if (req instanceof AuthReq) {
            AuthReq auth = (AuthReq) req;
            AuthResp resp = new AuthResp();
            String password = auth.getYunvaId() == null ? null : PASSWORDS.get(auth.getYunvaId());
            if (password != null && password.equals(auth.getPassword())) {
                resp.setResult(0);
                resp.setNickName("user" + auth.getYunvaId());
            } else {
                resp.setResult(1001);
                resp.setMsg("wrong id or password");
            }
            return resp;
        } else if (req instanceof GetGmgcUserInfoReq) {
            JSONObject thirdUser = new JSONObject(((GetGmgcUserInfoReq) req).getThirdUser());
            GetGmgcUserInfoResp resp = new GetGmgcUserInfoResp();
            String uid = thirdUser.optString("uid");
            if (uid.isEmpty()) {
                resp.setResult(1003);
                resp.setMsg("third user id is empty");
                return resp;
            }
            long yunvaId = THIRD_USERS.computeIfAbsent(uid, u -> register());
            resp.setResult(0);
            resp.setYunvaId(yunvaId);
            resp.setPassword(PASSWORDS.get(yunvaId));
            resp.setNickname(thirdUser.optString("nickname"));
            resp.setThirdUserId(uid);
            resp.setThirdUserName(thirdUser.optString("nickname"));
            return resp;
        } else if (req instanceof GetTroopsInfoReq) {
            return troops(((GetTroopsInfoReq) req).getRoomId());
        }
        return null;
    }

    private static long register() {
        long id = NEXT_ID.incrementAndGet();
        PASSWORDS.put(id, UUID.randomUUID().toString().substring(0, 8));
        return id;
    }
}
