// Stand-in for the outside TLV protocol library com.protocol.tlv (no registry serves it); plain working code.
package com.protocol.tlv;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the field codec of the outside TLV protocol library (com.protocol.tlv), shared by
 * TlvManager (v0) and v1.TlvManagerV1.
 * <p>
 * A signal's fields are those declared by its class and its superclasses below the library's
 * signal base class, without static, transient or synthetic ones, sorted by name; the tag of a
 * field is its position in that order plus one. Each non-null field is written as tag (2 bytes),
 * length (4 bytes) and value, big-endian: String as UTF-8, byte/short/int/long (and their boxed
 * types) in 1/2/4/8 bytes, byte[] as is. Null fields are left out. Unknown tags are skipped on
 * decode.
 */
public final class TlvCodec {

    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private TlvCodec() {
    }

    public static byte[] encodeFields(Object signal, Class<?> base) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Field> fields = fields(signal.getClass(), base);
        try {
            for (int i = 0; i < fields.size(); i++) {
                Object value = fields.get(i).get(signal);
                if (value == null) {
                    continue;
                }
                byte[] bytes = toBytes(value);
                out.write(ByteBuffer.allocate(6).putShort((short) (i + 1)).putInt(bytes.length).array());
                out.write(bytes);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot encode " + signal.getClass().getName(), e);
        }
        return out.toByteArray();
    }

    /**
     * Creates an instance of type with its no-argument constructor and fills it from the TLV
     * entries in data[offset, offset + length).
     */
    public static <T> T decodeFields(Class<T> type, Class<?> base, byte[] data, int offset, int length) throws Exception {
        T signal = newInstance(type);
        List<Field> fields = fields(type, base);
        ByteBuffer buf = ByteBuffer.wrap(data, offset, length);
        while (buf.remaining() >= 6) {
            int tag = buf.getShort() & 0xFFFF;
            int len = buf.getInt();
            if (len < 0 || len > buf.remaining()) {
                throw new IllegalArgumentException("bad length " + len + " for tag " + tag);
            }
            byte[] value = new byte[len];
            buf.get(value);
            if (tag >= 1 && tag <= fields.size()) {
                Field field = fields.get(tag - 1);
                field.set(signal, fromBytes(field.getType(), value));
            }
        }
        return signal;
    }

    public static <T> T newInstance(Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static List<Field> fields(Class<?> type, Class<?> base) {
        List<Field> cached = FIELDS.get(type);
        if (cached != null) {
            return cached;
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != base && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        fields.sort(Comparator.comparing(Field::getName));
        FIELDS.put(type, fields);
        return fields;
    }

    private static byte[] toBytes(Object value) {
        if (value instanceof String) {
            return ((String) value).getBytes(StandardCharsets.UTF_8);
        } else if (value instanceof Byte) {
            return new byte[]{(Byte) value};
        } else if (value instanceof Short) {
            return ByteBuffer.allocate(2).putShort((Short) value).array();
        } else if (value instanceof Integer) {
            return ByteBuffer.allocate(4).putInt((Integer) value).array();
        } else if (value instanceof Long) {
            return ByteBuffer.allocate(8).putLong((Long) value).array();
        } else if (value instanceof byte[]) {
            return (byte[]) value;
        }
        throw new IllegalArgumentException("unsupported field type " + value.getClass().getName());
    }

    private static Object fromBytes(Class<?> type, byte[] value) {
        if (type == String.class) {
            return new String(value, StandardCharsets.UTF_8);
        } else if (type == byte.class || type == Byte.class) {
            return value[0];
        } else if (type == short.class || type == Short.class) {
            return ByteBuffer.wrap(value).getShort();
        } else if (type == int.class || type == Integer.class) {
            return ByteBuffer.wrap(value).getInt();
        } else if (type == long.class || type == Long.class) {
            return ByteBuffer.wrap(value).getLong();
        } else if (type == byte[].class) {
            return value;
        }
        throw new IllegalArgumentException("unsupported field type " + type.getName());
    }
}
