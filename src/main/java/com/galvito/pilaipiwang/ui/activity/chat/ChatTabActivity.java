/*
 * Shows the chat conversation list, hosting ConversationFragment under a top bar whose layout
 * depends on whether the current account is in seller state. onCreate sets up the progress dialog
 * and the onboarding mask. Next, initView picks the seller or buyer top bar and shows the
 * fragment, checkTencentLogin reconciles the Tencent IM session with the app account, and
 * checkPermissions asks for overlay permission. For sellers, a status request fills chatTypeModel
 * and the status label. Tapping the label opens BuyerChatDialog, whose choice is posted to the
 * server and, on success, written back into chatTypeModel and the label.
 */
package com.galvito.pilaipiwang.ui.activity.chat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.logic.TCLoginMgr;
import com.galvito.pilaipiwang.model.chat.ChatTypeModel;
import com.galvito.pilaipiwang.model.chat.NewChatTypeModel;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.tencent.view.ConversationFragment;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.chat.BuyerChatDialog;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.ACache;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.IntentUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.List;

public class ChatTabActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code sent with the overlay-permission settings intent opened from
     * showPermissionDialog.
     */
    private static final int REQUEST_CODE_WINDOW_PERMISSION = 1;
    private ExProgressDialog mDialog;
    private Topbar mTopBar;
    private TextView mTvChatLoginType;
    private RelativeLayout mMaskContainerRl;
    private ImageView mIvChatLoginType;
    public static int mMssageType = 4;
    private AccountManager mAccountManager = AccountManager.getInstance();
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    /**
     * Holds the seller's service status. It starts as a fresh model, is replaced by
     * getTopbarChatType's response, then updated in place by setChatDialog so the status dialog
     * opens on the latest value.
     */
    private ChatTypeModel chatTypeModel = new ChatTypeModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        mDialog = new ExProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        mTopBar = findViewById(R.id.pp_topbar);
        mMaskContainerRl = findViewById(R.id.rl_mask_container);
        // The mask backdrop and its bottom button both route to onClick, where either one hides
        // the mask and stores the flag that keeps it hidden.
        mMaskContainerRl.setOnClickListener(this);
        findViewById(R.id.iv_mask_botton).setOnClickListener(this);

        // The top bar and fragment are set up first; checkTencentLogin may then finish the
        // activity if the IM and account sessions disagree.
        initView();
        checkTencentLogin();
        //埋点
        SensorsDataUtil.trackAppModuleClick("顶部消息按钮", -1, null);

        checkPermissions();

    }

    private void checkPermissions(){
        // Overlay permission is a runtime setting only from API 23 (M); on older versions nothing
        // is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                return;
            }
            showPermissionDialog();
        }
    }
    /**
     * 如果权限被拒绝，提醒用户开启
     */
    private void showPermissionDialog() {
        DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提醒");
        dialog.setMessage("是否开启悬浮窗口通知");
        dialog.setCancelButton("取消", v -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        dialog.setOkButton("开启", v -> {
            dialog.dismiss();
            // IntentUtil builds the settings intent, and the result is tagged with
            // REQUEST_CODE_WINDOW_PERMISSION.
            Intent intent = IntentUtil.openAppOverlayPermission(this);
            startActivityForResult(intent, REQUEST_CODE_WINDOW_PERMISSION);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        dialog.show();
    }

    private void checkTencentLogin() {
        // An empty login user from the IM SDK means no IM session is active.
        String identifier = V2TIMManager.getInstance().getLoginUser();
        PPLog.d("tencent_im_tclog", "mainactivity onstart identifier:" + identifier);
        //如果腾讯IM还未登录
        if (TextUtils.isEmpty(identifier)) {
            // IM is not logged in, so it logs in with the stored account's user id and signature;
            // with no account nothing happens and the screen stays open.
            User userInfo = AccountManager.getInstance().getUser();
            if (null != userInfo) {
                TCLoginMgr.loginTencentIm(userInfo.getUserId(), userInfo.getUserSig(), new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        PPLog.i(TAG, "loginIm success");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        PPLog.i(TAG, "loginIm errCode:" + code + " errMsg:" + desc);
                        // A failed IM login closes this screen instead of leaving the conversation
                        // list open.
                        finish();
                    }
                });
            }
        } else {
            // An IM session exists without an app account, so the IM session is logged out and the
            // screen is closed.
            if (null == AccountManager.getInstance().getUser()) {
                TCLoginMgr.getInstance().logout();
                //退出登录界面 清楚腾讯登录
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        User user = AccountManager.getInstance().getUser();
        // With no signed-in account the top bar is not set up and no fragment is added, so the
        // content area stays empty.
        if (user == null) {
            return;
        }
        //卖家
        if (mAccountManager.getCurrentUserState() == 1) {
            getTopbarChatType(user);
            initSellerTopbar();
            // The settings mask is handled only for main accounts. It shows while the cached flag
            // is empty, and a tap on it stores the flag so later visits hide it. For sub-accounts
            // its visibility is left as the layout sets it.
            if (!user.isSubAccount()) {
                if (TextUtils.isEmpty(ACache.get(this, "message_setting_mask").getAsString("message_setting_mask"))) {
                    mMaskContainerRl.setVisibility(View.VISIBLE);
                } else {
                    mMaskContainerRl.setVisibility(View.GONE);
                }
            }


        } else {
            initBuyerTopBar();
        }
        // Both roles share the same conversation fragment.
        switchFragment(ConversationFragment.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 卖家topbar
     */
    private void initSellerTopbar() {
        mTopBar.setBackgroundResource(R.drawable.bg_white_topbar);
        //左边
        ImageView leftView = new ImageView(this);
        leftView.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_back));
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mTopBar.setLeftView(leftView);

        //中间
        View centerView = LinearLayout.inflate(this, R.layout.layout_buyer_chat_im, null);
        mIvChatLoginType = centerView.findViewById(R.id.iv_chat_login_type);
        mTvChatLoginType = centerView.findViewById(R.id.tv_chat_login_type);
        mTvChatLoginType.setOnClickListener(this);
        mTopBar.setCenterView(centerView);

        //右侧
        View rightView = LinearLayout.inflate(this, R.layout.layout_seller_chat_topbar_right, null);
        // Both right icons route to onClick: one opens the support center, the other message
        // settings.
        rightView.findViewById(R.id.iv_chat_ukdes).setOnClickListener(this);
        rightView.findViewById(R.id.iv_chat_seting).setOnClickListener(this);
        mTopBar.setRightView(rightView);
        //隐藏消息设置按钮
        rightView.findViewById(R.id.iv_chat_seting).setVisibility(View.GONE);
        User user = AccountManager.getInstance().getUser();
        // 已开店且非子账号时显示
        if (user != null && user.isOpenStore() && !user.isSubAccount()) {
            rightView.findViewById(R.id.iv_chat_seting).setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化买家
     */
    private void initBuyerTopBar() {
        //左边
        ImageView leftView = new ImageView(this);
        leftView.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_back));
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mTopBar.setLeftView(leftView);
        //中间
        TextView centerTextView = new TextView(this);
        centerTextView.setTextColor(this.getResources().getColor(R.color.text_color_333333));
        centerTextView.setTextSize(18);
        centerTextView.setText("消息");
        mTopBar.setCenterView(centerTextView);

        mTopBar.setBackgroundResource(R.drawable.bg_white_topbar);
        TextView rightView = new TextView(this);
        rightView.setText("平台客服");
        rightView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chat_mess, 0, 0, 0);
        // Buyers open the platform support-center Flutter page directly from this label.
        rightView.setOnClickListener((view) -> {
            PPFlutterEngineBuilder.build("/flutter/mine/platform/supportCenter").navigation(this);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        //右边
        mTopBar.setRightView(rightView);
    }

    public void switchFragment(Class<?> clz) {
        // Fragments are tagged by class name, so each class is added once and later calls only
        // show it again.
        String tag = clz.getName();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        List<Fragment> fragments = fm.getFragments();
        // Every attached fragment is hidden first, so only the requested one is visible after the
        // commit.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                ft.hide(fragment);
            }
        }

        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            // Fragment.instantiate creates the fragment reflectively from the class name, so the
            // class needs a public no-argument constructor.
            fragment = Fragment.instantiate(this, tag);
            ft.add(R.id.content, fragment, tag);
        } else {
            ft.show(fragment);
        }
        // commitAllowingStateLoss avoids the IllegalStateException that a plain commit throws
        // after state is saved; in exchange, this change can be lost if the activity is restored.
        ft.commitAllowingStateLoss();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //设置界面
            case R.id.iv_chat_seting:
                startActivity(new Intent(this, MessageSettingAcivity.class));
                break;
            //数数咨询界面
            case R.id.iv_chat_ukdes:
                PPFlutterEngineBuilder.build("/flutter/mine/platform/supportCenter").navigation(this);
                break;
            //消息设置底部引导
            case R.id.iv_mask_botton:
                startActivity(new Intent(this, MessageSettingAcivity.class));
                mMaskContainerRl.setVisibility(View.GONE);
                // Any non-empty value in this cache entry is what initView checks to keep the mask
                // hidden next time.
                ACache.get(this, "message_setting_mask").put("message_setting_mask", "mask");
                break;
            //消息设置外部区域
            case R.id.rl_mask_container:
                mMaskContainerRl.setVisibility(View.GONE);
                ACache.get(this, "message_setting_mask").put("message_setting_mask", "mask");
                break;
            case R.id.tv_chat_login_type:
                BuyerChatDialog chatDialog = new BuyerChatDialog(this);
                // The dialog is preselected from chatTypeModel, which is still the fresh model
                // until getTopbarChatType's response arrives.
                chatDialog.setType(chatTypeModel.getCustomerStatus());
                chatDialog.OnChatTypeLister((f) -> {
                    setChatDialog(f);
                });
                chatDialog.show();
                break;
            default:
                break;

        }
        // Runs after every case, including unmatched ids, so each click is recorded for analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void setTopBarType(Integer i) {
        // Maps the status code to an icon and label: 1 online, 2 away, 3 offline. Any other code
        // leaves the bar unchanged.
        switch (i) {
            case 1:
                mIvChatLoginType.setImageResource(R.drawable.icon_buyer_chat_online);
                mTvChatLoginType.setText("在线");
                break;
            case 2:
                mIvChatLoginType.setImageResource(R.drawable.icon_buyer_chat_leave);
                mTvChatLoginType.setText("离开");
                break;
            case 3:
                mIvChatLoginType.setImageResource(R.drawable.icon_buyer_chat_offline);
                mTvChatLoginType.setText("离线");
                break;
            default:
                break;
        }
    }

    /**
     * 获取ToperBar消息类型
     */
    private void getTopbarChatType(User user) {
        MapServerValue serverValue = new MapServerValue();
        // The request is built from the user and posted to the store endpoint, and the reply is
        // read under key 11615, matching the request builder used here.
        serverValue.addValue(UserServerApi.createServerValue11615(user));
        okGoRequestUtil.postRequest(ApiURLConfig.storeUrl(), serverValue, (data) -> {
            if (data.hasError()) {
                // On error only a toast is shown, and chatTypeModel and the label keep their
                // current values.
                PPToast.show(data.getErrorMsg());
            } else {
                //ChatTypeModel
                ChatTypeModel model = data.getData("11615");
                if (model != null) {
                    chatTypeModel = model;
                    setTopBarType(model.getCustomerStatus());
                }
            }
        });
    }

    /**
     * 设置ToperBar消息类型
     */
    private void setChatDialog(Integer i) {
        User user = AccountManager.getInstance().getUser();
        MapServerValue serverValue = new MapServerValue();
        // The chosen status is sent as a string; for example, 2 becomes "2".
        serverValue.addValue(UserServerApi.createServerValue11616(user, String.valueOf(i)));
        okGoRequestUtil.postRequest(ApiURLConfig.storeUrl(), serverValue, (data) -> {
            if (data.hasError()) {
                PPToast.show(data.getErrorMsg());
            } else {
                NewChatTypeModel model = data.getData("11616");
                if (model != null) {
                    // The status echoed back by the server, not the one picked, is what gets
                    // stored and shown.
                    chatTypeModel.setCustomer_service_status(model.new_status);
                    setTopBarType(model.new_status);
                }
            }
        });
    }
}
