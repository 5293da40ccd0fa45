package com.sydato.ppbase.base.net.parse;

public interface PPApi extends IApi<ResponseData> {

    /** Callers implement either onResponse or getResult: the answer reaches getResult unless onResponse is overridden. */
    @Override
    default void onResponse(ResponseData response) {
        getResult(response);
    }

    default void getResult(ResponseData response) {
    }

    /** A callback of any answer type, for the callers that name it here. */
    interface Listener<T> extends IApi<T> {
    }
}
