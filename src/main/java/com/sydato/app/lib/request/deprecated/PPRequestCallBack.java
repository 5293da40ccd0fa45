package com.sydato.app.lib.request.deprecated;

/**
 * Answer of an asynchronous old-API request: the "data" of a code-200 reply, or the code and
 * message of any other reply (-1 for a network or parse failure).
 */
public abstract class PPRequestCallBack<T> extends PPResultType {

    public abstract void onSuccess(T data);

    public abstract void onError(int code, String msg);
}
