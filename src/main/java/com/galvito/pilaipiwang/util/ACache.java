/*
 * Stores strings and Serializable objects with Java serialization, one file per key, under a named
 * folder in the app cache directory. Each file holds an expiry time followed by the value. get
 * returns one shared instance per folder path, so every caller of the same name shares that
 * instance's locking. A read checks the expiry first and deletes the file once its time has
 * passed.
 */
package com.galvito.pilaipiwang.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file cache: one file a key in the app's cache folder (one folder a cache name). A value
 * may carry a lifetime in seconds; once it has passed the value is gone.
 */
public class ACache {

	private static final String DEFAULT_NAME = "ACache";
	/**
	 * Keyed by absolute folder path, and used only inside the static synchronized get.
	 */
	private static final Map<String, ACache> INSTANCES = new HashMap<>();

	private final File cacheDir;

	public static ACache get(Context context) {
		return get(context, DEFAULT_NAME);
	}

	public static synchronized ACache get(Context context, String cacheName) {
		File dir = new File(context.getCacheDir(), cacheName);
		ACache cache = INSTANCES.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			INSTANCES.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public void put(String key, String value) {
		// -1 stores the value without an expiry.
		put(key, value, -1);
	}

	public void put(String key, String value, int saveTime) {
		write(key, value, saveTime);
	}

	public void put(String key, Serializable value) {
		put(key, value, -1);
	}

	public void put(String key, Serializable value, int saveTime) {
		write(key, value, saveTime);
	}

	/**
	 * The string under key; null when absent, expired or not a string.
	 */
	public String getAsString(String key) {
		Object value = read(key);
		return value instanceof String ? (String) value : null;
	}

	/**
	 * The object under key; null when absent or expired.
	 */
	public Object getAsObject(String key) {
		return read(key);
	}

	public void clear() {
		// listFiles returns null when the folder does not exist yet, and this method does not take
		// the instance lock.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private synchronized void write(String key, Object value, int saveTime) {
		// The folder is created on the first write. If it cannot be made, the value is dropped
		// without notice.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			return;
		}
		// saveTime is in seconds; for example, 60 gives now + 60000 ms. Zero or less means no
		// expiry and is stored as -1. The 1000L keeps the product in long arithmetic.
		long expiry = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : -1;
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
			out.writeLong(expiry);
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized Object read(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			long expiry = in.readLong();
			// The expiry is checked before the value is deserialized, so an expired value is never
			// read.
			if (expiry > 0 && System.currentTimeMillis() > expiry) {
				// Closing first releases the file handle before the delete; the second close from
				// try-with-resources has no further effect.
				in.close();
				file.delete();
				return null;
			}
			return in.readObject();
		} catch (Exception e) {
			// A corrupt or unreadable file reads as absent, the same as a missing key.
			e.printStackTrace();
			return null;
		}
	}

	private File file(String key) {
		try {
			// The hex MD5 of the key gives a 32-character file name for any key, so keys
			// containing slashes still map to one file in the folder.
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				name.append(String.format("%02x", b));
			}
			return new File(cacheDir, name.toString());
		} catch (NoSuchAlgorithmException e) {
			// This fallback names the file by hashCode, so keys with equal hashes would share a
			// file.
			return new File(cacheDir, String.valueOf(key.hashCode()));
		}
	}
}
