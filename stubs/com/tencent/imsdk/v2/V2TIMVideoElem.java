// Stand-in for the Tencent IM SDK v2 (its server can't be had here): a video message; its URL is the local video file.
package com.tencent.imsdk.v2;

import android.net.Uri;

import java.io.File;

public class V2TIMVideoElem extends V2TIMElem {
    private final String videoPath;

    V2TIMVideoElem(String videoPath) {
        this.videoPath = videoPath;
    }

    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        String url = Uri.fromFile(new File(videoPath)).toString();
        IMServerStandIn.post(() -> callback.onSuccess(url));
    }
}
