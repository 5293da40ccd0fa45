/*
 * A feedback screen that submits the typed text, with the user id and an optional phone number, as
 * one request, and also finds date-named log files. In the upload flow, showMenu records the
 * chosen log kind in selectLogType, and showDateDialog(0) then leads to showDialog. That method
 * builds the file path from the kind and the date, and uploadLog sends the file through PPObs. The
 * returned link is written into the content field and copied to the clipboard. The view button
 * skips the menu and calls showDateDialog(1), so it reuses whatever selectLogType the menu last
 * set (0 if never opened) and opens the log viewer route.
 */
package com.sydato.app.biz.setting.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sydato.app.biz.base.utils.PPFileManager;
import com.sydato.app.biz.setting.R;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.uikit.widget.dialog.PUIDialog;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.ClipboardUtil;
import com.sydato.app.lib.utils.InputUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SuggestionFeedbackActivity extends PPBaseActivity {
    /**
     * The folders for live and chat logs are combined with a date-based file name in showDialog
     * before being passed to PPFileManager.getExternalFilesDir.
     */
    private final static String FILE_LIVE_LOG_FOLDER = "/log/liteav";
    private final static String FILE_IM_LOG_FOLDER = "/log/tencent/imsdk";
    private final static String FOLDER_TYPE_OTHER = "other";
    //输入提意见
    private EditText mContent;
    private EditText mPhone;

    /**
     * Supplies only the date picker's preset. It is created once, so the preset is the date on
     * which the activity was created.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private AlertDialog alertDialog1;
    /**
     * Shared between showMenu, which sets it, and showDialog, which reads it to choose the folder,
     * the file name pattern and the title.
     */
    private int selectLogType;

    @Override
    public int attachLayoutRes() {
        return R.layout.business_setting_activity_suggestion_feedback;
    }

    @Override
    public void initView() {
        mContent = findViewById(R.id.content_et);
        mPhone = findViewById(R.id.phone);

        //只输入 数字 字母 中英文 标点 自定义特殊字符
        String regexValue = "[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*";
        InputUtil.addFilter(mContent, new InputUtil.SetPattenFilter(regexValue));

        findViewById(R.id.btn_user_update_phone).setOnClickListener(v -> {
            submitFeedback();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.btn_user_upload_log).setOnClickListener(v -> {
            showMenu();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.btn_check_upload_log).setOnClickListener(v -> {
            showDateDialog(1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }


    private void submitFeedback() {
        String content = mContent.getText().toString();
        // Only empty text is rejected, so whitespace-only content is still sent.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入内容");
            return;
        }

        String phoneNumber = mPhone.getText().toString();

        User user = AccountManager.getInstance().getUser();

        PPParamSet.PhpParam phpParam = new PPParamSet.PhpParam("7021", Boolean.class);
        // user_id is sent only when a user is logged in and phone_number only when one was typed,
        // so the minimal request carries just content.
        if (user != null) {
            phpParam.put("user_id", user.getUserId());
        }
        phpParam.put("content", content);
        if (!TextUtils.isEmpty(phoneNumber)) {
            phpParam.put("phone_number", phoneNumber);
        }

        PPRequest request = new PPRequest();
        // On success the screen shows a thanks toast and closes; on failure it shows the header
        // exception message and stays open with the text intact.
        request.excute(new PPParamSet(phpParam), (response) -> {
            if (response.hasException()) {
                showToast(response.getHeadExceptionMsg());
            } else {
                showToast("感谢您的反馈 >_<");
                this.finish();
            }
        });
    }


    private void showMenu() {
        final String[] items = {"批批日志", "直播日志", "聊天日志", "用户信息"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("请选择需要上传的日志类型");
        listDialog.setItems(items, (dialog, which) -> {
            selectLogType = which;
            // Index 3 shows the user id instead of a date picker; indexes 0 to 2 open the picker
            // in upload mode.
            if (which == 3) {
                showUserDialog();
            } else {
                showDateDialog(0);
            }
            // alertDialog1 is assigned before show(), so it is already set when this callback
            // dismisses it.
            alertDialog1.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        alertDialog1 = listDialog.create();
        alertDialog1.show();
    }

    void showUserDialog() {
        User user = AccountManager.getInstance().getUser();
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        // Without a logged-in user the message shows the label followed by an empty id.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("userID:");
        if (user != null) {
            stringBuffer.append(user.getUserId());
        }
        stringBuffer.append("\n");
        alertBuilder.setTitle("提示");
        alertBuilder.setMessage(stringBuffer.toString());
        // 设置确定按钮
        alertBuilder.setPositiveButton("确定", (dialog, i) -> {
            SensorsDataAutoTrackHelper.trackDialog(dialog, i);
        });
        alertBuilder.show();

    }

    void showDateDialog(int type) {
        new DatePickerDialog(this, 0, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so a picked monthOfYear of 2 becomes "03".
                String month = String.format("%02d", monthOfYear + 1);
                showDialog(type, year, month, dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showDialog(int type, int year, String month, int dayOfMonth) {

        String dialogTitle = "";
        String logPath = "";

        // Pads the day to two digits, for example 5 becomes "05", so file names have a fixed
        // width.
        String day = "" + dayOfMonth;
        if (day.length() == 1) {
            day = "0" + dayOfMonth;
        }
        // With month "03" and day "05", the first kind's file is "<year>-03-05.csv", while the
        // live and chat kinds rebuild the date without hyphens as "<year>0305".
        String date = year + "-" + month + "-" + day;
        if (selectLogType == 0) {
            dialogTitle = "批批日志";
            logPath = "/log/sydato" + File.separatorChar + "PPLog" + File.separatorChar + String.format("%s.csv", date);
        } else if (selectLogType == 1) {
            dialogTitle = "直播日志";
            date = year + month + day;
            logPath = String.format("%s/LiteAV_C_%s.clog", FILE_LIVE_LOG_FOLDER, date);
        } else if (selectLogType == 2) {
            dialogTitle = "聊天日志";
            date = year + month + day;
            logPath = String.format("%s/imsdk_C_%s.xlog", FILE_IM_LOG_FOLDER, date);
        } else {
            return;
        }

        File file = PPFileManager.getExternalFilesDir(logPath);

        // The tip only reports whether the file exists; the action button is offered in both
        // cases.
        String tip = "没有找到" + String.format("%s", date) + "文件";
        if (file.exists()) {
            tip = "找到" + String.format("%s", date) + "文件";
        }

        // Type 0 means upload; any other value means view.
        String action = type == 0 ? "上传" : "查看";
        String fileAbsolutePath = file.getAbsolutePath();
        new PUIDialog.MessageDialogBuilder(this)
                .setTitle(dialogTitle)
                .setMessage(tip)
                .addNegativeAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                })
                .addPositionAction(action, (dialog, index) -> {
                    if (type == 0) {
                        uploadLog(fileAbsolutePath);
                    } else {
                        ARouter.getInstance().build("/mine/check_log").withString("path", file.getPath()).navigation();
                    }
                    dialog.dismiss();
                })
                .show();
    }

    private void uploadLog(String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);

        // Of the four callbacks, only onUploadComplete acts on the result.
        PPObs.getInstance().excute(paths, PPObsEnum.ObsScenario.USER, PPObsEnum.PathPrefix.USER_OPINION, new IPPObsListener() {

            @Override
            public void onUploadProgress(int progress) {
            }

            @Override
            public void onUploadSuccess(PPObsResult result) {

            }

            @Override
            public void onUploadFail(PPObsResult result) {

            }

            @Override
            public void onUploadComplete(boolean isSuccess, ArrayList<PPObsResult> results) {
                // Only the first result's URL is used. If the results are empty or the URL is
                // empty, nothing happens and no message is shown.
                if (!ArrayUtil.isEmpty(results)) {
                    String url = results.get(0).getAccessUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // For .csv and .xlog paths, ".jpg" in the returned URL is replaced with
                        // the log's own extension; other paths keep the URL unchanged.
                        if (path.contains(".csv")) {
                            url = url.replace(".jpg", ".csv");
                        } else if (path.contains(".xlog")) {
                            url = url.replace(".jpg", ".xlog");
                        }
                        // The URL replaces the feedback text, so submitting afterwards sends the
                        // link as the content.
                        mContent.setText(url);
                        ClipboardUtil.copyText(SuggestionFeedbackActivity.this, url);
                        showUploadSuccessDialog();
                    }
                }
            }
        });
    }

    private void showUploadSuccessDialog() {
        new PUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("已复制日志地址到粘贴板，请发送给工作人员")
                .addPositionAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                })
                .show();
    }
}
