// Stand-in for the Tencent IM SDK v2 (its server can't be had here): result of downloading a message's file.
package com.tencent.imsdk.v2;

public interface V2TIMDownloadCallback {
    void onProgress(V2TIMElem.V2ProgressInfo progressInfo);

    void onSuccess();

    void onError(int code, String desc);
}
