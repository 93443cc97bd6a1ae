package standin;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the voice SDK's user service (https://user.service.example/index) that
 * HttpHelper.postToUserServer posts the device report to (JSON with userId, appId, sdkId, model...)
 * when a voice service starts. Answers {"result":0} for a JSON report, 400 otherwise, and keeps the
 * last report for tests.
 */
public final class UserService {

    public static volatile JSONObject lastReport;

    private UserService() {
    }

    public static void start() throws Exception {
        WebHosts.serve(true, "user.service.example", "/index", exchange -> {
            try {
                lastReport = new JSONObject(new String(WebHosts.body(exchange), StandardCharsets.UTF_8));
                WebHosts.send(exchange, 200, "{\"result\":0}".getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                WebHosts.send(exchange, 400, new byte[0]);
            }
        });
    }
}
