/*
 * Listener for TokenFetcher that stores each fetched token, with its type and expiry, in the
 * TokenManager singleton; error codes are ignored.
 */
package com.lanvoro.voice.lib.task;

import com.lanvoro.voice.lib.config.RecognitionListener;
import com.lanvoro.voice.lib.core.TokenManager;

class TokenCallback implements RecognitionListener {
  final TokenFetcher fetcher;

  TokenCallback(TokenFetcher fetcher) {
    this.fetcher = fetcher;
  }

  @Override
  public void onResult(int type, String token, String expireTime) {
    TokenManager.getInstance().setToken(type, token, expireTime);
  }

  @Override
  public void onError(int code) {
  }
}
