/*
 * Checks whether the current store must go through an exam, and reports the outcome to a callback
 * as one of the three string constants. The request is a GET on a monitor path keyed by store id,
 * and the data is read back under that same path. When tips are due, a dialog shows the server's
 * message, and the button pressed decides which constant is sent. With no tips, DIALOG_NO_EXAM is
 * sent at once. A second overload wraps a Kotlin function in the callback interface.
 */
package com.galvito.pilaipiwang.net.seller;

import android.content.Context;

import com.galvito.pilaipiwang.model.monitor.ExamStatusData;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;

public class ExamApi {

    /**
     * 商家考核的dialog
     * DIALOG_NO_EXAM：没有dialog显示的情况
     */
    public static final String DIALOG_NO_EXAM = "DIALOG_NO_EXAM";
    public static final String DIALOG_STATUS_EXAM = "DIALOG_STATUS_EXAM";
    public static final String DIALOG_STATUS_CANCEL = "STATUS_EXAM_CANCEL";


    /**
     * 检查商家是否需要考核处理的api
     */
    public static void examStatus(Context context, final examStatusDialogCallback mcallback){
        User user = AccountManager.getInstance().getUser();
        // With no logged-in user the method returns before any request, so the callback is never
        // called.
        if (user ==null){
            return;
        }
        PPParamSet.JavaParam params = new PPParamSet.JavaParam("/monitor/exam/checkForStoreExamStatus", ExamStatusData.class);
        params.put("storeId",user.getStoreId());
        params.method(PPParamSet.Method.GET);
        PPParamSet paramSet = new PPParamSet(params);
        PPRequest request = new PPRequest();
        // On an exception only a toast is shown. As with a null payload, the callback then gets
        // nothing, so callers must not wait for it.
        request.excute(paramSet, response -> {
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                ExamStatusData statusData = (ExamStatusData) response.getData("/monitor/exam/checkForStoreExamStatus");
                if (statusData != null) {
                    if (statusData.isShowTips()) {
                        DefaultDialog defaultDialog = new DefaultDialog(context);
                        defaultDialog.setTitle("提示");
                        defaultDialog.setCanceledOnTouchOutside(true);
                        defaultDialog.setCancelable(true);
                        defaultDialog.setMessage(statusData.getMessage());
                        // Outside the grace period the cancel button reports DIALOG_STATUS_CANCEL.
                        // Inside it, 稍后处理 only closes the dialog and reports nothing.
                        if (!statusData.isCheckGraceDate()) {
                            //过期
                            defaultDialog.setCancelButton("知道了", v -> {
                                defaultDialog.dismiss();
                                mcallback.isShowComplete(DIALOG_STATUS_CANCEL);
                            });
                        } else {
                            //期限内 可关闭
                            defaultDialog.setCancelButton("稍后处理", v -> {
                                defaultDialog.dismiss();
                            });
                        }
                        defaultDialog.setOkButton("立即处理", v -> {
                            defaultDialog.dismiss();
                            mcallback.isShowComplete(DIALOG_STATUS_EXAM);
                        });
                        defaultDialog.show();

                    } else {
                        mcallback.isShowComplete(DIALOG_NO_EXAM);
                    }
                }
            }
        });
    }

    /** The same check with the answer given to a Kotlin function. */
    public static void examStatus(Context context, final kotlin.jvm.functions.Function1<String, kotlin.Unit> callback) {
        // Adapts the Kotlin function so that each value passed to the callback goes straight to
        // invoke.
        examStatus(context, new examStatusDialogCallback() {
            @Override
            public void isShowComplete(String showComplete) {
                callback.invoke(showComplete);
            }
        });
    }

    public interface examStatusDialogCallback {
        void isShowComplete(String showComplete);
    }

}
