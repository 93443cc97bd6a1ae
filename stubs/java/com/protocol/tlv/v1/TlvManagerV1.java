// Stand-in for the outside TLV protocol library com.protocol.tlv (no registry serves it); plain working code.
package com.protocol.tlv.v1;

import com.protocol.tlv.TlvCodec;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the v1 encoder/decoder of the outside TLV protocol library (com.protocol.tlv).
 * <p>
 * Body: the signal's fields as TlvCodec entries (encodeTlvSignalBody, decode(module, code, body);
 * over HTTP the header travels in HTTP headers). Whole signal (encodeData, decode(byte[])),
 * big-endian: total length in bytes including this field (4), moduleId (4), msgCode (4), messageId
 * (8, 0 when the signal has no header or id), then the body.
 * <p>
 * Classes are found through addTypeMetaCache: each class is instantiated once and filed under the
 * module id and message code its constructor gives.
 */
public class TlvManagerV1 {

    private static final int HEAD_SIZE = 20;
    private static final TlvManagerV1 INSTANCE = new TlvManagerV1();

    private final Map<Long, Class<? extends TlvSignal>> types = new ConcurrentHashMap<>();

    public static TlvManagerV1 getInstance() {
        return INSTANCE;
    }

    public void addTypeMetaCache(List<Class<?>> classes) {
        for (Class<?> type : classes) {
            try {
                TlvSignal signal = (TlvSignal) TlvCodec.newInstance(type);
                types.put(key(signal.getModuleId(), signal.getMsgCode()), signal.getClass());
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot register " + type.getName(), e);
            }
        }
    }

    public TlvAccessHeader buildHeader(Integer msgCode, Integer moduleId, Long messageId) {
        return new TlvAccessHeader(msgCode, moduleId, messageId);
    }

    /**
     * Decodes a body for the class registered under moduleId and msgCode; null when none is, or
     * when the body cannot be read. The header carries module and code, and no message id.
     */
    public TlvSignal decode(int moduleId, Integer msgCode, byte[] body) {
        if (msgCode == null || body == null) {
            return null;
        }
        return decodeBody(moduleId, msgCode, null, body, 0, body.length);
    }

    /**
     * Returns null for null or short data, a length field that does not fit the data, an
     * unregistered module/code or a body that cannot be read.
     */
    public TlvSignal decode(byte[] data) {
        if (data == null || data.length < HEAD_SIZE) {
            return null;
        }
        ByteBuffer buf = ByteBuffer.wrap(data);
        int length = buf.getInt();
        int moduleId = buf.getInt();
        int msgCode = buf.getInt();
        long messageId = buf.getLong();
        if (length < HEAD_SIZE || length > data.length) {
            return null;
        }
        return decodeBody(moduleId, msgCode, messageId, data, HEAD_SIZE, length - HEAD_SIZE);
    }

    public byte[] encodeData(TlvSignal signal) {
        byte[] body = encodeTlvSignalBody(signal);
        TlvAccessHeader header = signal.getHeader();
        long messageId = header != null && header.getMessageId() != null ? header.getMessageId() : 0L;
        return ByteBuffer.allocate(HEAD_SIZE + body.length)
                .putInt(HEAD_SIZE + body.length)
                .putInt(signal.getModuleId())
                .putInt(signal.getMsgCode())
                .putLong(messageId)
                .put(body)
                .array();
    }

    public byte[] encodeTlvSignalBody(TlvSignal signal) {
        return TlvCodec.encodeFields(signal, TlvSignal.class);
    }

    private TlvSignal decodeBody(int moduleId, int msgCode, Long messageId, byte[] data, int offset, int length) {
        Class<? extends TlvSignal> type = types.get(key(moduleId, msgCode));
        if (type == null) {
            return null;
        }
        try {
            TlvSignal signal = TlvCodec.decodeFields(type, TlvSignal.class, data, offset, length);
            signal.setHeader(buildHeader(msgCode, moduleId, messageId));
            return signal;
        } catch (Exception e) {
            return null;
        }
    }

    private static long key(int moduleId, int msgCode) {
        return ((long) moduleId << 32) | (msgCode & 0xFFFFFFFFL);
    }
}
