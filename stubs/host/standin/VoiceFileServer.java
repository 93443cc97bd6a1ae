/*
 * Upload and speech share FILES, which upload fills only when the finishFlag piece finds the
 * stored dataIndex keys run 0, 1, 2… without a gap; the first gap gives result 2 and names that
 * index, while a missing fileId or a body length that differs from len gives result 1. Either way,
 * the finishing piece drops the fileId's stored pieces, and a repeated dataIndex replaces the
 * earlier piece.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the voice note servers (ProdConfig): the upload service at
 * https://upfile.primary.example/uploadFile keeps the pieces of each fileId by dataIndex (body
 * length must equal len) and, on the piece with finishFlag 1, joins them and answers the file's url
 * https://upfile.primary.example/voice/&lt;fileId&gt;.amr, which it then serves. The speech service
 * at https://upfile.secondary.example/speechDiscern takes the recognition parameters (body or
 * query), finds the stored file by its url parameter (the fileId) and answers as content a text
 * naming the file's size and, for a WAV file, its duration; 404 for an unknown file.
 */
public final class VoiceFileServer {

    public static final String UPLOAD_HOST = "upfile.primary.example";
    public static final String SPEECH_HOST = "upfile.secondary.example";

    /** Joined files by fileId. */
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    /** Downloads served so far. */
    public static final AtomicInteger DOWNLOADS = new AtomicInteger();

    private static final Map<String, TreeMap<Integer, byte[]>> PIECES = new ConcurrentHashMap<>();

    private VoiceFileServer() {
    }

    public static void start() throws Exception {
        WebHosts.serve(true, UPLOAD_HOST, "/uploadFile", VoiceFileServer::upload);
        WebHosts.serve(true, SPEECH_HOST, "/speechDiscern", VoiceFileServer::speech);
    }

    private static void upload(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
        byte[] body = WebHosts.body(exchange);
        JsonObject answer = new JsonObject();
        String fileId = q.get("fileId");
        if (fileId == null || fileId.isEmpty() || !String.valueOf(body.length).equals(q.get("len"))) {
            answer.addProperty("result", 1);
            answer.addProperty("msg", "bad piece");
        } else {
            TreeMap<Integer, byte[]> pieces = PIECES.computeIfAbsent(fileId, k -> new TreeMap<>());
            synchronized (pieces) {
                pieces.put(Integer.parseInt(q.get("dataIndex")), body);
            }
            answer.addProperty("result", 0);
            if ("1".equals(q.get("finishFlag"))) {
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                synchronized (pieces) {
                    int expected = 0;
                    for (Map.Entry<Integer, byte[]> e : pieces.entrySet()) {
                        if (e.getKey() != expected++) {
                            answer.addProperty("result", 2);
                            answer.addProperty("msg", "missing piece " + (expected - 1));
                            break;
                        }
                        file.write(e.getValue());
                    }
                }
                PIECES.remove(fileId);
                if (answer.get("result").getAsInt() == 0) {
                    String path = "/voice/" + fileId + ".amr";
                    final byte[] bytes = file.toByteArray();
                    FILES.put(fileId, bytes);
                    try {
                        WebHosts.serve(true, UPLOAD_HOST, path, download -> {
                            DOWNLOADS.incrementAndGet();
                            WebHosts.send(download, 200, bytes);
                        });
                    } catch (Exception e) {
                        throw new java.io.IOException(e);
                    }
                    answer.addProperty("url", "https://" + UPLOAD_HOST + path);
                }
            }
        }
        WebHosts.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void speech(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
        q.putAll(params(new String(WebHosts.body(exchange), StandardCharsets.UTF_8)));
        byte[] file = q.get("url") == null ? null : FILES.get(q.get("url"));
        if (file == null) {
            WebHosts.send(exchange, 404, new byte[0]);
            return;
        }
        String text = "voice note of " + file.length + " bytes";
        if (file.length >= 44 && new String(file, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
            ByteBuffer header = ByteBuffer.wrap(file, 0, 44).order(ByteOrder.LITTLE_ENDIAN);
            int byteRate = header.getInt(28);
            int dataSize = header.getInt(40);
            text += ", " + (dataSize * 1000L / byteRate) + " ms";
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("content", text);
        WebHosts.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
