/*
 * Helpers for click statistics, a voice verification code prompt, and opening chat screens. The
 * chat helpers share one gate. With no logged-in user they open the login screen. When the target
 * id equals the current user's id, they show a toast and stop. A chat therefore opens only for a
 * logged-in user talking to someone else. The string constants name request types.
 */
package com.galvito.pilaipiwang.util;

import android.content.Context;
import com.umeng.analytics.MobclickAgent;
import android.view.View;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.tencent.bean.ChatInfo;
import com.galvito.pilaipiwang.tencent.view.TencentChatActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class PPUtil {

    public static final String BALANCE_BUY = "buypayorder";
    public static final String BALANCE_INCREMENT_BUY = "buypaypipiserve";
    public static final String WECHAT_PHONE_BIND = "weixinphonebind";
    /**
     * Holds the same value as CHECK_CODE_TYPE_REGSTER, so the two cannot be told apart by value.
     */
    public static final String WECHAT_PHONE_REGSTER = "regster";
    public static final int LOGIN_EMIM_PASSWORD_ERROR = -1005;

    public static final String CHECK_CODE_TYPE_FORGOTPWD = "forgotpwd";
    public static final String CHECK_CODE_TYPE_REGSTER = "regster";
    public static final String CHECK_CODE_TYPE_USERWITHDRAW = "userwithdraw";
    public static final String CHECK_CODE_TYPE_RENEWPHONE = "renewphone";
    public static final String CHECK_CODE_TYPE_BUYERCONFIRMORDER = "buyerconfirmorder";


    /**
     * Counts a click (eventId names the button) in the app's statistics.
     */
    public static void totalClick(Context context, String eventId) {
        // A null context or event id is ignored instead of being passed to the analytics SDK.
        if (context == null || eventId == null) {
            return;
        }
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Asks the user to confirm before a voice call with the code is requested, and cancel only
     * closes the dialog. On confirm, the dialog closes first and getVoiceCode is sent for phone,
     * codeType and orderId. The response is ignored, so no success or failure is shown to the
     * user.
     */
    public static void showVoiceCallDialog(final Context context, final String phone, final String codeType, final String orderId) {
        final UserServerApi userServerApi = new UserServerApi(context);
        final DefaultDialog dialog = new DefaultDialog(context);
        dialog.setTitle("获取语音验证码提示");
        dialog.setMessage("您即将收到一通语音验证码电话，请注意收听，再提交您听到的验证码");
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // In each listener here, click tracking is recorded after the handler body has
                // run.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setOkButton("获取验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                userServerApi.getVoiceCode(phone, codeType, orderId, new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {

                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Same flow as the single-order form, but passes a list of order ids to getVoiceCode.
     */
    public static void showVoiceCallDialog(final Context context, final String phone, final String codeType, final ArrayList<String> orderId) {
        final UserServerApi userServerApi = new UserServerApi(context);
        final DefaultDialog dialog = new DefaultDialog(context);
        dialog.setTitle("获取语音验证码提示");
        dialog.setMessage("您即将收到一通语音验证码电话，请注意收听，再提交您听到的验证码");
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setOkButton("获取验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                userServerApi.getVoiceCode(phone, codeType, orderId, new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {

                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Opens a service chat with identify, shown with name and portraitUrl, once the login and
     * self-chat checks pass.
     */
    public static void toServiceChat(Context mContext, String identify, String name, String portraitUrl) {
        // A null user means no one is logged in. The login screen opens instead of the chat, and
        // the chat is not opened after login.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            mContext.startActivity(NewLoginActivity.getIntent(mContext));
        } else {
            if (user.getUserId().equals(identify)) {
                PPToast.show("不能跟自己聊天");
                return;
            }
            mContext.startActivity(TencentChatActivity.getIntentByService(mContext, identify, name, portraitUrl));
        }
    }

    /**
     * Same checks as toServiceChat, but opens the chat for a recorded conversation described by
     * chatInfo.
     */
    public static void toChatRecord(Context mContext, String identify, String name, ChatInfo chatInfo) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            mContext.startActivity(NewLoginActivity.getIntent(mContext));
        } else {
            if (user.getUserId().equals(identify)) {
                PPToast.show("不能跟自己聊天");
                return;
            }
            mContext.startActivity(TencentChatActivity.getIntentByRecord(mContext, identify, name, chatInfo));
        }
    }

    @Deprecated
    public static void toChatActivity(Context context, String identify, Goods goods) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            context.startActivity(LoginPresenter.getLoginIntent(context, false));
        } else {
            if (user.getUserId().equals(identify)) {
                PPToast.show("不能跟自己聊天");
                return;
            }
        }
    }

    /**
     * Takes the peer id from chatInfo for the self-chat check. When no user is logged in, it uses
     * LoginPresenter's login intent rather than NewLoginActivity.
     */
    public static void toChatActivity(Context context, ChatInfo chatInfo) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            context.startActivity(LoginPresenter.getLoginIntent(context, false));
        } else {
            String identify = chatInfo.getIdentify();
            if (user.getUserId().equals(identify)) {
                PPToast.show("不能跟自己聊天");
                return;
            }
            context.startActivity(TencentChatActivity.getIntent(context, chatInfo));
        }
    }


}
