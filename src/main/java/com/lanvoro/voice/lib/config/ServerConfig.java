/*
 * ConfigManager delegates to one implementation, chosen per environment by VoiceService2.init.
 */
package com.lanvoro.voice.lib.config;

/**
 * One set of server endpoints: the voice host and port, and the upload, index and speech
 * recognition URLs.
 */
public interface ServerConfig {

    String getHost();

    int getPort();

    String getUploadUrl();

    String getIndexUrl();

    String getSpeechUrl();
}
