/*
 * Caches JSON text in the app-private SharedPreferences file "pipi_cache" through a lazily created
 * process-wide singleton. Writers store raw strings under caller-chosen keys. Readers treat a
 * missing or empty value as absent and return null. The get overloads parse the stored text and
 * pass the same key to ParseJson to pick out the result. getObject instead maps the whole string
 * with plain Gson. clearCache writes an empty string instead of removing the key, which every
 * reader already treats as absent.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class CacheManager {
    private static final String CACHE_NAME = "pipi_cache";
    /**
     * volatile is what makes the double-checked locking in getInstance safe: another thread can
     * never see a reference to a half-constructed instance.
     */
    private static volatile CacheManager instance;
    private SharedPreferences mPreferences;
    private Context mContext;
    private CacheManager(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used, and the application context is stored so an Activity
     * is not held. Later calls ignore their argument.
     */
    public final static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void clearCache(String key) {
        setCache(key, "");
    }

    public void setCache(String key, String json) {
        // commit writes to disk synchronously on the calling thread. Its boolean success result is
        // discarded.
        mPreferences.edit().putString(key, json).commit();
    }

    public String getCache(String key) {
        String json = mPreferences.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return json;
    }

    /**
     * The key both selects the preference entry and is passed to ParseJson.get. For example, text
     * saved with setCache("k", json) is read back through ParseJson.get("k", clazz).
     */
    public <T> T get(String key, Class<T> clazz) {
        String json = mPreferences.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed stored text makes parse throw, and nothing here catches it.
        JsonParser parser = new JsonParser();
        ParseJson parseJson = new ParseJson(mContext, parser.parse(json));
        return parseJson.get(key, clazz);
    }

    /**
     * Takes a Type for generic targets such as lists. Returns Object, so the caller must cast.
     */
    public Object get(String key, Type type) {
        String json = mPreferences.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JsonParser parser = new JsonParser();
        ParseJson parseJson = new ParseJson(mContext, parser.parse(json));
        return parseJson.get(key, type);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String json = mPreferences.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Unlike get, the whole stored string is mapped directly to clazz, with no key lookup
        // inside it.
        return new Gson().fromJson(json, clazz);
    }
}
