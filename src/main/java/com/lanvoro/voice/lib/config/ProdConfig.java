/*
 * Production server endpoints: UDP host and port 6688, plus the upload, index and
 * speech-recognition URLs, split across two hosts.
 */
package com.lanvoro.voice.lib.config;

public class ProdConfig implements ServerConfig {

    @Override
    public String getHost() {
        return "voiceudp.primary.example";
    }

    @Override
    public int getPort() {
        return 6688;
    }

    @Override
    public String getUploadUrl() {
        return "https://upfile.primary.example/uploadFile";
    }

    @Override
    public String getIndexUrl() {
        return "https://voice.secondary.example/index";
    }

    @Override
    public String getSpeechUrl() {
        return "https://upfile.secondary.example/speechDiscern";
    }
}
