/*
 * Serializes Java values into a Flutter message stream in the StandardMessageCodec layout: a
 * one-byte type tag, then the payload, with sizes and padding written by the base class helpers.
 * writeValueOverride picks the tag from the runtime type. Nested list elements and map entries go
 * back through the inherited writeValue, except null list elements.
 */
package com.sydato.module.demo;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tag constants; the literal bytes written below carry the same values, such as 3 for INT and 12
 * for LIST.
 */
public class PPStandardMessageCodec extends StandardMessageCodec {
    private static final byte BIGINT = 5;
    private static final byte BYTE_ARRAY = 8;
    private static final byte DOUBLE = 6;
    private static final byte DOUBLE_ARRAY = 11;
    private static final byte FALSE = 2;
    private static final byte FLOAT_ARRAY = 14;
    private static final byte INT = 3;
    private static final byte INT_ARRAY = 9;
    private static final byte LIST = 12;
    private static final byte LONG = 4;
    private static final byte LONG_ARRAY = 10;
    private static final byte MAP = 13;
    private static final byte NULL = 0;
    private static final byte STRING = 7;
    private static final byte TRUE = 1;
    private static final Charset UTF8 = Charset.forName("UTF8");

    // Null list entries are written here; all other nested values go through the base codec.
    public void writeValueOverride(ByteArrayOutputStream stream, Object o) {
        // An object whose equals reports equality with null is also written with the null tag, not
        // by its own type.
        if (o == null || o.equals(null)) {
            stream.write(0);
        } else if (o instanceof Boolean) {
            stream.write(((Boolean) o).booleanValue() ? 1 : 2);
        } else if (o instanceof Number) {
            // Integer, Short and Byte widen to int under one tag, so a decoder cannot tell them
            // apart; Float widens to double in the same way below.
            if ((o instanceof Integer) || (o instanceof Short) || (o instanceof Byte)) {
                stream.write(3);
                writeInt(stream, ((Number) o).intValue());
            } else if (o instanceof Long) {
                stream.write(4);
                writeLong(stream, ((Long) o).longValue());
            } else if ((o instanceof Float) || (o instanceof Double)) {
                stream.write(6);
                // Padding comes after the tag, so the double itself starts on an 8-byte boundary.
                writeAlignment(stream, 8);
                writeDouble(stream, ((Number) o).doubleValue());
            } else if (o instanceof BigInteger) {
                stream.write(5);
                // Encoded as lowercase hex text, so 255 becomes the two bytes "ff" and -255
                // becomes "-ff".
                writeBytes(stream, ((BigInteger) o).toString(16).getBytes(UTF8));
            } else {
                throw new IllegalArgumentException("Unsupported Number type: " + o.getClass());
            }
        } else if (o instanceof CharSequence) {
            stream.write(7);
            writeBytes(stream, o.toString().getBytes(UTF8));
        } else if (o instanceof byte[]) {
            stream.write(8);
            writeBytes(stream, (byte[]) o);
        } else if (o instanceof int[]) {
            stream.write(9);
            int[] ints = (int[]) o;
            // The count comes before the padding, so arrays are laid out as tag, size, padding,
            // then elements.
            writeSize(stream, ints.length);
            writeAlignment(stream, 4);
            for (int i : ints) {
                writeInt(stream, i);
            }
        } else if (o instanceof long[]) {
            stream.write(10);
            long[] longs = (long[]) o;
            writeSize(stream, longs.length);
            writeAlignment(stream, 8);
            for (long l : longs) {
                writeLong(stream, l);
            }
        } else if (o instanceof double[]) {
            stream.write(11);
            double[] doubles = (double[]) o;
            writeSize(stream, doubles.length);
            writeAlignment(stream, 8);
            for (double d : doubles) {
                writeDouble(stream, d);
            }
        } else if (o instanceof List) {
            stream.write(12);
            List list = (List) o;
            writeSize(stream, list.size());
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                // Null elements get the null tag here; non-null ones go to the base writeValue and
                // never reach this method.
                if (next == null) {
                    writeValueOverride(stream, next);
                } else {
                    writeValue(stream, next);
                }
            }
        } else if (o instanceof Map) {
            stream.write(13);
            Map map = (Map) o;
            writeSize(stream, map.size());
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                // Keys and values, null ones included, all go through the base writeValue, in the
                // map's own iteration order.
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else if (o instanceof float[]) {
            stream.write(14);
            float[] floats = (float[]) o;
            writeSize(stream, floats.length);
            writeAlignment(stream, 4);
            for (float f : floats) {
                writeFloat(stream, f);
            }
        } else {
            // Reached for any other type, before any byte is written for that value.
            throw new IllegalArgumentException("Unsupported value: '" + o + "' of type '" + o.getClass() + "'");
        }
    }
}
