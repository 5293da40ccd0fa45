// Stand-in for MMKV (com.tencent:mmkv; its native library cannot load here): a key-value store kept in
// memory and written to one file under the root dir (files/mmkv), so values survive a restart of the app.
// Only the members PPCache calls.
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps all values in a map and rewrites one whole file, through a temp file and a rename, on
 * every change, where MMKV appends to a memory-mapped file; each value also keeps its Java type,
 * so decodeInt on a key written as a long returns the default here, while MMKV reads the stored
 * bytes.
 */
public class MMKV {
    private static String rootDir;
    private static MMKV defaultInstance;

    private final File file;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private MMKV(File file) {
        this.file = file;
        load();
    }

    /** Sets the root dir (the app's files/mmkv); the default store is read from it again. */
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        synchronized (MMKV.class) {
            rootDir = dir.getAbsolutePath();
            defaultInstance = null;
        }
        return rootDir;
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        if (defaultInstance == null) defaultInstance = new MMKV(new File(rootDir, "mmkv.default"));
        return defaultInstance;
    }

    public boolean encode(String key, String value) { return put(key, value); }
    public boolean encode(String key, float value) { return put(key, value); }
    public boolean encode(String key, boolean value) { return put(key, value); }
    public boolean encode(String key, int value) { return put(key, value); }
    public boolean encode(String key, long value) { return put(key, value); }
    public boolean encode(String key, double value) { return put(key, value); }
    public boolean encode(String key, byte[] value) { return put(key, value); }

    public boolean encode(String key, Parcelable value) {
        if (value == null) return put(key, null);
        Parcel p = Parcel.obtain();
        try {
            value.writeToParcel(p, 0);
            return put(key, new ParcelBytes(p.marshall()));
        } finally {
            p.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> clazz) {
        Object v = get(key);
        if (!(v instanceof ParcelBytes) || clazz == null) return null;
        Parcel p = Parcel.obtain();
        try {
            byte[] b = ((ParcelBytes) v).bytes;
            p.unmarshall(b, 0, b.length);
            p.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) clazz.getField("CREATOR").get(null);
            return creator.createFromParcel(p);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        } finally {
            p.recycle();
        }
    }

    public String decodeString(String key, String defaultValue) {
        Object v = get(key);
        return v instanceof String ? (String) v : defaultValue;
    }
    public int decodeInt(String key, int defaultValue) {
        Object v = get(key);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }
    public double decodeDouble(String key, double defaultValue) {
        Object v = get(key);
        return v instanceof Double ? (Double) v : defaultValue;
    }
    public long decodeLong(String key, long defaultValue) {
        Object v = get(key);
        return v instanceof Long ? (Long) v : defaultValue;
    }
    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }
    public float decodeFloat(String key, float defaultValue) {
        Object v = get(key);
        return v instanceof Float ? (Float) v : defaultValue;
    }
    public byte[] decodeBytes(String key) {
        Object v = get(key);
        return v instanceof byte[] ? ((byte[]) v).clone() : null;
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    private synchronized Object get(String key) { return values.get(key); }

    private synchronized boolean put(String key, Object value) {
        if (key == null) return false;
        if (value == null) values.remove(key); else values.put(key, value);
        return save();
    }

    /** A Parcelable's bytes, kept apart from plain byte arrays. */
    private static final class ParcelBytes {
        final byte[] bytes;
        ParcelBytes(byte[] bytes) { this.bytes = bytes; }
    }

    // File: count, then per entry key, a type tag and the value.
    private boolean save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                out.writeUTF(e.getKey());
                Object v = e.getValue();
                if (v instanceof String) { out.writeByte('S'); writeBytes(out, ((String) v).getBytes("UTF-8")); }
                else if (v instanceof Integer) { out.writeByte('I'); out.writeInt((Integer) v); }
                else if (v instanceof Long) { out.writeByte('J'); out.writeLong((Long) v); }
                else if (v instanceof Float) { out.writeByte('F'); out.writeFloat((Float) v); }
                else if (v instanceof Double) { out.writeByte('D'); out.writeDouble((Double) v); }
                else if (v instanceof Boolean) { out.writeByte('Z'); out.writeBoolean((Boolean) v); }
                else if (v instanceof byte[]) { out.writeByte('B'); writeBytes(out, (byte[]) v); }
                else { out.writeByte('P'); writeBytes(out, ((ParcelBytes) v).bytes); }
            }
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(file);
    }

    private void load() {
        if (!file.isFile()) return;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                String key = in.readUTF();
                char type = (char) in.readByte();
                Object v;
                switch (type) {
                    case 'S': v = new String(readBytes(in), "UTF-8"); break;
                    case 'I': v = in.readInt(); break;
                    case 'J': v = in.readLong(); break;
                    case 'F': v = in.readFloat(); break;
                    case 'D': v = in.readDouble(); break;
                    case 'Z': v = in.readBoolean(); break;
                    case 'B': v = readBytes(in); break;
                    case 'P': v = new ParcelBytes(readBytes(in)); break;
                    default: throw new IOException("bad type " + type);
                }
                values.put(key, v);
            }
        } catch (IOException e) {
            // a damaged file: keep what was read
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
        out.writeInt(b.length);
        out.write(b);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }
}
