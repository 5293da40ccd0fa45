/*
 * Runs background app commands that arrive as intents. The static start methods put an int command
 * code, plus any data, into an intent for this IntentService, and onHandleIntent switches on that
 * code. App start fires a server call with no listener. A push bind saves the bind info once the
 * server accepts it. An upgrade check compares the server's version code with the installed one
 * and broadcasts the result; on a successful response the same listener also refreshes the
 * category and attribute lists when the server's version of them is newer. That follow-up work
 * runs inside the API listeners, not in onHandleIntent.
 */
package com.galvito.pilaipiwang.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.AccountManager;
import com.galvito.pilaipiwang.db.AttributeHelper;
import com.galvito.pilaipiwang.model.goods.AttributeModel;
import com.galvito.pilaipiwang.model.user.PushBindInfo;
import com.galvito.pilaipiwang.model.user.VersionUpdate;
import com.galvito.pilaipiwang.net.AttributeServerApi;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.SettingServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.util.DeviceUtil;
import com.galvito.util.LogUtil;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AppService extends IntentService {
    final private static String TAG = "AppService";
    /**
     * Key of the int extra that selects the branch in onHandleIntent.
     */
    private final static String INTENT_COMMAND = "command";
    /**
     * Key of the Serializable PushBindInfo extra read by the push-bind branch.
     */
    private final static String INTENT_COMMAND_PUSH_BIND_INFO = "command_push_bind_info";
    /**
     * Boolean extra that startAppUpgradeCheck adds only when it is true, so an absent extra reads
     * as false.
     */
    private final static String COMMAND_SETTING_UPDATE = "command_setting_update";
    /**
     * Private preferences file holding the downloaded category list, the refresh timestamp and the
     * category/attribute version.
     */
    private final static String ATTR_PREFERENCES_NAME = "pipi_attr";
    private final static String CATE_LIST = "cate_list";
    private final static String CATE_ATTR_KEY = "cate_attr";
    /**
     * Wall-clock millis of the last successful attribute refresh; nothing in this class reads it
     * back.
     */
    private final static String TIMESTAMP = "attr_timestamp";

    /**
     * Reassigned on every intent. The upgrade check copies it into a local before sending, and its
     * listener reads that copy when the response arrives.
     */
    private boolean isSettingUpdate;

    /**
     * Each API client takes the service as its context when the instance is created.
     */
    private UserServerApi mOtherServerApi = new UserServerApi(this);
    private SettingServerApi mSettingServerApi = new SettingServerApi(this);
    private AttributeServerApi mAttrApi = new AttributeServerApi(this);


    /**
     * Command codes for the INTENT_COMMAND extra. An intent without it reads as -1, matches no
     * case and does nothing.
     */
    private final static int COMMAND_APPSTART = 1;              //启动app
    private final static int COMMAND_APP_UPGRADE_CHECK = 2;     //检查更新
    private final static int COMMAND_PUSH_BIND = 3;             //绑定Push到后台

    public AppService() {
        super("AppService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int command = intent.getIntExtra(INTENT_COMMAND, -1);
        isSettingUpdate = intent.getBooleanExtra(COMMAND_SETTING_UPDATE, false);
        switch (command) {
            case COMMAND_APPSTART:
                LogUtil.d(TAG, "appstart");
                // The null listener means the result of the app-start call is ignored.
                mOtherServerApi.appStart(null);
                break;
            case COMMAND_APP_UPGRADE_CHECK:
                LogUtil.d(TAG, "app upgrade check");
                final boolean settingUpdate = isSettingUpdate;
                // With no AccountManager instance the check is skipped and nothing is broadcast,
                // so receivers hear neither success nor failure.
                if (AccountManager.getInstance() != null) {
                    // The installed version code is sent with the request and read again in the
                    // listener for the comparison.
                    mSettingServerApi.checkVersionUpdate(DeviceUtil.getVsesionCode(this), new ApiListener<VersionUpdate>() {
                        @Override
                        public void onResponse(ApiResponse<VersionUpdate> response) {
                            if (response.hasError()) {
                                LogUtil.d(TAG, "error:" + response.getErrorMsg());
                                // A failed request gets a plain broadcast with no extras and no
                                // permission.
                                sendBroadcast(new Intent("com.pipi.receiver.action.app.upgrade.check.fail"));
                            } else {
                                VersionUpdate upgradeInfo = response.get();
                                // A successful response with a null body sends no broadcast and
                                // skips the attribute refresh.
                                if (upgradeInfo != null) {
                                    int newVersionCode = upgradeInfo.getVersion(); //新的版本号
                                    // The server's version code and name are stored before the
                                    // comparison, whether or not they are newer.
                                    AccountManager.getInstance().setAppVersionCode(newVersionCode);
                                    AccountManager.getInstance().setAppVersionName(upgradeInfo.getVersionName());
                                    int currentVersionCode = DeviceUtil.getVsesionCode(AppService.this); //当前版本号
                                    String downloadUrl = upgradeInfo.getUpdatePath();//下载地址

                                    // The comparison is strict. With installed 12 and server 13
                                    // the "new" broadcast goes out; with server 12 or lower the
                                    // "newest" one goes out.
                                    if (newVersionCode > currentVersionCode) {
                                        Intent intent = new Intent("com.pipi.receiver.action.app.upgrade.check.new");
                                        intent.putExtra("upgrade_info", upgradeInfo);
                                        if (settingUpdate) {
                                            // Receivers reading this extra with a default of false
                                            // see the same value whether or not it is present.
                                            intent.putExtra("app_setting_update", settingUpdate);
                                        }
                                        // Only this broadcast requires a permission, so only
                                        // receivers holding it get the upgrade info; the fail and
                                        // newest broadcasts are open.
                                        sendBroadcast(intent, "com.pipi.permission.UPGRADE_BROADCAST_PERMISSION");
                                    } else {
                                        sendBroadcast(new Intent("com.pipi.receiver.action.app.upgrade.check.newest"));
                                    }
                                    LogUtil.d(TAG, "currentVersionCode:" + currentVersionCode + "  newVersionCode:" + newVersionCode + " downloadUrl:" + downloadUrl + " isForce:" + upgradeInfo.isForced());

                                    // This check runs after either broadcast, so the attribute
                                    // refresh does not depend on whether an app update exists.
                                    final SharedPreferences mPreferences = getSharedPreferences(AppService.ATTR_PREFERENCES_NAME, MODE_PRIVATE);
                                    // The default of "0" means a first run refreshes whenever the
                                    // server reports any positive version.
                                    String cateAttrVer = mPreferences.getString(CATE_ATTR_KEY, "0");
                                    final String netVer = upgradeInfo.getCategoryAttrVer();

                                    // An empty category version from the server skips the refresh
                                    // entirely.
                                    if (!StringUtils.isEmpty(netVer)) {
                                        // Both versions are compared as ints, not as text. Stored
                                        // "9" against server "10" refreshes, and "10" against "10"
                                        // does not.
                                        if (Integer.parseInt(cateAttrVer) < Integer.parseInt(netVer)) {
                                            mAttrApi.getAttrList(new ApiListener<ParseJson>() {
                                                @Override
                                                public void onResponse(ApiResponse<ParseJson> response) {
                                                    if (!response.hasError()) {
                                                        final ParseJson perJson = response.get();
                                                        if (perJson != null) {
                                                            JSONArray cateObject;
                                                            JSONArray attrObject;
                                                            try {
                                                                // Both arrays are read before anything is written.
                                                                // If either lookup throws a JSONException, the catch
                                                                // below skips every write, so no partial refresh is
                                                                // stored.
                                                                cateObject = perJson.getJSONObject("3001").getJSONArray("data");
                                                                attrObject = perJson.getJSONObject("7").getJSONArray("data");
                                                                mPreferences.edit().putString(CATE_LIST, cateObject.toString()).commit();
                                                                Gson gson = new Gson();
                                                                // The anonymous TypeToken subclass keeps the generic
                                                                // element type, so Gson builds AttributeModel
                                                                // objects and not plain maps.
                                                                ArrayList<AttributeModel> attrList = gson.fromJson(attrObject.toString(), new TypeToken<ArrayList<AttributeModel>>() {
                                                                }.getType());
                                                                AttributeHelper.saveAttrBute(attrList); //本地化属性
                                                                mPreferences.edit().putLong(TIMESTAMP, System.currentTimeMillis()).commit();
                                                                // The version is written last. A failure at any
                                                                // earlier step leaves the old version in place, and
                                                                // the next upgrade check downloads the lists again.
                                                                mPreferences.edit().putString(CATE_ATTR_KEY, netVer).commit();
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }

                                }
                            }
                        }
                    });
                }
                break;
            case COMMAND_PUSH_BIND:
                // With no bind info in the intent, nothing is sent.
                final PushBindInfo pushBindInfo = (PushBindInfo) intent.getSerializableExtra(INTENT_COMMAND_PUSH_BIND_INFO);
                if (pushBindInfo != null) {
                    // Only the user id goes to the server. The whole PushBindInfo is saved only
                    // after a response with no error.
                    mSettingServerApi.bindPushId(pushBindInfo.getUserId(), new ApiListener<Void>() {
                        @Override
                        public void onResponse(ApiResponse<Void> response) {
                            if (!response.hasError())
                                AccountManager.getInstance().savePushBindInfo(pushBindInfo);//push绑定后，保存绑定信息
                        }
                    });
                }
                break;
        }

    }

    //检测升级服务
    public static void startAppUpgradeCheck(Context context) {
        // Defaults to the plain check, without the setting-update flag.
        startAppUpgradeCheck(context, false);
    }

    //检测升级服务
    public static void startAppUpgradeCheck(Context context, boolean isSettingUpdate) {
        LogUtil.d(TAG, "startAppUpgradeCheck");
        Intent intent = new Intent(context, AppService.class);
        intent.putExtra(INTENT_COMMAND, COMMAND_APP_UPGRADE_CHECK);
        if (isSettingUpdate) {
            intent.putExtra(COMMAND_SETTING_UPDATE, isSettingUpdate);
        }
        // IntentService queues each started intent and handles them one at a time on its worker
        // thread.
        context.startService(intent);
    }

    //绑定PushId
    public static void startPushBind(Context context, PushBindInfo bindInfo) {
        Intent intent = new Intent(context, AppService.class);
        intent.putExtra(INTENT_COMMAND, COMMAND_PUSH_BIND);
        // PushBindInfo travels as a Serializable extra, matching getSerializableExtra in
        // onHandleIntent.
        intent.putExtra(INTENT_COMMAND_PUSH_BIND_INFO, bindInfo);
        context.startService(intent);
    }

    //启动APP
    public static void startApp(Context context) {
        Intent intent = new Intent(context, AppService.class);
        intent.putExtra(INTENT_COMMAND, COMMAND_APPSTART);
        context.startService(intent);
    }
}
