package com.galvito.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One SharedPreferences file; objects are kept as JSON.
 */
public class SharedPreferencesHelper {

    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    public SharedPreferencesHelper(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * "" when nothing is saved under key.
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void saveInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    /**
     * 0 when nothing is saved under key.
     */
    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * false when nothing is saved under key.
     */
    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void saveObject(String key, Object value) {
        mPreferences.edit().putString(key, mGson.toJson(value)).apply();
    }

    /**
     * The object under key as type (a Class or a TypeToken's type), null when there is none or it
     * does not parse.
     */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Type type) {
        String json = mPreferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return (T) mGson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return clazz.cast(this.<Object>getObject(key, (Type) clazz));
    }

    public void clear() {
        mPreferences.edit().clear().apply();
    }
}
