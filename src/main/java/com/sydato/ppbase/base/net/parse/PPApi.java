package com.sydato.ppbase.base.net.parse;

public interface PPApi extends IApi<ResponseData> {

    /**
     * A result callback of any data type, for the request utilities that take an IApi.
     */
    interface Listener<T> extends IApi<T> {
    }
}
