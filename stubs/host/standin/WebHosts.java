package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the web servers the code calls: one HTTPS server on 443 and one HTTP server on 80
 * of this machine (the hosts file maps every host name here), each handing a request to the
 * handler registered for its Host header and path. The key pair is the one the build makes with
 * keytool (system property test.keystore), which the test JVM also trusts.
 */
public final class WebHosts {

    private static HttpServer https;
    private static HttpServer http;
    private static final Map<String, HttpHandler> HANDLERS = new ConcurrentHashMap<>();

    private WebHosts() {
    }

    /** Serves https://host/path (or http:// when secure is false) with the handler, replacing any before. */
    public static synchronized void serve(boolean secure, String host, String path, HttpHandler handler) throws Exception {
        HANDLERS.put((secure ? "https://" : "http://") + host + path, handler);
        if (secure && https == null) {
            https = start(HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 16), true);
        } else if (!secure && http == null) {
            http = start(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16), false);
        }
    }

    /** Removes every handler; the servers keep running and answer 404. */
    public static void clear() {
        HANDLERS.clear();
    }

    private static HttpServer start(HttpServer server, boolean secure) throws Exception {
        if (secure) {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("test.keystore"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(ssl));
        }
        server.createContext("/", exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            HttpHandler handler = HANDLERS.get((secure ? "https://" : "http://") + host + exchange.getRequestURI().getPath());
            if (handler == null) {
                send(exchange, 404, new byte[0]);
            } else {
                handler.handle(exchange);
            }
        });
        server.start();
        return server;
    }

    /** The request body, read whole. */
    public static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        return out.toByteArray();
    }

    /** Answers with the status and body, and closes the exchange. */
    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
