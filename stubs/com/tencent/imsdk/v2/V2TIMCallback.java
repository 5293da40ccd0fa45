// Stand-in for the Tencent IM SDK v2 (its server can't be had here): result of a call without a value.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
