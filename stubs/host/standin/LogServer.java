package standin;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the studio's client log service, http://admin.studio.example/fire-ams/report/client/crash,
 * where MyPlatform uploads the game's log: it keeps each request as "METHOD body" and answers 200.
 */
public final class LogServer {

    public static final String HOST = "admin.studio.example";
    public static final String PATH = "/fire-ams/report/client/crash";

    /** What arrived so far, oldest first. */
    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    private LogServer() {
    }

    public static void start() throws Exception {
        WebHosts.serve(false, HOST, PATH, exchange -> {
            RECEIVED.add(exchange.getRequestMethod() + " " + new String(WebHosts.body(exchange), StandardCharsets.UTF_8));
            WebHosts.send(exchange, 200, new byte[0]);
        });
    }
}
