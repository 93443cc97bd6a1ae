/*
 * The settings can only be written through Builder: the constructor is private and VoiceParam has
 * no setters. builder() hands back the same instance every time, so a setter called on the Builder
 * after building still changes the object already handed out.
 */
package com.lanvoro.voice.lib.model;

/**
 * Settings of the voice service, made through create()...builder(). Version 2 (the default) runs
 * VoiceService2 with the model.msg messages, version 1 runs login.VoiceServiceImpl with the
 * model.msgv1 ones. Env 0 is the test servers, 1 (the default) the production servers.
 */
public class VoiceParam {

    private int version = 2;
    private int env = 1;
    /**
     * streamType, audioFormat and sampleSize start at 0 when not set; only streamType has a
     * getter.
     */
    private int streamType;
    private byte audioFormat;
    private int sampleSize;

    private VoiceParam() {
    }

    public static Builder create() {
        return new Builder();
    }

    public int getVersion() {
        return version;
    }

    public int getEnv() {
        return env;
    }

    public int getStreamType() {
        return streamType;
    }

    public static class Builder {

        /**
         * One VoiceParam per Builder; every setter writes into it and returns the Builder for
         * chaining.
         */
        private final VoiceParam param = new VoiceParam();

        public Builder setVersion(int version) {
            param.version = version;
            return this;
        }

        public Builder setStreamType(int streamType) {
            param.streamType = streamType;
            return this;
        }

        public Builder setAudioFormat(byte audioFormat) {
            param.audioFormat = audioFormat;
            return this;
        }

        public Builder setEnv(int env) {
            param.env = env;
            return this;
        }

        public Builder setSampleSize(int sampleSize) {
            param.sampleSize = sampleSize;
            return this;
        }

        public VoiceParam builder() {
            return param;
        }
    }
}
