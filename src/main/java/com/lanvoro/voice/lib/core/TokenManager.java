/*
 * Single eagerly built holder shared between the fetcher and its readers; until setToken runs the
 * type is 0 and the token null.
 */
package com.lanvoro.voice.lib.core;

/**
 * Keeps the last speech recognition token fetched by TokenFetcher: its type (1 = upload service,
 * 2 = Baidu recognition), the token and its expiry time as the token service sent it.
 */
public class TokenManager {

    private static final TokenManager INSTANCE = new TokenManager();

    private volatile int tokenType;
    private volatile String token;
    private volatile String expireTime;

    private TokenManager() {
    }

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    public int getTokenType() {
        return tokenType;
    }

    public String getToken() {
        return token;
    }

    /**
     * The expiry is stored as the service's text and is not parsed.
     */
    public void setToken(int type, String token, String expireTime) {
        this.tokenType = type;
        this.token = token;
        this.expireTime = expireTime;
    }
}
