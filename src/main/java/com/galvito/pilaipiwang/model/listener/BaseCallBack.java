/*
 * Generic callback with a success path carrying the result and an error path carrying an int state
 * code.
 */
package com.galvito.pilaipiwang.model.listener;

public interface BaseCallBack<T> {

    void onSuccess(T data);

    void onError(int state);

}
