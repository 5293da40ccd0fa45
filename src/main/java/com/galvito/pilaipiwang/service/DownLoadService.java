/*
 * Starts or resumes an APK download through the system DownloadManager, remembering its request id
 * in the "app_version_code" preferences under the version code. startDownLoad passes a
 * VersionUpdate. onStartCommand looks up the id saved for that version: with none, it clears the
 * preferences, enqueues a download, tells DownLoadReceiver the id and expected MD5, and saves the
 * id. With one, it queries the status. A successful download whose MD5 matches is installed, and a
 * failed one is enqueued again. Other statuses leave the system download running, and
 * DownLoadReceiver handles its completion.
 */
package com.galvito.pilaipiwang.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import com.galvito.pilaipiwang.model.live.LiveEvent;
import com.galvito.pilaipiwang.model.user.VersionUpdate;
import com.galvito.pilaipiwang.receiver.DownLoadReceiver;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.FileUtils;
import com.sydato.app.lib.utils.IntentUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 使用系统的 DownloadManager 下载更新包
 */
public class DownLoadService extends Service {

    private final static String TAG = "DownLoadService";

    private final static String DOWN_LOAD_INFO = "down_load_url";

    /**
     * Replaced by each start command; used only within that command.
     */
    private VersionUpdate versionUpdate;

    private DownloadManager downloadManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Returns the new request id, or 0 when enqueueing throws. One LiveEvent is posted on success
     * and another on failure, so listeners can tell the outcomes apart.
     */
    private int download(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        request.setVisibleInDownloadsUi(true);
        long requestId = 0;
        try {
            // The APK goes to "pilaipiwang/pilaipiwang.apk" in the app's external files directory.
            // Any exception here or from enqueue is caught below and reported as 0.
            request.setDestinationInExternalFilesDir(getApplicationContext(), "pilaipiwang", "pilaipiwang.apk");
            requestId = downloadManager.enqueue(request);
            EventBus.getDefault().post(new LiveEvent(19));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new LiveEvent(20));
            return 0;
        }

        return (int) requestId;
    }


    /**
     * Returns COLUMN_STATUS for the id, or -1 when there is no cursor or no row, for example if
     * the download was removed. -1 matches no case in onStartCommand's switch, so nothing happens
     * then.
     */
    private int query(long requestId) {
        int status = -1;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(requestId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                cursor.close();
            }
        }
        return status;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        if (intent != null) {
            if (intent.hasExtra(DOWN_LOAD_INFO)) {
                if (downloadManager != null) {
                    this.versionUpdate = (VersionUpdate) intent.getSerializableExtra(DOWN_LOAD_INFO);
                    SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(this, "app_version_code");
                    // The key is the version code as text, so a stored id belongs to one version
                    // only. A result of 0 is taken as "no download yet".
                    int requestId = sharedPreferencesHelper.getInt(String.valueOf(versionUpdate.getVersionCode()));
                    if (requestId == 0) {
                        // Clearing first drops ids saved for other versions, so the preferences
                        // hold at most the entry for the current version.
                        sharedPreferencesHelper.clear();
                        int mRequestId = download(versionUpdate.getUpdatePath());
                        // The receiver is told the id before the download can complete, so it has
                        // the expected MD5 when ACTION_DOWNLOAD_COMPLETE arrives.
                        DownLoadReceiver.sendRequestId(this, mRequestId, versionUpdate);
                        // An id of 0 means enqueueing failed. Nothing is saved, so the next start
                        // tries a fresh download again.
                        if (mRequestId != 0) {
                            sharedPreferencesHelper.saveInt(String.valueOf(versionUpdate.getVersionCode()), mRequestId);
                        }
                    } else {
                        int status = query(requestId);
                        switch (status) {
                            case DownloadManager.STATUS_SUCCESSFUL:
                                Uri uri = downloadManager.getUriForDownloadedFile(requestId);
                                if (uri != null) {
                                    try {
                                        File file = new File(FileUtils.uri2FilePath(this, uri));
                                        // On a match the installer is launched; otherwise the
                                        // VersionUpdate's hint text is shown. Both paths clear the
                                        // saved id, so the next start downloads again.
                                        if (StringUtil.getMd5ByFile(file).equals(versionUpdate.getMD5())) {
                                            startActivity(IntentUtil.installApk(file, this));
                                        } else {
                                            PPToast.show(versionUpdate.getSafeString());
                                        }
                                        sharedPreferencesHelper.clear();
                                    } catch (Exception e) {
                                        // Any exception from resolving, hashing or installing also
                                        // clears the saved id and shows the message.
                                        PPToast.show("安装失败，请到应用商店下载更新:" + e.getMessage());
                                        e.printStackTrace();
                                        sharedPreferencesHelper.clear();
                                    }
                                }
                                break;
                            case DownloadManager.STATUS_FAILED:
                                // A failed download is enqueued again, and the new id overwrites
                                // the stored one for this version code.
                                int mRequestId = download(versionUpdate.getUpdatePath());
                                DownLoadReceiver.sendRequestId(this, mRequestId, versionUpdate);
                                sharedPreferencesHelper.saveInt(String.valueOf(versionUpdate.getVersionCode()), mRequestId);
                                break;
                        }
                    }
                }
            }
        }

        // START_STICKY lets the system restart the service with a null intent, which the null
        // check at the top ignores.
        return Service.START_STICKY;
    }

    public static void startDownLoad(Context context, VersionUpdate versionUrl) {
        Intent intent = new Intent(context, DownLoadService.class);
        intent.putExtra(DOWN_LOAD_INFO, versionUrl);
        context.startService(intent);
    }
}
