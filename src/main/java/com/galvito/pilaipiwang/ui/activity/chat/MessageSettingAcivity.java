/*
 * Shows and edits the store's message settings: six notification checkboxes and one of three
 * chat-distribution modes, plus a default sub-account for the service-shunt mode. On creation,
 * views are bound and API 6538 is loaded into the checkboxes, mode and sub-account fields.
 * Submitting sends the checkbox states and mode through API 6537, then downloads the chat settings
 * again and broadcasts a refresh. mHasModify, set by the mode rows, makes the top-bar back and the
 * hardware back key show a discard-or-save dialog instead of leaving. Sub-account selection goes
 * to a routed page and returns through onActivityResult.
 */
package com.galvito.pilaipiwang.ui.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.chat.MessageSettingModel;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.tencent.IMUnReadCountManager;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.ChatSettingManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.interfaces.IPPApiListener;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * Holds the loaded settings only in its views and fields, so the screen's state lives only as long
 * as the activity instance.
 */
public class MessageSettingAcivity extends BaseActivity implements View.OnClickListener {
    private ImageView mGroupChatIv, mServiceShuntIv, mCellChatIv;
    private TextView mMessageTitleTv, mExplainDetailTv, mSingleSubExplainTv,mSubAccountNameTv;
    private CheckBox mCbImChat, mCbImDeal, mCbImRefund, mCbImSystem, mCbImVip, mCbImEvent;
    private ExProgressDialog mProgressDialog;
    private DefaultDialog mConfirmDialog;
    private OkGoRequestUtil mOkGoRequest;
    private View mSubAccountV;
    /**
     * Set to true only when one of the three mode rows is tapped, and never reset. The top-bar
     * back and the hardware back key read it to decide whether to show the confirm dialog.
     */
    private boolean mHasModify = false;
    private View vImReceiptType;

    /**
     * These codes are stored straight from the server's chatType and sent back to API 6537
     * unchanged, so they must keep matching the server's mode values.
     */
    private final int CELL_CHAT = 0;
    private final int GROUP_CHAT = 1;
    private final int SERVICE_SHUNT = 2;
    private int mChatType = CELL_CHAT;
    /**
     * An empty id means no default sub-account is chosen. submitData refuses to save in
     * SERVICE_SHUNT mode while the id is empty.
     */
    private String mChatSubAccountName = "";
    private String mChatSubAccountId = "";

