package com.sydato.app.lib.request.gson.typebuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Keeps a generic type from erasure: an anonymous or named subclass such as
 * {@code new TypeToken<List<Goods>>(){}} gives it through getType, for any depth of subclassing.
 */
public abstract class TypeToken<T> {

    private final Type type;

    protected TypeToken() {
        Class<?> cls = getClass();
        while (cls.getSuperclass() != TypeToken.class) {
            cls = cls.getSuperclass();
        }
        Type superType = cls.getGenericSuperclass();
        if (!(superType instanceof ParameterizedType)) {
            throw new IllegalStateException("TypeToken needs a type argument");
        }
        type = ((ParameterizedType) superType).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
