package com.sydato.app.lib.request.deprecated;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A callback that is itself the type PPResult&lt;T&gt;, T taken from the type argument its
 * (anonymous) subclass gives, so that the old PPRequest can hand the callback to Gson as the type
 * to parse.
 */
abstract class PPResultType implements ParameterizedType {

    @Override
    public Type[] getActualTypeArguments() {
        Type superType = getClass().getGenericSuperclass();
        while (!(superType instanceof ParameterizedType)) {
            if (!(superType instanceof Class) || superType == Object.class) {
                return new Type[]{Object.class};
            }
            superType = ((Class<?>) superType).getGenericSuperclass();
        }
        return ((ParameterizedType) superType).getActualTypeArguments();
    }

    @Override
    public Type getRawType() {
        return PPResult.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
