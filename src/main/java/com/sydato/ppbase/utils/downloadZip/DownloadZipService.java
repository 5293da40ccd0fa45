/*
 * Each start request downloads its intent's data URL asynchronously on OkHttp's thread, streams
 * the body into a file in the hot update folder named after the URL's last path segment, and stops
 * itself with that request's startId. A missing intent or URL stops it at once. Failures are only
 * logged, and a file that failed while being written is deleted.
 */
package com.sydato.ppbase.utils.downloadZip;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.sydato.app.lib.log.PPLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载压缩包——服务: fetches the zip the start intent's data names into the hot update folder
 * (Constants.BLACKTECH_HOT_UPDATE_FILE_PATH), then stops. MainActivity stops it on exit.
 */
public class DownloadZipService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            // stopSelf(startId) stops the service only if no later start request has come, so
            // downloads still running are not cut off.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Request request = new Request.Builder().url(uri.toString()).build();
        // A new client for each request; connecting may take 20 seconds, the other timeouts keep
        // OkHttp's defaults.
        new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PPLog.d("DownloadZipService", "下载失败 " + e);
                stopSelf(startId);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    PPLog.d("DownloadZipService", "下载失败 " + response.code());
                    response.close();
                    stopSelf(startId);
                    return;
                }
                File dir = new File(Constants.BLACKTECH_HOT_UPDATE_FILE_PATH);
                dir.mkdirs();
                // Without a last segment a fixed name plus the temp suffix is used; an existing
                // file of that name is overwritten.
                String name = uri.getLastPathSegment() == null ? "download" + Constants.UXUE_TEMP_FILE_SUFFIX : uri.getLastPathSegment();
                File file = new File(dir, name);
                try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    PPLog.d("DownloadZipService", "下载失败 " + e);
                    file.delete();
                } finally {
                    // Closing in finally releases the response on success and on failure alike,
                    // before the service is stopped.
                    response.close();
                    stopSelf(startId);
                }
            }
        });
        // Not sticky: if the process is killed, the system does not restart the service to redo
        // this download.
        return START_NOT_STICKY;
    }
}
