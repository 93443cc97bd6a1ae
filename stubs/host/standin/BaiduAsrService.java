package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Baidu speech recognition REST API (https://vop.baidu.com/server_api) that
 * BaiduAsrClient posts to: a JSON body with token, cuid, format, rate, len and the audio in Base64
 * as speech. Answers err_no 0 and result ["<n> bytes"], n the decoded audio length; err_no 3302
 * for a token TokenService did not issue and 3300 when speech and len disagree. Keeps the last
 * request for tests.
 */
public final class BaiduAsrService {

    public static volatile JSONObject lastRequest;

    private BaiduAsrService() {
    }

    public static void start() throws Exception {
        WebHosts.serve(true, "vop.baidu.com", "/server_api", exchange -> {
            String answer;
            try {
                JSONObject request = new JSONObject(new String(WebHosts.body(exchange), StandardCharsets.UTF_8));
                lastRequest = request;
                byte[] speech = Base64.getDecoder().decode(request.optString("speech"));
                if (!TokenService.issued(request.optString("token", null))) {
                    answer = error(3302, "authentication failed.");
                } else if (speech.length == 0 || speech.length != request.optInt("len", -1)) {
                    answer = error(3300, "speech length mismatch.");
                } else {
                    // The result holds the decoded audio length as text, where Baidu's real
                    // service returns the recognized speech as text.
                    answer = new JSONObject().put("err_no", 0).put("err_msg", "success.")
                            .put("sn", request.optString("cuid"))
                            .put("result", new JSONArray().put(speech.length + " bytes")).toString();
                }
            } catch (JSONException | IllegalArgumentException e) {
                answer = error(3300, "invalid param.");
            }
            WebHosts.send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String error(int code, String message) {
        return "{\"err_no\":" + code + ",\"err_msg\":\"" + message + "\"}";
    }
}
