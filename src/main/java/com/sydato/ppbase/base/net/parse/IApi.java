/*
 * Single-method callback that receives a response already converted to T.
 */
package com.sydato.ppbase.base.net.parse;

public interface IApi<T> {
    void onResponse(T response);
}
