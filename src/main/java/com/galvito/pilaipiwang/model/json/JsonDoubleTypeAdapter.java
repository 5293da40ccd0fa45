package com.galvito.pilaipiwang.model.json;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * 封装的Double解析器
 */
public class JsonDoubleTypeAdapter implements JsonDeserializer<Double> {

    @Override
    public Double deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Empty text or the literal string "null" gives 0.0 instead of a parse error.
        try {
            String value = jsonElement.getAsString();
            if (TextUtils.isEmpty(value)) {
                return 0d;
            } else if (value.equals("null")) {
                return 0d;
            }
        } catch (Exception ignore) {
        }
        try {
            // Other values use Gson's double conversion, so non-numeric text such as "abc" ends in
            // a JsonSyntaxException.
            return jsonElement.getAsDouble();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
