/*
 * Settings screen that shows the version status, the cache size and the rows that need a login,
 * and sends every tapped row through one click handler. The version-check request started in
 * initView fills mUpgradeInfo and the update label, and the update row does nothing until that
 * response has arrived. Logging out sends a request through the shared mRequest, then clears the
 * account state and reopens the main screen on its "mine" tab. Uploading a log runs from the type
 * menu to the date picker, the file lookup, a confirmation dialog, the PPObs upload and a save
 * request. selectLogType carries the chosen log type between those steps.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.google.gson.Gson;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.logic.TCLoginMgr;
import com.galvito.pilaipiwang.model.main.VersionCheck;
import com.galvito.pilaipiwang.net.CacheManager;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.presenter.app.UpgradeAppPresenter;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager;
import com.sydato.app.biz.base.constants.Constants;
import com.sydato.app.biz.base.utils.PPFileManager;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.dialog.PUIDialog;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.ClipboardUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.module.goods.PPGoodsUploadManager;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.utils.DataCleanManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class UserSetingActivity extends PPBaseActivity implements View.OnClickListener {

    /**
     * Kept in a field so the list's item handler can dismiss the same dialog after a choice is
     * made.
     */
    private AlertDialog alertDialog1;           // 日志类型选择框


    private LinearLayout user_layout;

    private PUIRoundTextView user_logout;
    /**
     * Relative paths that PPFileManager.getExternalFilesDir resolves. traverseDirectory scans the
     * live folder for a matching file, while the chat log name is built directly inside the IM
     * folder.
     */
    private final static String FILE_LIVE_LOG_FOLDER       = "/log/liteav";
    private final static String FILE_IM_LOG_FOLDER         = "/log/tencent/imsdk";
    /**
     * Index picked in showMenu: 0 app log, 1 live log, 2 chat log, 3 user info. showDialog and
     * uploadLogSave read it later, so it must be set before they run; it starts at 0.
     */
    private              int    selectLogType;


    private TextView updateView;
    /**
     * Stays null until the version-check response arrives with data. While it is null, a tap on
     * the update row has no effect.
     */
    private VersionCheck mUpgradeInfo;
    /**
     * Read only as the starting date of the picker. It is captured when the activity is created,
     * so the picker opens on that day and not on the day the picker is shown.
     */
    Calendar  calendar = Calendar.getInstance(Locale.CHINA);

    /**
     * One request object carries the version check, the logout notice and the log-save call, and
     * onDestroy cancels it.
     */
    private PPRequest mRequest =new PPRequest();
    private ExProgressDialog mDialog;
    private ExProgressDialog mDialog2;
    private TextView cache_size;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_user_setting_new;
    }


    @Override
    public void initView() {
        // 初始化对话Dialog
        mDialog = new ExProgressDialog(this);
        mDialog2 = new ExProgressDialog(this);
        mDialog.setMessage("正在绑定微信...");
        mDialog.setCancelable(false);
        mDialog2.setCancelable(false);

        initViews();

        loadUpdateInfo();
    }


    @Override
    protected void onDestroy() {
        mRequest.cancel();
        super.onDestroy();

    }

    private void loadUpdateInfo(){
        PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.VERSION_CHECK, VersionCheck.class);
        PPParamSet  paramSet = new PPParamSet(javaParam);
        // The label and mUpgradeInfo change only when the response has no exception and holds
        // non-null data. Otherwise the label keeps its layout text.
        mRequest.excute(paramSet, response -> {
            if(!response.hasException()){
                VersionCheck upgradeInfo = (VersionCheck) response.getData(JavaUrl.VERSION_CHECK);
                if(upgradeInfo!=null) {
                    mUpgradeInfo = upgradeInfo;
                    // The flag is compared as the string "0". Any other value, null included,
                    // counts as an upgrade being available and shows the version number.
                    if("0".equals(upgradeInfo.getNeedToUpgrade())){
                        updateView.setText("已经是最新版本了！");
                    }else{
                        updateView.setText("最新的版本已是 " + mUpgradeInfo.getVersion());
                    }

                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes the second progress dialog if it is still showing when the screen comes back to
        // the front.
        if (mDialog2 != null && mDialog2.isShowing()) {
            mDialog2.dismiss();
        }
        try {
            // The size is read again on each resume. If reading it throws, the trace is printed
            // and the label keeps its old text.
            cache_size.setText(DataCleanManager.getCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checked on every resume, so the account rows and the logout button follow the current
        // login state after the user returns from another screen.
        if (AccountManager.getInstance().isLogin()) {
            user_layout.setVisibility(View.VISIBLE);
            user_logout.setVisibility(View.VISIBLE);
        } else {
            user_layout.setVisibility(View.GONE);
            user_logout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        user_layout = findViewById(R.id.user_layout);
        updateView = findViewById(R.id.update_app);
        cache_size = findViewById(R.id.cache_size);

        // 绑定点击事件
        findViewById(R.id.cancel_account_layout).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.user_clear_cache).setOnClickListener(this);
        findViewById(R.id.user_feedback).setOnClickListener(this);
        findViewById(R.id.user_us_grade).setOnClickListener(this);
        findViewById(R.id.user_about_us).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.user_privacy_protocol).setOnClickListener(this);
        findViewById(R.id.user_privacy_permission).setOnClickListener(this);
        findViewById(R.id.user_privacy_licenses_information).setOnClickListener(this);
        findViewById(R.id.rv_account_security).setOnClickListener(this);
        findViewById(R.id.rl_sound_notify).setOnClickListener(this);
        user_logout = findViewById(R.id.user_logout);
        user_logout.setOnClickListener(this);
        findViewById(R.id.user_update_app).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case ends with a break out of the switch, so every click, including clicks on ids
        // with no case, reaches the tracking call at the end.
        switch (v.getId()) {
            case R.id.user_update_app:
                // When no version info has loaded yet, this case does nothing. When the info says
                // "0", a toast is shown and the upgrade dialog is skipped.
                if(mUpgradeInfo!=null){
                    if("0".equals(mUpgradeInfo.getNeedToUpgrade())){
                        PPToast.show("已经是最新版本了！");
                        break;
                    }
                    new UpgradeAppPresenter(this).showUpgradeDialog(mUpgradeInfo);
                }
                break;
            case R.id.user_feedback:
                // Uploading a log needs a logged-in user, because the later save record and the
                // user-info option read the account.
                if (AccountManager.getInstance().isLogin()) {
                    showMenu();
                } else {
                    showToast("请先登录");
                }
                break;
            case R.id.user_us_grade:
                // 评分
                try {
                    // Opens the app-store page for this package. If no app handles the market
                    // scheme, ActivityNotFoundException is caught and a toast is shown instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast("找不到应用市场");
                }
                break;
            case R.id.user_logout:
                DefaultDialog builder = new DefaultDialog(this);
                builder.setTitle("提示");
                builder.setMessage("退出登录？");
                // Logout runs only from the confirm button. Both buttons close the dialog first
                // and then record the click.
                builder.setOkButton("确定", view -> {
                    builder.cancel();
                    logout();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                builder.setCancelButton("取消", view -> {
                    builder.cancel();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                builder.show();
                break;
            case R.id.user_about_us:
                // 关于我们
                ARouter.getInstance().build("/mine/about_us").navigation();
                break;
            case R.id.user_agreement:
                // 用户协议
                ARouter.getInstance().build("/mine/wap_help_detail")
                               .withString("url", "https://wap.vendor.example/help/index/75").navigation();
                 break;
            case R.id.user_privacy_protocol:
                // 隐私协议
                ARouter.getInstance().build("/mine/wap_help_detail")
                               .withString("url", "https://wap.vendor.example/help/index/53").navigation();
                break;
            case R.id.user_privacy_permission:
                // 隐私权限
                ARouter.getInstance().build("/mine/permission_privacy").navigation();
                break;
            case R.id.user_privacy_licenses_information:
                // 证照信息
                ARouter.getInstance().build("/web/detail")
                               .withString("url", String.format("%s/license", ApiURLConfig.getWapMHost())).navigation();
                break;
            case R.id.user_clear_cache:
                // The cache is cleared before the size is read again, so the label shows what is
                // left after cleaning.
                DataCleanManager.cleanInternalCache(UserSetingActivity.this);
                try {
                    cache_size.setText(DataCleanManager.getCacheSize(UserSetingActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showToast("清除缓存成功. >_<");
                break;
            case R.id.rl_sound_notify:
                ARouter.getInstance().build("/mine/sound_notify").navigation();
                break;
            case R.id.rv_account_security:
                startActivity(new Intent(this, AccountSecurityActivity.class));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 退出
     */
    private void logout() {
        AccountManager manager = AccountManager.getInstance();
        // removeChat reads the user id and token from AccountManager, so it runs before
        // manager.logout while the logged-in user is still available.
        removeChat();
        manager.logout();
        manager.setCurrentUserState(0);
        TCLoginMgr.getInstance().logout();
        // Drops the cached entry stored under key "1004" along with the rest of the logout state.
        CacheManager.getInstance(getApplication()).clearCache("1004");
        // This screen finishes first. MainActivity is then started with CLEAR_TOP on the "mine"
        // tab, so activities stacked above it are removed.
        finish();

        // 回到首页“我的”标签
        Intent intent = MainActivity.getIntentByType(UserSetingActivity.this,
                MainActivity.FRAGMENT_MINE, false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // After navigation, a logout broadcast is sent, then the authentication state and the
        // goods-upload manager are reset.
        Constants.sendLogoutReceiver(this);
        AuthenticationStateManager.getInstance().initUserState();

        PPGoodsUploadManager.Companion.getInstance().clear();
    }

    /**
     * Fire-and-forget notice with the user's id and token; the response is ignored. If there is no
     * user, it returns without sending anything.
     */
    private void removeChat() {
        User user = AccountManager.getInstance().getUser();
        if (null == user) {
            return;
        }
        PPParamSet.PhpParam phpParam =new PPParamSet.PhpParam("11620", Boolean.class);
        phpParam.put("user_id", user.getUserId());
        phpParam.put("token", user.getToken());
        PPParamSet  paramSet  =new PPParamSet(phpParam);
        mRequest.excute(paramSet,response -> {});


    }

    private void showMenu() {
        // The tapped item's index becomes selectLogType, so the order of this array must match the
        // numbering used in showDialog and uploadLogSave.
        final String[] items = {"批批日志", "直播日志", "聊天日志", "用户信息"};

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(UserSetingActivity.this);
        builder.setTitle("请选择需要上传的日志类型");
        // 设置列表显示，注意设置了列表显示就不要设置builder.setMessage()了，否则列表不起作用。
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectLogType = which;
                // Option 3 shows the user id instead of a date. The other options open the date
                // picker with type 0, which makes the later dialog offer "upload" rather than
                // "view".
                if (which == 3) {
                    showUserDialog();
                } else {
                    showDateDialog(0);
                }
                alertDialog1.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        alertDialog1 = builder.create();
        alertDialog1.show();
    }

    void showUserDialog() {
        User user = AccountManager.getInstance().getUser();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(UserSetingActivity.this);
        // The message is "userID:" followed by the id and a newline. With no logged-in user it is
        // just "userID:" and the newline.
        final StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("userID:");
        if (user != null) {
            stringBuffer.append(user.getUserId());
        }

        stringBuffer.append("\n");

        builder.setTitle("提示");
        builder.setMessage(stringBuffer.toString());
        builder.setPositiveButton("确定", (dialog, which) -> SensorsDataAutoTrackHelper.trackDialog(dialog, which));
        builder.show();
    }


    void showDateDialog(final int type) {

        // Theme 0 uses the default dialog theme.
        DatePickerDialog dialog = new DatePickerDialog(
                UserSetingActivity.this,
                0,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month,
                                          int day) {
                        // DatePicker months run from 0, so one is added and the result is
                        // zero-padded. For example, the picker's month 2 becomes "03".
                        showDialog(type, year,
                                String.format("%02d", month + 1), day);
                    }
                },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();

    }

    /**
     * Builds the log's date key and relative path for the chosen type, checks that the file
     * exists, and offers upload or view. For example, day 5 with month "03" gives logName "05".
     * Type 0 then looks for "<year>-03-05.csv" under /log/sydato/PPLog, while types 1 and 2 use
     * the key "<year>0305".
     */
    private void showDialog(final int type, int year, String month, int day) {
        Boolean isFind = false;
        String logPath = "";
        String logName = day + "";
        // Pads a one-digit day to two digits so it matches the zero-padded month in file names.
        if (logName.length() == 1) {
            logName = "0" + day;
        }
        String dialogTittle = "";
        String buttionTxt = "";
        String time = year + "-" + month + "-" + logName;

        if (selectLogType == 0) {
            logPath = "/log/sydato" + File.separatorChar
                    + "PPLog" + File.separatorChar + String.format("%s.csv", time);
            dialogTittle = "批批日志";
        } else if (selectLogType == 1) {
            // Live and chat log names use the date without dashes. Only the live log needs a
            // folder scan, because its name holds more after the date key.
            time = year + month + logName;
            logPath = traverseDirectory(String.format("LiteAV_C_%s", time));
            dialogTittle = "直播日志";
        } else if (selectLogType == 2) {
            time = year + month + logName;
            logPath = String.format("%s/imsdk_C_%s.xlog", FILE_IM_LOG_FOLDER, time);
            dialogTittle = "聊天日志";
        }
        // The file counts as found only when it exists and is a regular file. An empty path from
        // traverseDirectory means no live log matched.
        File file = PPFileManager.getExternalFilesDir(logPath);
        String message = "没有找到" + String.format("%s", time) + "文件";
        if (file.exists() && file.isFile()) {
            isFind = true;
            message = "找到" + String.format("%s", time) + "文件";
        }
        // Type 0 offers upload. Any other type offers view, which opens the log-viewer route with
        // this file's path.
        buttionTxt = type == 0 ? "上传" : "查看";

        String path = file.getAbsolutePath();
        // Effectively final copy so the button lambda can read the result, because isFind is
        // reassigned above.
        Boolean finalIsFind = isFind;
        new PUIDialog.MessageDialogBuilder(this)
                .setTitle(dialogTittle)
                .setMessage(message)
                .addNegativeAction("取消", (dialogLog, iIndex) -> dialogLog.dismiss())
                .addPositionAction(buttionTxt, (dialogLog, iIndex) -> {
                    // With no file found, the button only shows a toast. The dialog is dismissed
                    // in every case.
                    if (finalIsFind) {
                        if (type == 0) {
                            uploadLog(path);
                        } else {
                            ARouter.getInstance().build("/mine/check_log").withString("path", file.getPath()).navigation();
                        }
                    } else {
                        showToast("没有找到文件，无法上传");
                    }
                    dialogLog.dismiss();
                })
                .show();

    }

    /**
     * 遍历文件夹，找出第一个符合条件的文件
     */
    private static String traverseDirectory(String keyword) {
        // Only plain files directly in the live folder are checked. The first name starting with
        // the keyword wins, and File.listFiles gives no fixed order, so with several matches the
        // one returned depends on the file system.
        File logDirectory = PPFileManager.getExternalFilesDir(FILE_LIVE_LOG_FOLDER);
        if (logDirectory.exists() && logDirectory.isDirectory()) {
            File[] files = logDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.isDirectory()) {
                        if (file.getName().startsWith(keyword)) {
                            // Returns a path relative to the external files directory, so the
                            // caller resolves it again with PPFileManager.
                            return String.format("%s/%s", FILE_LIVE_LOG_FOLDER, file.getName());
                        }
                    }
                }
            }
        }

        return "";
    }

    private void uploadLog(String path) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);
        // Uploads this single file under the user scenario and the user-opinion path prefix. All
        // follow-up work happens in onUploadComplete.
        PPObs.getInstance().excute(paths, PPObsEnum.ObsScenario.USER, PPObsEnum.PathPrefix.USER_OPINION, new IPPObsListener() {
            @Override
            public void onUploadComplete(boolean success, ArrayList<PPObsResult> resultArrayList) {
                // Only the first result's access URL is used. With no results or an empty URL,
                // nothing is copied or saved and the user sees no message.
                if (!ArrayUtil.isEmpty(resultArrayList)) {
                    String tempFileUrl = resultArrayList.get(0).getAccessUrl();
                    if (!TextUtils.isEmpty(tempFileUrl)) {
                        // String.replace swaps every ".jpg" in the URL for the log's real
                        // extension. For example, a returned ".../a.jpg" becomes ".../a.csv" for
                        // an app log.
                        if (path.contains(".csv")) {
                            tempFileUrl = tempFileUrl.replace(".jpg", ".csv");
                        } else if (path.contains(".xlog")) {
                            tempFileUrl = tempFileUrl.replace(".jpg", ".xlog");
                        }

                        // The URL is copied to the clipboard first, then recorded on the server.
                        ClipboardUtil.copyText(UserSetingActivity.this, tempFileUrl);
                        uploadLogSave(tempFileUrl);
                    }
                }
            }

            @Override
            public void onUploadSuccess(PPObsResult ppObsResult) {
                // 上传成功回调
            }

            @Override
            public void onUploadFail(PPObsResult ppObsResult) {
                // 上传失败回调
                PPLog.d("[Setting]", "上传失败：" + ppObsResult);
            }

            @Override
            public void onUploadProgress(int progress) {
                // 上传进度回调
            }
        });
    }

    private void uploadLogSave(String tempFileUrl) {
        // Turns selectLogType into the record's type label; any value other than 0, 1 or 2 falls
        // back to the custom label.
        String TAG;
        if (selectLogType == 0) {
            TAG = "批批";
        } else if (selectLogType == 1) {
            TAG = "直播";
        } else if (selectLogType == 2) {
            TAG = "im";
        } else {
            TAG = "自定义";
        }
        // The whole record is sent as one JSON string in the "content" parameter. The response is
        // read only to check for an exception before the success toast.
        PPParamSet.JavaParam phpParam =new PPParamSet.JavaParam("/platform/terminal/log/save", VersionCheck.class);
        HashMap<String, String> logRecord = new HashMap<String, String>();
        User user = AccountManager.getInstance().getUser();

        // The id key is always present: it is empty without a user and holds the user id
        // otherwise.
        logRecord.put("id", "");
        if (user != null) {
            logRecord.put("id", user.getUserId() + "");
        }
        logRecord.put("content", tempFileUrl + "");
        logRecord.put("type", TAG + "");
        logRecord.put("version", DeviceUtil.getVsesionName(this) + "");
        phpParam.put("content", new Gson().toJson(logRecord));
        PPParamSet  paramSet =new PPParamSet(phpParam);
        mRequest.excute(paramSet,response -> {
            if(!response.hasException()){
                showToast("上传日志成功！！！");
            }
        });
    }

    private void showUploadSuccessDialog() {
        (new PUIDialog.MessageDialogBuilder(this))
                .setTitle("提示")
                .setMessage("已复制日志地址到粘贴板，请发送给工作人员")
                .addPositionAction("确定", (dialog, index) -> dialog.dismiss())
                .show();
    }
}
