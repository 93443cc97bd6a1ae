/*
 * Test-environment endpoints. They share port 6688 and the speech URL with ProdConfig but use a
 * different UDP host, upload URL and index URL.
 */
package com.lanvoro.voice.lib.config;

public class TestConfig implements ServerConfig{

    @Override
    public String getHost() {
        return "testudp.secondary.example";
    }

    @Override
    public int getPort() {
        return 6688;
    }

    @Override
    public String getUploadUrl() {
        return "https://upfile.secondary.example/uploadFile";
    }

    @Override
    public String getIndexUrl() {
        return "http://203.0.113.10:8555/index";
    }

    @Override
    public String getSpeechUrl() {
        return "https://upfile.secondary.example/speechDiscern";
    }
}
