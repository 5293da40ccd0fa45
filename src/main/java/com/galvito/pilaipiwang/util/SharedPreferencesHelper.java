package com.galvito.pilaipiwang.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One named SharedPreferences file; objects are kept as their Gson JSON.
 */
public class SharedPreferencesHelper {

	private static final Gson GSON = new Gson();
	private final SharedPreferences mPreferences;

	public static SharedPreferencesHelper getInstance(Context context, String name) {
		return new SharedPreferencesHelper(context, name);
	}

	public SharedPreferencesHelper(Context context, String name) {
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void saveString(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}

	/** Null when nothing is kept under the key, as its callers test (GoodsActivity, the loadtime of the followed goods). */
	public String getString(String key) {
		return mPreferences.getString(key, null);
	}

	public void saveBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return mPreferences.getBoolean(key, false);
	}

	public void saveLong(String key, long value) {
		mPreferences.edit().putLong(key, value).apply();
	}

	public long getLong(String key) {
		return mPreferences.getLong(key, 0L);
	}

	public void saveObject(String key, Object value) {
		mPreferences.edit().putString(key, value == null ? null : GSON.toJson(value)).apply();
	}

	/**
	 * The object saved under key; null when none was saved or it no longer parses.
	 */
	public <T> T getObject(String key, Class<T> clazz) {
		return getObject(key, (Type) clazz);
	}

	public <T> T getObject(String key, Type type) {
		String json = mPreferences.getString(key, null);
		if (json == null) {
			return null;
		}
		try {
			return GSON.fromJson(json, type);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public void clear() {
		mPreferences.edit().clear().apply();
	}
}
