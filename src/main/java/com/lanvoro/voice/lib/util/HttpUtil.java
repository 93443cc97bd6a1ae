/*
 * Static helpers that read an HTTP response body. readBody returns the bytes only for status 200
 * and otherwise prints the status, headers and body to standard error and returns null. readString
 * decodes that result with the platform default charset.
 */
package com.lanvoro.voice.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 完成http连接过程中，一些公共操作
 */
public class HttpUtil {

    public static byte[] readBody(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // For codes of 400 and above the input stream is not opened and the error stream is read
        // instead; other non-200 codes read the normal stream only for logging.
        InputStream is = code >= 400 ? null : conn.getInputStream();
        if (code != 200) {
            System.err.println("http 请求返回的状态码错误，期望200， 当前是 " + code);
            if (code == 401) {
                System.err.println("可能是appkey appSecret 填错");
            }
            System.err.println("response headers" + conn.getHeaderFields());
            byte[] data = readAll(is == null ? conn.getErrorStream() : is);

            System.err.println(new String(data));
            return null;
        }
        return readAll(is);

    }

    public static String readString(HttpURLConnection conn) throws IOException {
        byte[] data = readBody(conn);

        return data == null ? null : new String(data);
    }

    /**
     * Reads in 1024-byte chunks until the end of the stream and leaves the stream open.
     */
    public static byte[] readAll(InputStream is) throws IOException {
        byte[] buf = new byte[1024];
        int len = 0;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        while ((len = is.read(buf)) != -1) {
            os.write(buf, 0, len);
        }

        return os.toByteArray();
    }
}
