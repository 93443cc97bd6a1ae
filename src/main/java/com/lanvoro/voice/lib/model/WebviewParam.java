/*
 * Built the same way as VoiceParam: the only setter is on Builder, and builder() returns the one
 * instance that Builder has been filling.
 */
package com.lanvoro.voice.lib.model;

/**
 * Settings of CloudVoiceLib.configWebView: version 2 (the default) registers the "voiceLib" bridge
 * with model.msg messages, version 1 the "voiceLibV1" bridge with model.msgv1 ones.
 */
public class WebviewParam {

    /**
     * A builder left untouched keeps 2, so the version 2 bridge is chosen unless setVersion says
     * otherwise.
     */
    private int version = 2;

    private WebviewParam() {
    }

    public static Builder create() {
        return new Builder();
    }

    public int getVersion() {
        return version;
    }

    public static class Builder {

        private final WebviewParam param = new WebviewParam();

        public Builder setVersion(int version) {
            param.version = version;
            return this;
        }

        public WebviewParam builder() {
            return param;
        }
    }
}
