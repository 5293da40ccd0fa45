/*
 * Gson deserializer for Float: empty text and the literal text "null" become 0f, and everything
 * else goes to Gson's own float conversion.
 */
package com.galvito.pilaipiwang.model.json;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * 封装的Float解析器
 */
public class JsonFloatTypeAdapter implements JsonDeserializer<Float> {

    @Override
    public Float deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Any exception while reading the element as a string is ignored, so the element still
        // reaches getAsFloat.
        try {
            String value = jsonElement.getAsString();
            if (TextUtils.isEmpty(value)) {
                return 0f;
            } else if (value.equals("null")) {
                return 0f;
            }
        } catch (Exception ignore) {
        }
        try {
            return jsonElement.getAsFloat();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
