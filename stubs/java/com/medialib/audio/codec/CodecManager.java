// Stands in for the media library (com.medialib.audio, not served by any registry):
// encode handlers by id and decoding over the codec handed in with setCodecJni, plus its echo
// suppression.
package com.medialib.audio.codec;

import com.medialib.audio.codec.config.CodecParam;
import com.smart.audio.SmartCodecJni;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CodecManager {
    private static final CodecManager INSTANCE = new CodecManager();

    private CodecParam codecParam = new CodecParam();
    private volatile SmartCodecJni codec;
    private volatile boolean echoEnabled;
    /** Ids with an open encoder. */
    private final Set<String> encoders = ConcurrentHashMap.newKeySet();

    public static CodecManager getInstance() {
        return INSTANCE;
    }

    public CodecParam getCodecParam() {
        return codecParam;
    }

    public void setCodecParam(CodecParam codecParam) {
        this.codecParam = codecParam;
    }

    /** The Java codec loads no native library. */
    public void setJniSoName(String name) {
    }

    public void setCodecJni(SmartCodecJni codec) {
        this.codec = codec;
    }

    /** Gives the codec the current echo setting. */
    public void init() {
        if (codec != null) {
            codec.setEchoEnabled(echoEnabled);
        }
    }

    /** Closes every handler and drops the codec until the next setCodecJni. */
    public void release() {
        encoders.clear();
        codec = null;
    }

    /** The mu-law codec serves every type and has one rate: only the id is kept. */
    public void openEncodeHandler(String id, int codecType, int bitRate, int complexity) {
        encoders.add(id);
    }

    public void closeEncodeHandler(String id) {
        encoders.remove(id);
    }

    /** The mu-law decoder keeps no state per id: there is nothing to close. */
    public void closeDecodeHandler(String id) {
    }

    /** Returns the bytes written to out, 0 when no encoder is open under id. */
    public int encode(String id, short[] pcm, int length, byte[] out) {
        SmartCodecJni c = codec;
        if (c == null || !encoders.contains(id)) {
            return 0;
        }
        return c.encode(pcm, length, out);
    }

    /** Returns the samples written to out. */
    public int decode(String id, byte[] data, int length, short[] out) {
        SmartCodecJni c = codec;
        return c == null ? 0 : c.decode(data, length, out);
    }

    /** The frame being played, the reference for echo suppression. */
    public void setRenderData(short[] pcm) {
        SmartCodecJni c = codec;
        if (c != null) {
            c.setRenderData(pcm);
        }
    }

    public void enableEcho(boolean enabled) {
        echoEnabled = enabled;
        SmartCodecJni c = codec;
        if (c != null) {
            c.setEchoEnabled(enabled);
        }
    }
}
