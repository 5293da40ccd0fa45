/*
 * Runs the app-upgrade flow for a VersionUpdate passed in the "upgrade_info" extra. On resume it
 * shows a prompt. Accepting either downloads the APK here with a progress dialog or hands the
 * update to DownLoadService. LiveEvent messages from EventBus can also start the in-place download
 * or close the screen. A finished download is MD5-checked on a worker thread, which reports back
 * through mHandler so that installing or finishing happens on the main thread. isRuning, set in
 * onResume and cleared in onPause, decides whether dialogs are shown or cancelled. Declining a
 * forced update leaves the app through exitApp; otherwise the activity only finishes.
 */
package com.galvito.pilaipiwang.ui.activity.upgrade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.belreren.net.FileDownloadAsyncTask;
import com.badoo.mobile.util.WeakHandler;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.LiveEvent;
import com.galvito.pilaipiwang.model.user.VersionUpdate;
import com.galvito.pilaipiwang.service.DownLoadService;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.chat.EMChatBaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.sydato.app.biz.base.utils.PPFileManager;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.IntentUtil;
import com.sydato.app.lib.utils.StorageUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.FileNotFoundException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForceUpgradeActivity extends EMChatBaseActivity {

    private static final String TAG = "ForceUpgradeActivity";

    //区分操作的条件
    private static final int MD5_SUCCESS = 1;
    private static final int MD5_ERROR = 2;
    /**
     * SHOW_UPDATE_DIALOG is posted from onResume and FINISH from the event handler; onDestroy
     * removes both, while the MD5 codes come from the checksum thread in installApk.
     */
    private static final int SHOW_UPDATE_DIALOG = 3;
    private static final int FINISH = 4;
    private VersionUpdate mVersionUpdate;
    /**
     * Set by installApk before the checksum thread starts, and read by the MD5_SUCCESS case to
     * build the install intent.
     */
    private File mFile;
    private String mCurrentFileMD5;

    /**
     * The current in-activity download; a retry replaces it, and onDestroy and exitApp cancel it
     * if it is still active.
     */
    private FileDownloadAsyncTask mTask;
    //当前Activity是否在运行判断
    private boolean isRuning;

    /**
     * Non-null once the prompt has been built, which keeps onResume from opening a second prompt.
     */
    private DefaultDialog mUpdatedialog;
    /**
     * Constructed with the activity on the main thread, so every case below runs on the UI thread
     * even when posted from the checksum thread.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                //md5校验成功，执行安装流程
                case MD5_SUCCESS:
                    // The screen finishes first, then the installer intent for the downloaded file
                    // is started.
                    finish();
                    Intent intent = IntentUtil.installApk(mFile, ForceUpgradeActivity.this);
                    startActivity(intent);
                    break;
                //MD5校验失败，提示校验错误
                case MD5_ERROR:
                    // The message comes from the update data and is shown only if non-empty, after
                    // the screen has finished.
                    String message = mVersionUpdate.getSafeString();
                    finish();
                    if (!TextUtils.isEmpty(message)) {
                        PPToast.show(message);
                    }
                    break;
                case SHOW_UPDATE_DIALOG:
                    showUpdateDialog();
                    break;
                case FINISH:
                    finish();
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        EventBus.getDefault().register(this);
        // Can be null if the extra is missing; showUpdateDialog then shows a toast, and event type
        // 20 is ignored.
        mVersionUpdate = (VersionUpdate) getIntent().getSerializableExtra("upgrade_info");
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRuning = true;
        // A new message is posted on every resume. If the activity pauses within the 300 ms delay,
        // showUpdateDialog sees isRuning false and returns, and the next resume posts again.
        mHandler.sendEmptyMessageDelayed(SHOW_UPDATE_DIALOG, 300);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRuning = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent event) {

        int eventType = event.getEventType();
        // Type 20 starts the same in-activity download as the OK button with update type 1. Type
        // 19 shows a background-download toast and finishes after 100 ms.
        if (eventType == 20) {
            if (mVersionUpdate == null) return;
            startUpgrade(mVersionUpdate.getUpdatePath());

        } else if (eventType == 19) {
            PPToast.show("apk安装包正在后台下载中...");
            mHandler.sendEmptyMessageDelayed(FINISH, 100);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeMessages(SHOW_UPDATE_DIALOG);
        mHandler.removeMessages(FINISH);
        // cancel(true) may interrupt a download that is still running.
        if (mTask != null && !mTask.isCancelled()) {
            mTask.cancel(true);
        }
    }


    private void showUpdateDialog() {
        // Exits if paused or if the prompt already exists, so at most one prompt is built per
        // activity instance.
        if (!isRuning || mUpdatedialog != null) return;

        if (mVersionUpdate == null) {
            PPToast.show("VersionUpdate 对象为空，请联系客服");
            return;
        }

        mUpdatedialog = new DefaultDialog(this, R.layout.dialog_update_new_dialog);
        mUpdatedialog.setTitle("检测到新版本");
        // 设置消息显示
        mUpdatedialog.setMessage(mVersionUpdate.getUpdataDetail());
        // 设置按钮
        mUpdatedialog.setOkButton("立即下载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdatedialog.dismiss();
                // Update type 1 downloads in this activity; any other value hands the whole
                // VersionUpdate to DownLoadService.
                if (mVersionUpdate.getUpdateType() == 1) {
                    startUpgrade(mVersionUpdate.getUpdatePath());
                } else {
                    DownLoadService.startDownLoad(ForceUpgradeActivity.this, mVersionUpdate);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mUpdatedialog.setCancelButton("稍后再说", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdatedialog.cancel();
                // After 300 ms, a forced update leaves the app and any other update just closes
                // this screen.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mVersionUpdate.isForced()) {
                            exitApp();
                        } else {
                            finish();
                        }
                    }
                }, 300);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mUpdatedialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside tap closes the prompt, so one of the two buttons must be
        // chosen.
        mUpdatedialog.setCancelable(false);
        mUpdatedialog.show();
    }

    private void startUpgrade(String updatePath) {
        if (StorageUtil.externalStorageWriteable() == true) {
            File apkDir = PPFileManager.getCacheDir();
            // The file name is the URL's last path segment: an update path ending in
            // /files/app.apk is saved as apk/app.apk under the cache directory, and any query
            // string is dropped.
            final File apkFile = new File(apkDir, File.separator + "apk"
                    + File.separator + Uri.parse(updatePath).getLastPathSegment());
            PPLog.d(TAG, apkFile.toString());

            final ProgressDialog dialog = new ProgressDialog(ForceUpgradeActivity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMax(100);
            dialog.setTitle("新版本下载中");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // As with the prompt, a forced update exits the app and a non-forced one only
                    // finishes.
                    if (isRuning) {
                        dialog.cancel();
                    }
                    if (mVersionUpdate.isForced()) {//强制更新，退出应用
                        exitApp();
                    } else {
                        finish();
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            // The download starts even when paused; only the dialog is skipped.
            if (isRuning) {
                dialog.show();
            }
            mTask = new FileDownloadAsyncTask(updatePath, apkFile, new FileDownloadAsyncTask.FileDownloadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {
                    // Progress goes straight into the dialog, whose maximum was set to 100.
                    dialog.setProgress(progress);
                }

                @Override
                public void onFinish() {
                    // The checksum starts whether or not the activity is running; only the dialog
                    // cancel depends on isRuning.
                    installApk(apkFile);
                    if (isRuning) {
                        dialog.cancel();
                    }
                }

                @Override
                public void onFail() {
                    if (isRuning) {
                        // When paused, a failure shows no retry dialog and the progress dialog is
                        // left as is.
                        downloadFail();
                        dialog.cancel();
                    }
                }

                @Override
                public void onCancelled() {
                    if (isRuning) {
                        dialog.cancel();
                    }
                }
            });
            mTask.execute();
        } else {
            Toast.makeText(ForceUpgradeActivity.this,
                    "无法下载文件,请检查存储卡是否正常!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Retry calls startUpgrade again, which creates a new progress dialog and a new task. Exit
     * always calls exitApp, whether or not the update is forced.
     */
    private void downloadFail() {
        AlertDialog.Builder ADbuilder = new AlertDialog.Builder(this);
        AlertDialog dialog = ADbuilder.setTitle("重试").setMessage("下载失败,请重试!")
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        exitApp();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        startUpgrade(mVersionUpdate.getUpdatePath());
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Cancels any download, then brings MainActivity to the front with FLAG_ACTIVITY_CLEAR_TOP,
     * clearing activities above it. It passes the "action_system_exit" extra for MainActivity to
     * act on, then finishes this screen.
     */
    public void exitApp() {
         if (mTask != null && !mTask.isCancelled()) {
         mTask.cancel(true);
         }

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("action_system_exit", 9999);
        startActivity(intent);
        finish();
    }

    private void installApk(final File file) {
        mFile = file;
        // Hashing the file runs off the main thread; only the result code crosses back through
        // mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mCurrentFileMD5 = StringUtil.getMd5ByFile(mFile);
                    //判断MD5是否成功
                    String mVersionMd5 = mVersionUpdate.getMD5();
                    // An update with no expected MD5 is treated as verified; otherwise the hashes
                    // must match exactly. If the file is missing, the stack trace is printed and
                    // no message is sent, so nothing further happens.
                    if (TextUtils.isEmpty(mVersionMd5)) {
                        mHandler.sendEmptyMessage(MD5_SUCCESS);
                    } else {
                        if (mVersionMd5.equals(mCurrentFileMD5)) {
                            mHandler.sendEmptyMessage(MD5_SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(MD5_ERROR);
                        }
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
