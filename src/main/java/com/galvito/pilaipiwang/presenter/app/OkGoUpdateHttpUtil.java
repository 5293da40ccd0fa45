/*
 * Implements the upgrade module's HttpManager download by fetching a URL with OkGo into a file
 * with the given directory and name, then passing progress, the finished file or an error text to
 * the listener.
 */
package com.galvito.pilaipiwang.presenter.app;

import com.galvito.ui.upgrade.HttpManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * The upgrade's downloads over OkGo.
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    @Override
    public void download(String url, String dir, String fileName, final DownloadListener listener) {
        OkGo.<File>get(url).execute(new FileCallback(dir, fileName) {
            @Override
            public void onSuccess(Response<File> response) {
                listener.onDone(response.body());
            }

            @Override
            public void onError(Response<File> response) {
                Throwable e = response.getException();
                // When the failed response carries no exception, a fixed text is sent instead, so
                // the listener still receives a reason.
                listener.onError(e == null ? "download failed" : e.getMessage());
            }

            @Override
            public void downloadProgress(Progress progress) {
                // OkGo reports the progress fraction as a share of the whole download, from 0 to
                // 1.
                listener.onProgress(progress.fraction);
            }
        });
    }
}
