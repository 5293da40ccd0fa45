// Stand-in for Aliyun OSS Android SDK v1's upload callback (the served 2.x SDK no longer has it): the
// app's own OssManager reports an upload's progress, success or failure through it.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface SaveCallback {
    void onProgress(String objectKey, int byteCount, int totalSize);
    void onFailure(String objectKey, OSSException ossException);
    void onSuccess(String objectKey);
}
