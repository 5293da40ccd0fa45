/*
 * An activity that asks the user to turn on the overlay permission needed for a small live window.
 * onCreate posts a delayed message, and the Handler then shows a DefaultDialog that cannot be
 * cancelled. "开启" dismisses the dialog and opens the settings intent from IntentUtil for a result.
 * "取消" and the returned result both call exit, which dismisses and then finishes through delayed
 * messages. On return, if overlays are allowed, a LiveEvent(35) is posted on EventBus.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.galvito.pilaipiwang.model.live.LiveEvent;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.util.catche.SPUtils;
import com.sydato.app.lib.utils.IntentUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;

public class LivePermissionDialog extends BaseActivity {

    private static final int REQUEST_CODE_WINDOW_PERMISSION = 100;

    private static final int MESSAGE_TYPE_SHOW_DIALOG = 1;
    private static final int MESSAGE_TYPE_DIMISS_DIALOG = 2;
    private static final int MESSAGE_TYPE_FINISH_ACTIVITY = 3;

    private DefaultDialog defaultDialog;

    /**
     * Built on the main thread during activity creation, so messages run there. Returning false
     * also lets the Handler's own handleMessage see them.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TYPE_DIMISS_DIALOG:
                    if (defaultDialog != null) {
                        defaultDialog.dismiss();
                    }
                    break;
                case MESSAGE_TYPE_SHOW_DIALOG:
                    showPermissionDialog();
                    break;
                case MESSAGE_TYPE_FINISH_ACTIVITY:
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog appears 300 ms after creation.
        mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_SHOW_DIALOG, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Pending show and dismiss messages are dropped on destroy.
            mHandler.removeMessages(MESSAGE_TYPE_SHOW_DIALOG);
            mHandler.removeMessages(MESSAGE_TYPE_DIMISS_DIALOG);
        }
    }

    private void showPermissionDialog() {
        defaultDialog = new DefaultDialog(this);
        defaultDialog.setCanceledOnTouchOutside(false);
        // Both outside taps and back are blocked, so the user must press one of the two buttons.
        defaultDialog.setCancelable(false);
        defaultDialog.setTitle("提示");
        defaultDialog.setMessage("直播小窗需要在应用设置中开启悬浮窗权限，是否前往开启权限");
        defaultDialog.setOkButton("开启", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultDialog.dismiss();
                Intent intent = IntentUtil.openAppOverlayPermission(LivePermissionDialog.this);
                // If no activity can handle the settings intent, the activity finishes at once,
                // without the delayed exit.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_CODE_WINDOW_PERMISSION);
                } else {
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        defaultDialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Every dismiss sets the flag, including the one in the "开启" handler and the one from
        // exit, so it is recorded whichever button is pressed.
        defaultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SPUtils.setBoolean("CACHE_HAS_SHOW_WINDOW_DIALOG", true);
            }
        });
        defaultDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and the permission is read directly. canDrawOverlays exists only
        // from API 23, hence the version check; below that, no event is posted.
        if (requestCode == REQUEST_CODE_WINDOW_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            // 通知已经获取权限
            LiveEvent event = new LiveEvent(35);
            EventBus.getDefault().post(event);
        }
        // Runs for every request code and outcome, so the activity always closes after any result.
        exit();
    }

    private void exit() {
        // The dialog is dismissed at 50 ms and the activity finishes at 200 ms, so the dialog is
        // gone before the finish.
        mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_DIMISS_DIALOG, 50);
        mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_FINISH_ACTIVITY, 200);
    }

}
