/*
 * Receives the "check new version" broadcast carrying a VersionUpdate and opens
 * ForceUpgradeActivity with the same payload. It does so only when the update is forced or when
 * the broadcast was flagged as coming from the settings screen's update check.
 */
package com.galvito.pilaipiwang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvito.pilaipiwang.model.user.VersionUpdate;
import com.galvito.pilaipiwang.ui.activity.upgrade.ForceUpgradeActivity;
import com.sydato.app.lib.log.PPLog;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * 升级接收，接收系统弹框更新消息
 *
 */

public class UpgradeBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "UpgradeBroadcastReceiver";

    public static final String BROADCAST_PERMISSION = "com.pipi.permission.UPGRADE_BROADCAST_PERMISSION";// 创建一个权限

    public static final String BROADCAST_ACTION_APP_UPGRADE_CHECK_NEW = "com.pipi.receiver.action.app.upgrade.check.new";// 检测App是否需要更新

    /**
     * One key serves both to read the VersionUpdate from the broadcast and to hand it to
     * ForceUpgradeActivity.
     */
    public static final String INTENT_BROADCAST_ACTION_APP_UPGRADE_CHECK_NEW = "upgrade_info";// 传数据的key值
    public static final String APP_SETTING_UPDATE="app_setting_update";//设置中检查更新

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        String action = intent.getAction();
        PPLog.d(TAG,"action:"+action);
        if (BROADCAST_ACTION_APP_UPGRADE_CHECK_NEW.equals(action)) {
            VersionUpdate versionUpdate = (VersionUpdate) intent.getSerializableExtra(INTENT_BROADCAST_ACTION_APP_UPGRADE_CHECK_NEW);
            // A broadcast without a VersionUpdate payload is ignored.
            if (versionUpdate == null) {
                return;
            }
            boolean isAppSettingUpdate = intent.getBooleanExtra(APP_SETTING_UPDATE, false);
            // A non-forced update reaches the activity only when APP_SETTING_UPDATE is true;
            // otherwise the broadcast has no effect.
            if (versionUpdate.isForced() || isAppSettingUpdate) {
                Intent startIntent = new Intent(context, ForceUpgradeActivity.class);
                startIntent.putExtra(INTENT_BROADCAST_ACTION_APP_UPGRADE_CHECK_NEW, versionUpdate);
                // NEW_TASK is needed because the activity is started from a receiver's Context
                // rather than from an Activity.
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startIntent);
            }
        }
    }
}
