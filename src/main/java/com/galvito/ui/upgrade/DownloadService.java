/*
 * Runs the upgrade download as a started service. start packs the UpdateAppBean into the Intent,
 * and onStartCommand hands the URL, folder and file name to the HttpManager that UpdateAppManager
 * keeps in a static field. The download callbacks either install the file or report the error,
 * then stop this start. An UpdateAppManager must have been built with an HttpManager first, or
 * each start ends at once.
 */
package com.galvito.ui.upgrade;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Downloads the upgrade apk through the HttpManager the app gave UpdateAppManager, then opens
 * the installer on it.
 */
public class DownloadService extends Service {

    private static final String KEY_BEAN = "update_app_bean";

    public static void start(Context context, UpdateAppBean bean) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(KEY_BEAN, bean);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        UpdateAppBean bean = intent == null ? null : (UpdateAppBean) intent.getSerializableExtra(KEY_BEAN);
        HttpManager httpManager = UpdateAppManager.sHttpManager;
        // There is nothing to download. stopSelf with this startId ends the service only if no
        // later start is still pending.
        if (bean == null || httpManager == null || TextUtils.isEmpty(bean.getApkFileUrl())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String dir = bean.getTargetPath();
        if (TextUtils.isEmpty(dir)) {
            dir = getCacheDir().getAbsolutePath();
        }
        // For example, newVersion 2.1.0 gives pilaipiwang_2.1.0.apk, and a null version gives
        // pilaipiwang_new.apk.
        String fileName = "pilaipiwang_" + (bean.getNewVersion() == null ? "new" : bean.getNewVersion()) + ".apk";
        httpManager.download(bean.getApkFileUrl(), dir, fileName, new HttpManager.DownloadListener() {
            @Override
            public void onProgress(float fraction) {
            }

            @Override
            public void onDone(File file) {
                install(file);
                stopSelf(startId);
            }

            @Override
            public void onError(String msg) {
                UpdateAppManager.onException(new RuntimeException(msg));
                stopSelf(startId);
            }
        });
        // If the system kills the service mid-download, it is not restarted, so the upgrade has to
        // be started again.
        return START_NOT_STICKY;
    }

    private void install(File apk) {
        if (apk == null || !apk.exists()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N a file: Uri cannot be handed to another app, so a FileProvider
                // Uri is used. Its authority is the package name, which the manifest's provider
                // must declare.
                uri = FileProvider.getUriForFile(this, getPackageName(), apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            UpdateAppManager.onException(e);
        }
    }
}
