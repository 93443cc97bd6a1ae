/*
 * Fetches a recognition token with a GET request to the configured URL, reads the JSON body and
 * hands the token to its TokenCallback, which stores it. It can be called directly through
 * fetchToken or run on a thread as a Runnable. Non-200 status codes go to the listener's onError,
 * and exceptions are only printed.
 */
package com.lanvoro.voice.lib.task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import com.lanvoro.voice.lib.config.RecognitionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于获取语音识别token的工具类
 */
public class TokenFetcher implements Runnable {
  private String url;

  private RecognitionListener listener = new TokenCallback(this);

  public TokenFetcher(String tokenUrl) {
    this.url = tokenUrl;
  }

  public void fetchToken() {
    try {
      HttpURLConnection conn = (HttpURLConnection) new URL(this.url).openConnection();
      // Only connecting is bounded, at 30 seconds; no read timeout is set here.
      conn.setConnectTimeout(30 * 1000);
      conn.setRequestMethod("GET");
      int responseCode = conn.getResponseCode();
      if (responseCode == 200) {
        parseToken(readStream(conn.getInputStream()));
      } else {
        listener.onError(responseCode);
      }
      conn.disconnect();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void run() {
    fetchToken();
  }

  private String readStream(InputStream is) {
    try {
      ByteArrayOutputStream bo = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int count = 0;
      while ((count = is.read(buffer)) != -1) {
        bo.write(buffer, 0, count);
      }
      bo.close();
      is.close();
      // Decodes with the platform default charset. On any read failure the empty string is
      // returned, which then fails JSON parsing and yields no token.
      return new String(bo.toByteArray());
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Types 1 and 2 each read the token from their own key. Other types or malformed JSON deliver
   * nothing, and the return value is always 0.
   */
  private int parseToken(String json) {
    try {
      JSONObject jobject = new JSONObject(json);
      int type = jobject.getInt("type");
      String expireTime = jobject.getString("expireTime");

      if (type == 1) {

        String aliyunToken = jobject.getString("aliyunToken");
          listener.onResult(1, aliyunToken, expireTime);
      }
      if (type == 2) {

        String token = jobject.getString("baiduToken");

          listener.onResult(2, token, expireTime);
      }
    } catch (JSONException e) {
    }
    return 0;
  }

}
