/*
 * Stores objects as Gson JSON strings in one private SharedPreferences file chosen through
 * Builder. save writes a value, get parses it back as a given Type, and clear empties the whole
 * file. Builder needs both a context and a file name before build, because the constructor reads
 * both.
 */
package com.galvito.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Objects kept as JSON in one SharedPreferences file.
 */
public class SPUtil {

    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    public SPUtil(Builder builder) {
        // A Builder without a context throws NullPointerException here.
        mPreferences = builder.context.getSharedPreferences(builder.fileName, Context.MODE_PRIVATE);
    }

    public void save(String key, Object value) {
        // apply writes to disk in the background, but a get right after it already sees the new
        // value.
        mPreferences.edit().putString(key, mGson.toJson(value)).apply();
    }

    /**
     * The value under key read as type, null when there is none or it does not parse.
     */
    public <T> T get(String key, Type type) {
        String json = mPreferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // Type allows generic targets such as List<Foo>; malformed JSON is caught below and
            // returns null, as a missing key does.
            return mGson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void clear() {
        mPreferences.edit().clear().apply();
    }

    public static class Builder {
        private Context context;
        private String fileName;

        public Builder() {
        }

        public Builder(Context context, String fileName) {
            this.context = context;
            this.fileName = fileName;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public SPUtil build() {
            return new SPUtil(this);
        }
    }
}
