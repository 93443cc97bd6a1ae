package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the one-sentence recognition REST service that type-1 tokens are for
 * (AudioUploader): POST /stream/v1/asr with appkey, format and sample_rate in the query, the token
 * in X-NLS-Token and the raw audio as body. The "recognised text" is "<n> bytes", n the body
 * length. Keeps the last request for tests.
 */
public final class NlsSpeechService {

    private static final int SUCCESS = 20000000;
    private static final int BAD_TOKEN = 40000001;
    private static final int BAD_REQUEST = 40000002;

    public static volatile String lastQuery;
    public static volatile String lastToken;
    public static volatile String lastContentType;
    public static volatile byte[] lastBody;

    private NlsSpeechService() {
    }

    public static void start() throws Exception {
        WebHosts.serve(true, "nls.service.example", "/stream/v1/asr", exchange -> {
            byte[] body = WebHosts.body(exchange);
            String query = exchange.getRequestURI().getRawQuery();
            String token = exchange.getRequestHeaders().getFirst("X-NLS-Token");
            lastQuery = query;
            lastToken = token;
            lastContentType = exchange.getRequestHeaders().getFirst("Content-Type");
            lastBody = body;
            JSONObject answer = new JSONObject();
            try {
                answer.put("task_id", UUID.randomUUID().toString().replace("-", ""));
                if (!TokenService.issued(token)) {
                    answer.put("status", BAD_TOKEN);
                    answer.put("message", "TOKEN_INVALID");
                } else if (!"POST".equals(exchange.getRequestMethod()) || query == null
                        || !query.contains("appkey=") || body.length == 0) {
                    answer.put("status", BAD_REQUEST);
                    answer.put("message", "BAD_REQUEST");
                } else {
                    answer.put("status", SUCCESS);
                    answer.put("message", "SUCCESS");
                    answer.put("result", body.length + " bytes");
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            WebHosts.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        });
    }
}
