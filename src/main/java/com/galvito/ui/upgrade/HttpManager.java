package com.galvito.ui.upgrade;

import java.io.File;

/**
 * Downloads the new apk for the upgrade; the app gives its own network stack.
 */
public interface HttpManager {

    void download(String url, String dir, String fileName, DownloadListener listener);

    interface DownloadListener {
        void onProgress(float fraction);

        void onDone(File file);

        void onError(String msg);
    }
}
