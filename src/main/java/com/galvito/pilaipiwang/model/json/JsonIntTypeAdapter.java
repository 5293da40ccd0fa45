/*
 * Gson deserializer for Integer that never throws: empty text, the text "null", text
 * VerifyUtil.isInteger rejects, or any exception all give 0.
 */
package com.galvito.pilaipiwang.model.json;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sydato.app.lib.utils.VerifyUtil;

import java.lang.reflect.Type;

/**
 * 封装的Integer解析器
 */
public class JsonIntTypeAdapter implements JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            String value = jsonElement.getAsString();
            if (TextUtils.isEmpty(value)) {
                return 0;
            } else if (value.equals("null")) {
                return 0;
            } else if (VerifyUtil.isInteger(value)) {
                // Only text that passed the VerifyUtil check reaches the real conversion.
                return jsonElement.getAsInt();
            }
            return 0;
        } catch (Exception ignore) {
            return 0;
        }
    }
}
