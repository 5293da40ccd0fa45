/*
 * Gson deserializer for Boolean: empty text and the literal text "null" become false, and
 * everything else goes to Gson's own boolean conversion.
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
 * 封装的boolean解析器
 */
public class JsonBooleanTypeAdapter implements JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Reading a non-primitive element as a string can throw; that is swallowed so the
        // conversion below still runs.
        try {
            String value = jsonElement.getAsString();
            if (TextUtils.isEmpty(value)) {
                return false;
            } else if (value.equals("null")) {
                return false;
            }
        } catch (Exception ignore) {
        }
        try {
            // A string goes through Boolean.parseBoolean, so "TRUE" gives true but "1" gives
            // false.
            return jsonElement.getAsBoolean();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
