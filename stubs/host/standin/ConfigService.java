package standin;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the voice SDK's config service (https://v.service.example/index.json) that
 * HttpHelper.requestVersion posts the SDK request to (JSON with appId, packageName, sdkVersion...).
 * Answers {"result":0} (configured: CloudVoiceLib starts its voice service and remembers it) for a
 * request naming an appId, and {"result":-1} otherwise. Keeps the last request for tests.
 */
public final class ConfigService {

    public static volatile JSONObject lastRequest;

    private ConfigService() {
    }

    public static void start() throws Exception {
        WebHosts.serve(true, "v.service.example", "/index.json", exchange -> {
            int result = -1;
            try {
                JSONObject request = new JSONObject(new String(WebHosts.body(exchange), StandardCharsets.UTF_8));
                lastRequest = request;
                if (!request.optString("appId").isEmpty()) {
                    result = 0;
                }
            } catch (JSONException e) {
                // not JSON: answered -1
            }
            WebHosts.send(exchange, 200, ("{\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8));
        });
    }
}
