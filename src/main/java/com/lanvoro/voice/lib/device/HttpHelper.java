/*
 * Blocking HTTP POST helpers plus thread wrappers: a body string is written to a fixed endpoint
 * and a 200 response is read back as text by readStream. postToUserServer returns that text or
 * null; requestVersion reports through a ResponseCallback, and requestVersionAsync runs it on a
 * new RequestVersionThread.
 */
package com.lanvoro.voice.lib.device;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

	/**
	 * Reads in 1024-byte chunks until end of stream and decodes with the platform default charset;
	 * on any error the input is closed and "" returned.
	 */
	public static String readStream(InputStream in) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			bos.close();
			in.close();
			return new String(bos.toByteArray());
		} catch (Exception e) {
			try {
				in.close();
			} catch (Exception ignored) {
			}
			return "";
		}
	}

	public static String postToUserServer(String body) {
		try {
			URL url = new URL("https://user.service.example/index");
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setConnectTimeout(15000);
			connection.setRequestMethod("POST");
			PrintWriter writer = new PrintWriter(connection.getOutputStream());
			writer.print(body);
			writer.flush();
			writer.close();
			// Non-200 codes and exceptions both end in a null return.
			if (connection.getResponseCode() == 200) {
				return readStream(connection.getInputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void postAsync(String body) {
		new UserPostThread(body).start();
	}

	public static void requestVersionAsync(String body, ResponseCallback callback) {
		new RequestVersionThread(body, callback).start();
	}

	public static void requestVersion(String body, ResponseCallback callback) {
		try {
			URL url = new URL("https://v.service.example/index.json");
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			// Only a 2-second connect timeout is set here, against 15 seconds in postToUserServer.
			connection.setConnectTimeout(2000);
			connection.setRequestMethod("POST");
			PrintWriter writer = new PrintWriter(connection.getOutputStream());
			writer.print(body);
			writer.flush();
			writer.close();
			int statusCode = connection.getResponseCode();
			if (statusCode == 200) {
				String response = readStream(connection.getInputStream());
				if (response != null) {
					callback.onSuccess(statusCode, response);
				}
			} else {
				// Non-200 statuses report their code with an empty body; exceptions report -1, so
				// a callback can tell a transport failure from an HTTP status.
				callback.onFailure(statusCode, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure(-1, "");
		}
	}

}
