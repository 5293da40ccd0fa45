/*
 * Generic callback with only a success path, receiving the result of type T.
 */
package com.galvito.pilaipiwang.model.listener;

public interface CallBack<T> {

    void onSuccess(T data);

}
