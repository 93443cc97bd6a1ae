// Stand-in for the outside TLV protocol library com.protocol.tlv (no registry serves it); plain working code.
package com.protocol.tlv;

import com.protocol.tlv.signal.TlvHeader;
import com.protocol.tlv.signal.TlvSignal;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the v0 encoder/decoder of the outside TLV protocol library (com.protocol.tlv).
 * <p>
 * Wire format of one signal, big-endian: total length in bytes including this field (4), header
 * msgCode (4), header msgId (8), then the signal's fields as TlvCodec entries.
 * <p>
 * decode finds the class for a message code in a registry that the user of the library fills with
 * {@link #register(Class[])}: each class is instantiated once and filed under the code its
 * constructor puts in the header. The voice library registers its v0 protocol classes from the
 * static initializer of its MessageBuilder, so they are known once that class is loaded.
 */
public class TlvManager {

    private static final int HEAD_SIZE = 16;
    private static final TlvManager INSTANCE = new TlvManager();

    private final Map<Integer, Class<? extends TlvSignal>> types = new ConcurrentHashMap<>();

    public static TlvManager getInstance() {
        return INSTANCE;
    }

    @SafeVarargs
    public final void register(Class<? extends TlvSignal>... classes) {
        for (Class<? extends TlvSignal> type : classes) {
            try {
                types.put(TlvCodec.newInstance(type).getHeader().getMsgCode(), type);
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot register " + type.getName(), e);
            }
        }
    }

    public byte[] encodeData(TlvSignal signal) {
        byte[] body = TlvCodec.encodeFields(signal, TlvSignal.class);
        TlvHeader header = signal.getHeader();
        return ByteBuffer.allocate(HEAD_SIZE + body.length)
                .putInt(HEAD_SIZE + body.length)
                .putInt(header.getMsgCode())
                .putLong(header.getMsgId())
                .put(body)
                .array();
    }

    /**
     * Returns null for null or short data, a length field that does not fit the data, an
     * unregistered message code or a body that cannot be read.
     */
    public TlvSignal decode(byte[] data) {
        if (data == null || data.length < HEAD_SIZE) {
            return null;
        }
        ByteBuffer buf = ByteBuffer.wrap(data);
        int length = buf.getInt();
        int msgCode = buf.getInt();
        long msgId = buf.getLong();
        Class<? extends TlvSignal> type = types.get(msgCode);
        if (length < HEAD_SIZE || length > data.length || type == null) {
            return null;
        }
        try {
            TlvSignal signal = TlvCodec.decodeFields(type, TlvSignal.class, data, HEAD_SIZE, length - HEAD_SIZE);
            signal.setHeader(new TlvHeader(msgCode, msgId));
            return signal;
        } catch (Exception e) {
            return null;
        }
    }
}
