// Stand-in for the Easemob chat SDK 2.x (its server can't be had here): result of a login or download.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
