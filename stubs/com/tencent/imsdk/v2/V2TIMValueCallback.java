// Stand-in for the Tencent IM SDK v2 (its server can't be had here): result of a call that gives a value.
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
