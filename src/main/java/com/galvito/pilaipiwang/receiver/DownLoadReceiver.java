/*
 * Tracks one pending update download in static fields and, when the system reports a finished
 * download, checks the file and starts the install. sendRequestId broadcasts the request id and
 * the VersionUpdate to this receiver under an action limited to the app's own package, and the
 * first branch of onReceive stores the id, the expected MD5 and the hint text. The
 * ACTION_DOWNLOAD_COMPLETE branch then resolves the file for the stored id and hashes it. If the
 * hash matches, it launches the installer; otherwise it shows the hint, deletes the file and
 * clears the "app_version_code" preferences. The id must be stored before the completion broadcast
 * arrives, or that completion is ignored.
 */
package com.galvito.pilaipiwang.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvito.pilaipiwang.model.user.VersionUpdate;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.FileUtils;
import com.sydato.app.lib.utils.IntentUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 使用系统自带的下载服务进行下载
 */
public class DownLoadReceiver extends BroadcastReceiver {
    private final static String TAG = "DownLoadReceiver";

    /**
     * -1 means no download is being tracked. The fields are static, so the values are shared by
     * every instance of this receiver between the two broadcasts.
     */
    private static long mCurrentRequestId = -1;
    public final static String DOWN_LOAD_REQUESTID_ACTION = "com.galvito.pilaipiwang.donwload.requestid";
    private final static String REQUEST_ID = "request_id";
    private final static String REQUEST_VERSION_INFO = "version_info";

    /**
     * Expected hash taken from VersionUpdate.getMD5(), compared with the hash of the downloaded
     * file.
     */
    private static String mCurrentMD5;
    private static String hintString;
    public static final int NOTIFI_ID = 12;

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        switch (intent.getAction()) {
            case DOWN_LOAD_REQUESTID_ACTION:
                if (intent.hasExtra(REQUEST_ID)) {
                    mCurrentRequestId = intent.getLongExtra(REQUEST_ID, -1);
                    VersionUpdate versionUpdate = (VersionUpdate) intent.getSerializableExtra(REQUEST_VERSION_INFO);
                    mCurrentMD5 = versionUpdate.getMD5();
                    hintString = versionUpdate.getSafeString();
                }
                break;

            case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // While no id is stored, every completion broadcast is skipped, including those
                // for downloads this app did not start through sendRequestId.
                if (mCurrentRequestId != -1 && manager != null) {
                    Uri downLoadUri = manager.getUriForDownloadedFile(mCurrentRequestId);
                    if (downLoadUri != null) {
                        try {
                            File file = new File(FileUtils.uri2FilePath(context, downLoadUri));
                            String currentMD5 = StringUtil.getMd5ByFile(file);
                            // Both hashes must be non-empty and equal. An empty expected MD5
                            // counts as a mismatch, so the file is deleted instead of installed.
                            if (!TextUtils.isEmpty(currentMD5) && !TextUtils.isEmpty(mCurrentMD5) && mCurrentMD5.equals(currentMD5)) {
                                notificationInstanll(context, downLoadUri);
                                context.startActivity(IntentUtil.installApk(file, context));
                            } else {
                                if (!TextUtils.isEmpty(hintString)) {
                                    PPToast.show(hintString);
                                }
                                // Deleting the file and clearing "app_version_code" removes the
                                // request id that DownLoadService saved under the version code.
                                // Its next start then takes the fresh-download branch instead of
                                // reusing this result.
                                FileUtils.deleteFile(file);
                                new SharedPreferencesHelper(context, "app_version_code").clear();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reset after each handled completion, whether or not a file URI was found, so
                    // a later unrelated completion is not matched against stale data.
                    mCurrentRequestId = -1;
                    mCurrentMD5 = null;
                    hintString = null;
                }
                break;
        }
    }

    private void notificationInstanll(Context context, Uri uri) {
    }

    public static void sendRequestId(Context context, long requestId, VersionUpdate versionUpdate) {
        Intent receiver = new Intent(DOWN_LOAD_REQUESTID_ACTION);
        // setPackage keeps the broadcast inside this app, so only this app's receiver gets the id
        // and expected MD5.
        receiver.setPackage(context.getPackageName());
        receiver.putExtra(REQUEST_ID, requestId);
        receiver.putExtra(REQUEST_VERSION_INFO, versionUpdate);
        context.sendBroadcast(receiver);
    }
}