    /**
     * Each explanation is put into mExplainDetailTv by switchType for its matching mode.
     */
    private final String EXPLANATION_SINGLE = "开启单人聊天功能后，买家可以自主选择咨询对象（售前，售后，或主账号）";
    private final String EXPLANATION_SERVICE = "开启客服分流聊天功能后，买家咨询客服时不再需要选择咨询对象，系统会自动按照子账号或主账号的活跃会话数平均分配组建聊天群组，届时子账号或主账号可以和客户进行一对一聊天；如果子账号离开或其他原因离线，系统会自动将一位在线的子账号拉入群组中，并且子账号在群中可以查看客户的历史聊天信息，保证及时回复客户信息以及各个子账号信息共享，用户服务体验更好。";
    private final String EXPLANATION_GROUP = "开启群组聊天功能后，买家咨询客服时不再需要选择咨询对象，系统会自动将买家和卖家（包含主账号和所有子账号）组建群组。届时所有成员都在一个群中实现消息互通；另外群组内的所有子账号或主账号都可以及时回复客户消息，用户服务体验更好。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_message_setting);
        mOkGoRequest = new OkGoRequestUtil();
        initView();
    }

    private void initView() {
        Topbar topbar = Topbar.createTopbar(this, "消息设置");
        topbar.setOnLeftClickListener(new Topbar.onLeftClickListener() {
            @Override
            public void onClick() {
                if (mHasModify) {
                    showCircomDialog();
                } else {
                    MessageSettingAcivity.this.onBackPressed();
                }
            }
        });
        mGroupChatIv = (ImageView) findViewById(R.id.iv_group_chat);
        mServiceShuntIv = (ImageView) findViewById(R.id.iv_service_shunt);
        mCellChatIv = (ImageView) findViewById(R.id.iv_cell_chat);
        vImReceiptType = findViewById(R.id.ll_im_receipt_type);

        findViewById(R.id.ll_group_chat_container).setOnClickListener(this);
        findViewById(R.id.ll_service_shunt_container).setOnClickListener(this);
        findViewById(R.id.ll_cell_chat_container).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        mMessageTitleTv = findViewById(R.id.tv_message_title);
        mExplainDetailTv = findViewById(R.id.tv_explain_detail);
        mSingleSubExplainTv = findViewById(R.id.tv_single_sub_explain);
        mCbImChat = findViewById(R.id.cb_im_chat);
        mCbImDeal = findViewById(R.id.cb_im_deal);
        mCbImRefund = findViewById(R.id.cb_im_refund);
        mCbImSystem = findViewById(R.id.cb_im_system);
        mCbImVip = findViewById(R.id.cb_im_vip);
        mCbImEvent = findViewById(R.id.cb_im_event);

        mSubAccountV = findViewById(R.id.ll_sub_account);
        mSubAccountV.setOnClickListener(this);

        mSubAccountNameTv = findViewById(R.id.tv_sub_account_name);

        // Called only after every view is bound, because the response callback writes into the
        // checkboxes and mode views.
        loadData();
    }

    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        Store store = AccountManager.getInstance().getStore();
        // With no logged-in user nothing loads and no progress dialog appears, so the views keep
        // their layout defaults.
        if (null == user) return;
        // The receipt-type section is visible only to main accounts.
        if (user.isSubAccount()) {
            vImReceiptType.setVisibility(View.GONE);
        } else {
            vImReceiptType.setVisibility(View.VISIBLE);
        }

        // Created lazily and shared with submitData, so whichever runs first builds it.
        if (mProgressDialog == null) {
            mProgressDialog = new ExProgressDialog(this);
            mProgressDialog.setMessage("加载中，请稍后");
        }

        mProgressDialog.show();

        PPParamSet paramSet = new PPParamSet();
        paramSet.addParam(UserServerApi.createApi6538());

        PPRequest ppRequest = new PPRequest();
        ppRequest.excute(paramSet, (IPPApiListener) response -> {
            // Dismissed before the result is checked, so the dialog closes on both error and
            // success.
            mProgressDialog.dismiss();
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                MessageSettingModel data = (MessageSettingModel) response.getData("6538");
                if (data != null) {
                    // The server uses 0 for enabled. For example, imChattingSetting 0 checks the
                    // box and 1 leaves it unchecked. submitData applies the reverse mapping.
                    mCbImChat.setChecked(data.imChattingSetting == 0);
                    mCbImDeal.setChecked(data.imLogisticsSetting == 0);
                    mCbImRefund.setChecked(data.imAftersaleSetting == 0);
                    mCbImSystem.setChecked(data.imSystemSetting == 0);
                    mCbImVip.setChecked(data.imPpserviceSetting == 0);
                    mCbImEvent.setChecked(data.imActivitySetting == 0);
                    mChatType = data.chatType;
                    mChatSubAccountName = data.imKefuSettingName;
                    // When the default customer-service id is the logged-in user's own id, the
                    // store name is shown instead of the server-supplied name.
                    if (user.getUserId().equals(data.imKefuSetting)) {
                        mChatSubAccountName = store.getStoreName();
                    }
                    mChatSubAccountId = data.imKefuSetting;
                    // Refreshes the checkmarks, texts and sub-account row for the loaded mode, and
                    // stores it in mChatType again.
                    switchType(mChatType);
                }
            }
        });
    }

    /**
     * 提交修改数据
     */
    private void submitData() {
        User user = AccountManager.getInstance().getUser();
        if (null == user) return;
        // Service shunt needs a default sub-account before anything is sent. The check runs before
        // the progress dialog is shown.
        if (mChatType == SERVICE_SHUNT && TextUtils.isEmpty(mChatSubAccountId)) {
            PPToast.show("请选择一个默认客服");
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ExProgressDialog(this);
            mProgressDialog.setMessage("加载中，请稍后");
        }
        mProgressDialog.show();

        Boolean b1 = mCbImChat.isChecked();
        Boolean b2 = mCbImDeal.isChecked();
        Boolean b3 = mCbImRefund.isChecked();
        Boolean b4 = mCbImSystem.isChecked();
        Boolean b5 = mCbImVip.isChecked();
        Boolean b6 = mCbImEvent.isChecked();

        PPParamSet paramSet = new PPParamSet();

        PPParamSet.Param param = UserServerApi.createApi6537(mChatType);
        // Inverts the checkbox state into the server's encoding: checked becomes 0 and unchecked
        // becomes 1. For example, b1 true gives !b1 false, which sends 0.
        param.put("im_chatting_setting", !b1 ? 1 : 0);
        param.put("im_logistics_setting", !b2 ? 1 : 0);
        param.put("im_aftersale_setting", !b3 ? 1 : 0);
        param.put("im_system_setting", !b4 ? 1 : 0);
        param.put("im_ppservice_setting", !b5 ? 1 : 0);
        param.put("im_activity_setting", !b6 ? 1 : 0);
        paramSet.addParam(param);
        // store_id carries the user's id, and the token is sent alongside it.
        param.put("store_id", user.getUserId());
        param.put("token", user.getToken());

        PPRequest ppRequest = new PPRequest();
        ppRequest.excute(paramSet, (IPPApiListener) response -> {
            mProgressDialog.dismiss();
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                // On success the cached chat settings are fetched again, then the screen closes
                // through onBackPressed directly. That path skips the key and top-bar handlers
                // that check mHasModify, so no discard dialog appears.
                downloadChatSetting();
                showToast("保存成功");
                onBackPressed();
            }
        });
    }

    /**
     * Runs after a successful save. Only when the download succeeds does it flag unread counts for
     * recalculation and broadcast the new-message action so that receivers can refresh. A failed
     * download is silently ignored.
     */
    private void downloadChatSetting() {
        ChatSettingManager.getInstance().downloadSetting(new IPPApiListener() {
            @Override
            public void onResponse(PPResponse ppResponse) {
                if (!ppResponse.hasException()) {
                    IMUnReadCountManager.needRefreshFilterUnReadCount();
                    sendBroadcast(new Intent("com.galvito.pilaipiwang.new.message"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The mode rows only change the on-screen selection and mark the page modified. Nothing is
        // saved until tv_submit runs submitData.
        switch (v.getId()) {
            case R.id.ll_group_chat_container:
                switchType(GROUP_CHAT);
                mHasModify = true;
                break;
            case R.id.ll_sub_account:
                // Passes the current id and name only when they are non-empty, so the picker can
                // preselect them. The result arrives in onActivityResult under request code 100.
                Postcard postcard = ARouter.getInstance().build("/biz_im/sub_account");
                if (!TextUtils.isEmpty(mChatSubAccountId)) {
                    postcard.withString("accountId", mChatSubAccountId);
                }
                if (!TextUtils.isEmpty(mChatSubAccountName)) {
                    postcard.withString("accountName", mChatSubAccountName);
                }
                postcard.navigation(this, 100);
                break;
            case R.id.ll_service_shunt_container:
                switchType(SERVICE_SHUNT);
                mHasModify = true;
                break;
            case R.id.ll_cell_chat_container:
                switchType(CELL_CHAT);
                mHasModify = true;
                break;
            case R.id.tv_submit:
                submitData();
                break;
        }
        // Reports every handled click to the analytics helper, including submit and sub-account
        // taps.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With unsaved mode changes, the back key opens the confirm dialog. Skipping
        // super.onKeyDown keeps the default back handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK && mHasModify) {
            showCircomDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with an Intent is used, and the request code is not checked. id and
        // name are read independently, so either can be missing. A new name updates the label at
        // once, even outside service-shunt mode.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if(data.hasExtra("id"))
                mChatSubAccountId = data.getStringExtra("id");
            if(data.hasExtra("name")){
                mChatSubAccountName = data.getStringExtra("name");
                mSubAccountNameTv.setText(String.format("选择：%s",mChatSubAccountName));
            }
        }
    }

    /**
     * Shows exactly one checkmark for the chosen mode. The sub-account row appears only for
     * SERVICE_SHUNT and the extra single-chat note only for CELL_CHAT. An unknown code leaves the
     * views unchanged but is still stored in mChatType.
     */
    private void switchType(int chatType) {
        switch (chatType) {
            case CELL_CHAT:
                mGroupChatIv.setVisibility(View.GONE);
                mSubAccountV.setVisibility(View.GONE);
                mCellChatIv.setVisibility(View.VISIBLE);
                mServiceShuntIv.setVisibility(View.GONE);
                mMessageTitleTv.setText("单人聊天功能");
                mExplainDetailTv.setText(EXPLANATION_SINGLE);
                mSingleSubExplainTv.setVisibility(View.VISIBLE);
                break;
            case GROUP_CHAT:
                mGroupChatIv.setVisibility(View.VISIBLE);
                mSubAccountV.setVisibility(View.GONE);
                mCellChatIv.setVisibility(View.GONE);
                mServiceShuntIv.setVisibility(View.GONE);
                mMessageTitleTv.setText("群组聊天功能");
                mExplainDetailTv.setText(EXPLANATION_GROUP);
                mSingleSubExplainTv.setVisibility(View.GONE);
                break;
            case SERVICE_SHUNT:
                mGroupChatIv.setVisibility(View.GONE);
                mSubAccountV.setVisibility(View.VISIBLE);
                mCellChatIv.setVisibility(View.GONE);
                mServiceShuntIv.setVisibility(View.VISIBLE);
                mMessageTitleTv.setText("客服分流功能");
                mExplainDetailTv.setText(EXPLANATION_SERVICE);
                mSingleSubExplainTv.setVisibility(View.GONE);
                // With no name yet, the label keeps whatever text it already had.
                if (!TextUtils.isEmpty(mChatSubAccountName)) {
                    mSubAccountNameTv.setText(String.format("选择：%s", mChatSubAccountName));
                }
                break;
        }
        mChatType = chatType;
    }


    /**
     * The dialog is built once and reused on later back presses. Cancel leaves without saving. OK
     * calls submitData, which may still stop at the sub-account check after the dialog has closed.
     */
    private void showCircomDialog() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new DefaultDialog(this);
            // An empty title leaves only the message shown.
            mConfirmDialog.setTitle("");
            mConfirmDialog.setMessage("您修改的消息设置将不会被保存");
            mConfirmDialog.setCancelButton("不保存，返回", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                    MessageSettingAcivity.this.onBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mConfirmDialog.setOkButton("去保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                    submitData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        mConfirmDialog.show();
    }
}
