package standin;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the speech token service that TokenFetcher reads: a GET answers a fresh token of
 * the type set in {@link #type} (1 = one-sentence recognition service, 2 = Baidu recognition) as
 * JSON with type, expireTime and aliyunToken or baiduToken. The speech stand-ins accept only tokens
 * issued here.
 */
public final class TokenService {

    public static final String URL = "https://token.service.example/token";

    /** Type of the next token answered; any other number is sent as is, with no token key. */
    public static volatile int type = 2;

    private static final Set<String> ISSUED = ConcurrentHashMap.newKeySet();
    private static volatile String lastToken;

    private TokenService() {
    }

    public static void start() throws Exception {
        WebHosts.serve(true, "token.service.example", "/token", exchange -> {
            String token = "tok-" + UUID.randomUUID();
            JSONObject answer = new JSONObject();
            try {
                answer.put("type", type);
                answer.put("expireTime", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
                if (type == 1) {
                    answer.put("aliyunToken", token);
                } else if (type == 2) {
                    answer.put("baiduToken", token);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            ISSUED.add(token);
            lastToken = token;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            WebHosts.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    public static boolean issued(String token) {
        return token != null && ISSUED.contains(token);
    }

    /** The token in the last answer. */
    public static String lastToken() {
        return lastToken;
    }
}
