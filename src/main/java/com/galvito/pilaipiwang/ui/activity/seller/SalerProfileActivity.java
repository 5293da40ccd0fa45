/*
 * Shows a store's profile page opened from a chat: the store logo and name (or a sub-account
 * block), level, credit and exchange badges, a customer-service contact block, two notification
 * toggles and a blacklist button. onCreate reads the intent extras, builds the views, then sends
 * one batched request. Its callback stores the store, blacklist record and settings, then binds
 * them in that order. The blacklist button's label text also serves as state: clicks, isBlackList
 * and the IM SDK callbacks read or write it to choose between adding and removing.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.buyer.UserBlackInfo;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.model.user.UserStoreSettingData;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.tencent.bean.ChatInfo;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.user.ReportActivity;
import com.galvito.pilaipiwang.ui.dialog.chat.AddBlacklistDialog;
import com.galvito.pilaipiwang.ui.view.TopBarProfileView;
import com.galvito.pilaipiwang.util.PPUtil;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.ServiceInfo;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.core.PPSensorSource;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商家聊天最页面
 */

public class SalerProfileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys shared by getIntent and getExtras, so both sides must use the same strings; the
     * chat info key is a literal repeated in both methods.
     */
    private static final String USER_NAME_CODE = "user_name";
    private static final String STORE_ID_CODE = "store_id";
    private static final String BUYER_USER_INFO = "buyer_user_info";

    /**
     * Created in initViews, shown around network calls, and dismissed in onDestroy if still
     * showing.
     */
    private ExProgressDialog dialog;
    /**
     * IM user ID of the chat peer, used for every blacklist query and change; falls back to
     * buyerInfo's user ID when the extra is empty.
     */
    private String toChatUsername;
    /**
     * Server-side blacklist record read under key "44448"; when it reports sending disabled,
     * isBlackList sets the cancel label without asking the IM SDK.
     */
    private UserBlackInfo userBlackInfo;
    private String storeID;
    /**
     * Null until loadData's response arrives; while null, the chat-history click does nothing and
     * bindStore binds nothing.
     */
    private Store store;

    private CheckBox cbSettingGroup;
    private CheckBox cbSettingLive;
    private BuyerInfo buyerInfo;
    /**
     * Per-topic notification settings from the batched request, consumed only by bindSettingData.
     */
    private ArrayList<UserStoreSettingData> settingData;
    private TopBarProfileView mTopBar;
    private TextView mTextServiceName;
    private TextView mTextServicePhone;
    private TextView mTextServiceWechat;
    private TextView mTextServiceJob;
    private ImageView mImageStoreIdentify;

    private StoreServerApi mServerApi;
    private UserServerApi mUserServerApi;

    /**
     * Must exist before loadData runs, because loadData returns early when it is null; cancelled
     * in onDestroy.
     */
    private PPRequest ppRequest;
    private ChatInfo mChatInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saler_profile);

        initTopBar();

        mServerApi = new StoreServerApi(this);
        mUserServerApi = new UserServerApi(this);
        ppRequest = new PPRequest();

        // Order matters: loadData needs storeID and toChatUsername from getExtras and the dialog
        // created in initViews.
        getExtras();
        initViews();
        loadData();

        // The service contact block and identify logo are shown only when buyerInfo carries a
        // ServiceInfo; with no buyerInfo the contact layout keeps its layout-file visibility.
        if (buyerInfo != null) {
            ServiceInfo serviceInfo = buyerInfo.getServiceInfo();
            if (serviceInfo != null) {
                findViewById(R.id.pp_service_seller_layout).setVisibility(View.VISIBLE);
                mImageStoreIdentify.setVisibility(View.VISIBLE);
                bindServiceInfo(serviceInfo);
            } else {
                findViewById(R.id.pp_service_seller_layout).setVisibility(View.GONE);
                mImageStoreIdentify.setVisibility(View.GONE);
            }
        } else {
            mImageStoreIdentify.setVisibility(View.GONE);
        }

        // Runs after initViews because it changes blackList, which initViews assigns.
        checkHideBlack();
    }

    private void initTopBar() {
        mTopBar = findViewById(R.id.top_bar);
        mTopBar.setTitleText("店铺信息");
        // The report entry opens ReportActivity for this storeID with the type "store".
        mTopBar.showProfile(new TopBarProfileView.MenuItemListener() {
            @Override
            public void onReport() {
                Intent mIntent = ReportActivity.getIntent(SalerProfileActivity.this, storeID, "store");
                startActivity(mIntent);
            }

            @Override
            public void onBlackList() {

            }
        });
        mTopBar.blackListTypeGone();
        mTopBar.addOnBackClickListener(() -> finish());
    }

    private void getExtras() {
        Intent intent = getIntent();
        toChatUsername = intent.getStringExtra(USER_NAME_CODE);
        storeID = intent.getStringExtra(STORE_ID_CODE);
        // buyerInfo is read only when the extra was put; getIntent omits it when null, so it then
        // stays null here.
        if (intent.hasExtra(BUYER_USER_INFO)) {
            buyerInfo = (BuyerInfo) intent.getSerializableExtra(BUYER_USER_INFO);

            // Example: userName extra null and buyerInfo user ID "u1" give toChatUsername "u1"; a
            // non-empty extra always wins.
            if (buyerInfo != null && TextUtils.isEmpty(toChatUsername)) {
                toChatUsername = buyerInfo.getUserid();
            }
        }
        if (intent.hasExtra("chat_info")) {
            mChatInfo = (ChatInfo) getIntent().getSerializableExtra("chat_info");
        }
    }

    /**
     * Builds the launch intent; null buyerInfo or chatInfo are left out rather than stored, so
     * getExtras' hasExtra checks fail for them.
     */
    public static Intent getIntent(Context context, String userName, String storeID, BuyerInfo buyerInfo, ChatInfo chatInfo) {
        Intent intent = new Intent(context, SalerProfileActivity.class);
        intent.putExtra(USER_NAME_CODE, userName);
        intent.putExtra(STORE_ID_CODE, storeID);
        if (buyerInfo != null) {
            intent.putExtra(BUYER_USER_INFO, buyerInfo);
        }
        if (chatInfo != null) {
            intent.putExtra("chat_info", chatInfo);
        }
        return intent;
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing keeps it from outliving the activity window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (mServerApi != null)
            mServerApi.cancelAll();
        if (ppRequest != null)
            ppRequest.cancel();
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        dialog = new ExProgressDialog(this);
        dialog.setMessage("加载中");
        blackList = (TextView) findViewById(R.id.black_list);
        // Disabled until isBlackList resolves the current status from the server record or the IM
        // blacklist.
        blackList.setEnabled(false);

        rlChildInfo = (RelativeLayout) findViewById(R.id.rl_child_info);

        mTextServiceName = (TextView) findViewById(R.id.pp_service_store_info_name);
        mTextServicePhone = (TextView) findViewById(R.id.pp_service_store_info_phone);
        mTextServiceWechat = (TextView) findViewById(R.id.pp_service_store_info_wechat);
        mTextServiceJob = (TextView) findViewById(R.id.pp_service_store_info_job);

        mImageStoreIdentify = (ImageView) findViewById(R.id.store_user_identify_logo);
        // Hidden by default; onCreate shows it only when service info exists.
        mImageStoreIdentify.setVisibility(View.GONE);

        blackList.setOnClickListener(this);

        storeLogo = (SimpleDraweeView) findViewById(R.id.store_logo);
        storeName = (TextView) findViewById(R.id.store_name);
        storeLevelLayout = (RelativeLayout) findViewById(R.id.store_level_layout);
        // The level, exchange and credit layouts start hidden; bindStore reveals each one from the
        // store data.
        storeLevelLayout.setVisibility(View.GONE);
        storeLevelName = (TextView) findViewById(R.id.level);
        storeLevelImage = (ImageView) findViewById(R.id.store_level_img);
        storeCreditImage = (ImageView) findViewById(R.id.store_credit_level_img);
        replaceLayout = findViewById(R.id.replace_layout);
        replaceLayout.setVisibility(View.GONE);
        creditLayout = findViewById(R.id.credit_layout);
        creditLayout.setVisibility(View.GONE);

        cbSettingGroup = findViewById(R.id.cb_setting_group);
        cbSettingLive = findViewById(R.id.cb_setting_live);

        findViewById(R.id.rl_setting_live).setOnClickListener(this);
        findViewById(R.id.rl_setting_group).setOnClickListener(this);
        findViewById(R.id.chat_history).setOnClickListener(this);
        findViewById(R.id.to_store_layout).setOnClickListener(this);
        findViewById(R.id.send_message).setOnClickListener(this);
    }

    /**
     * Each contact row is shown only when its value is non-empty; a null or empty value hides that
     * row.
     */
    private void bindServiceInfo(ServiceInfo serviceInfo) {
        if (TextUtils.isEmpty(serviceInfo.getName())) {
            mTextServiceName.setVisibility(View.GONE);
        } else {
            mTextServiceName.setVisibility(View.VISIBLE);
            mTextServiceName.setText(serviceInfo.getName());
        }
        if (TextUtils.isEmpty(serviceInfo.getJob())) {
            mTextServiceJob.setVisibility(View.GONE);
        } else {
            mTextServiceJob.setVisibility(View.VISIBLE);
            mTextServiceJob.setText(serviceInfo.getJob());
        }
        if (TextUtils.isEmpty(serviceInfo.getPhoneMob())) {
            mTextServicePhone.setVisibility(View.GONE);
        } else {
            mTextServicePhone.setVisibility(View.VISIBLE);
            mTextServicePhone.setText(serviceInfo.getPhoneMob());
        }
        if (TextUtils.isEmpty(serviceInfo.getWeixin())) {
            mTextServiceWechat.setVisibility(View.GONE);
        } else {
            mTextServiceWechat.setVisibility(View.VISIBLE);
            mTextServiceWechat.setText(serviceInfo.getWeixin());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.black_list:
                //黑名单
                if ("拉入黑名单".equals(blackList.getText().toString())) {
                    addBlackList(0);
                } else {
                    addBlackList(2);
                }

                break;

            case R.id.to_store_layout:
                PPSensorSource.getInstance().push("聊天-店铺信息");
                // Navigates by route to the store detail page with this storeID.
                PRouter.build("/store/detail").withString("storeId", storeID).navigation();
                break;

            case R.id.chat_history:
                // Needs the loaded store for its name, so the click is ignored until loadData
                // succeeds.
                if (store != null) {
                    PPUtil.toChatRecord(this, toChatUsername, store.getStoreName(), mChatInfo);
                }
                break;

            case R.id.rl_setting_group:
                // Passes the wanted new state, the inverse of the current one. Example: group
                // checked gives doNotifySetting(1, false), and the box unchecks only after the
                // server confirms.
                doNotifySetting(1, !cbSettingGroup.isChecked());
                break;

            case R.id.rl_setting_live:
                doNotifySetting(2, !cbSettingLive.isChecked());
                break;

            case R.id.send_message:
                // Just closes this screen, returning to whatever launched it.
                finish();
                break;
        }
        // Reports every click to analytics after the switch, whichever view was tapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 判断是否已加入黑名单
     */
    private void isBlackList() {

        // The server record takes precedence; if it does not disable sending, the IM SDK blacklist
        // is queried instead.
        if (userBlackInfo != null && userBlackInfo.isDisableSendMsg()) {
            blackList.setEnabled(true);
            blackList.setText("取消黑名单");
            return;
        }

        // On success the button is enabled. An empty list sets the add label; otherwise the cancel
        // label is set only if toChatUsername appears, and the label is left unchanged when it
        // does not. onError leaves the button as it was.
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                blackList.setEnabled(true);
                if (v2TIMFriendInfos == null || v2TIMFriendInfos.size() == 0) {
                    blackList.setText("拉入黑名单");
                } else {
                    for (int i = 0; i < v2TIMFriendInfos.size(); i++) {
                        // Matches on the IM user ID of each blacklist entry, stopping at the first
                        // match.
                        if (v2TIMFriendInfos.get(i).getUserProfile().getUserID().equals(toChatUsername)) {
                            blackList.setText("取消黑名单");
                            return;
                        }
                    }
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Matches each entry's topic against the group and live constants; status 1 checks the box and
     * any other status unchecks it. An empty list leaves both boxes untouched.
     */
    private void bindSettingData() {
        if (!ArrayUtil.isEmpty(settingData)) {
            for (int i = 0; i < settingData.size(); i++) {
                if (settingData.get(i).getTopic().equals(UserStoreSettingData.TOPIC_TYPE_GROUP)) {
                    cbSettingGroup.setChecked(settingData.get(i).getStatus() == 1);
                }
                if (settingData.get(i).getTopic().equals(UserStoreSettingData.TOPIC_TYPE_LIVE)) {
                    cbSettingLive.setChecked(settingData.get(i).getStatus() == 1);
                }
            }
        }
    }

    /**
     * Topic 1 means the group setting; any other value flips the live checkbox on success.
     */
    private void doNotifySetting(int topic, boolean status) {
        if (dialog != null) {
            // Shown before the request and dismissed first in the callback, whatever the outcome.
            dialog.show();
        }
        PPParamSet.JavaParam javaParam = StoreServerApi.requestStoreSettingStatus(storeID, topic, status);
        ppRequest.excute(new PPParamSet(javaParam), response -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            // On failure the server's header message is toasted and the checkbox keeps its state.
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                ResultData resultData = (ResultData) response.getData(JavaUrl.TOGGLE_USER_STORE_SETTING_STATUS);
                // The box flips only when the result is Boolean true, so the UI changes only after
                // the server accepts the toggle.
                if (resultData != null && (Boolean) resultData.getResult()) {
                    if (topic == 1) {
                        cbSettingGroup.setChecked(!cbSettingGroup.isChecked());
                    } else
                        cbSettingLive.setChecked(!cbSettingLive.isChecked());
                }
            }
        });
    }

    /**
     * Does nothing without a logged-in user. Store-owning users go through AddBlacklistDialog;
     * other users change the IM blacklist directly, chosen by the current label.
     */
    private void addBlackList(int status) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        if (user.isOpenStore()) {
            showBlackDialog(status);
        } else {
            if ("拉入黑名单".equals(blackList.getText().toString())) {
                addUserToBlacklist();
            } else {
                removeUserFromBlackList();
            }
        }
    }

    private void showBlackDialog(int status) {
        // The dialog gets the peer ID, the displayed store name, the requested status and the
        // current server record.
        AddBlacklistDialog addBlacklistDialog = new AddBlacklistDialog(this, toChatUsername, storeName.getText().toString(), status, userBlackInfo);
        addBlacklistDialog.show();
        addBlacklistDialog.setListener(new AddBlacklistDialog.OnUpdateSuccessListener() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onError() {
                dialog.dismiss();
            }

            // On success the server record is reloaded, which re-runs isBlackList, and the IM
            // blacklist is updated: status 1 adds, any other value removes.
            @Override
            public void onUpdateSuccess(int status, int reasonId, int identityLimit) {
                dialog.dismiss();
                loadUserBlackInfo();
                if (status == 1) {
                    addUserToBlacklist();
                } else {
                    removeUserFromBlackList();
                }
            }
        });
    }

    /**
     * Returns early unless onCreate and initViews have created ppRequest and dialog. The three
     * params are batched into one PPParamSet, so a single callback receives all results, each read
     * back by its own key.
     */
    private void loadData() {
        if (dialog == null || ppRequest == null) {
            return;
        }

        dialog.show();
        PPParamSet.PhpParam store = StoreServerApi.requestParamSet2001(storeID);
        PPParamSet.PhpParam buyBlack = StoreServerApi.requestParamSet44448(toChatUsername);
        PPParamSet.JavaParam settingList = StoreServerApi.requestStoreSettingList(storeID);

        ppRequest.excute(new PPParamSet(store, buyBlack, settingList), response -> {
            dialog.dismiss();
            // On any exception nothing is bound: store stays null and blackList stays disabled.
            if (!response.hasException()) {
                this.store = (Store) response.getData("2001");
                this.userBlackInfo = (UserBlackInfo) response.getData("44448");
                this.settingData = (ArrayList<UserStoreSettingData>) response.getData(JavaUrl.USER_STORE_SETTING_LIST_BY_GROUP);

                // Binding runs only after all three fields are set, since isBlackList reads
                // userBlackInfo.
                bindStore();
                isBlackList();
                bindSettingData();
            }
        });
    }

    /**
     * Shared by loadUserBlackInfo and loadPermission; created with the activity instance.
     */
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();

    /**
     * Posts the blacklist check for the peer and replaces userBlackInfo with the value under key
     * "44448", then re-runs isBlackList to refresh the label.
     */
    private void loadUserBlackInfo() {
        MapServerValue map = new MapServerValue();

        map.addValue(StoreServerApi.checkUserBlackList(toChatUsername));

        requestUtil.post(ApiURLConfig.goodsUrl(), map, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                dialog.dismiss();
                if (!response.hasError()) {
                    HashMap<String, Object> value = response.get();
                    if (value != null) {
                        SalerProfileActivity.this.userBlackInfo = (UserBlackInfo) value.get("44448");

                        isBlackList();
                    }

                }

            }
        });
    }

    /**
     * View fields assigned in initViews; bindStore, onClick and the blacklist callbacks depend on
     * them being set.
     */
    private TextView blackList;
    private RelativeLayout rlChildInfo;
    private SimpleDraweeView storeLogo;
    private TextView storeName;
    private RelativeLayout storeLevelLayout;
    private TextView storeLevelName;
    private ImageView storeLevelImage;
    private ImageView storeCreditImage;

    private RelativeLayout replaceLayout;
    private RelativeLayout creditLayout;

    private void bindStore() {
        if (store != null) {
            if (!StringUtil.isEmpty(store.getStoreLogo())) {
                // Rounds all four logo corners by 4dp converted to pixels for this device.
                int region = DeviceUtil.dipToPx(this, 4.0F);
                storeLogo.setHierarchy(ImageUtils.createRoundingParams(this,
                        region, region, region, region));

                storeLogo.setImageURI(store.getStoreLogo());
            }

            // When buyerInfo has a part name, the rl_child_info block shows buyerInfo's user name,
            // store name and part name in place of the plain store name.
            if (buyerInfo == null || TextUtils.isEmpty(buyerInfo.getPartName())) {
                storeName.setVisibility(View.VISIBLE);
                rlChildInfo.setVisibility(View.GONE);

                storeName.setText(store.getStoreName());
            } else {
                storeName.setVisibility(View.GONE);
                rlChildInfo.setVisibility(View.VISIBLE);

                TextView tvChildName = (TextView) rlChildInfo.findViewById(R.id.tv_child_name);
                TextView tvStoreName = (TextView) rlChildInfo.findViewById(R.id.tv_child_store_name);
                TextView tvRule = (TextView) rlChildInfo.findViewById(R.id.tv_child_rule);

                tvChildName.setText(buyerInfo.getUserName());
                tvStoreName.setText(buyerInfo.getStoreName());
                tvRule.setText(buyerInfo.getPartName());
            }

            // A store that is not open hides all three badge layouts, whatever its level or
            // credit.
            if (!store.isOpenStatus()) {
                replaceLayout.setVisibility(View.GONE);
                storeLevelLayout.setVisibility(View.GONE);
                creditLayout.setVisibility(View.GONE);
            } else {
                // Level defaults to 0 when absent, and only a positive level shows the layout.
                // Example: level 3 with an empty levelName shows the layout with empty text, and
                // the image only if levelImage is non-empty.
                int level = 0;
                if (store.getLevel() != null) {
                    level = store.getLevel().level;
                }

                if (level > 0) {
                    storeLevelLayout.setVisibility(View.VISIBLE);

                    if (store.getLevel() != null && !StringUtil.isEmpty(store.getLevel().levelName)) {
                        storeLevelName.setText(store.getLevel().levelName);
                    } else {
                        storeLevelName.setText("");
                    }
                    if (store.getLevel() != null && !StringUtil.isEmpty(store.getLevel().levelImage)) {
                        storeLevelImage.setVisibility(View.VISIBLE);
                        Picasso.with(this).load(store.getLevel().levelImage).into(storeLevelImage);
                    } else {
                        storeLevelImage.setVisibility(View.GONE);
                    }
                } else {
                    storeLevelLayout.setVisibility(View.GONE);
                }
                // The credit layout appears only when the store has a credit record with a
                // non-empty icon URL.
                if (store.storeCredit != null && !StringUtil.isEmpty(store.storeCredit.level_icon)) {
                    creditLayout.setVisibility(View.VISIBLE);
                    Picasso.with(this).load(store.storeCredit.level_icon).into(storeCreditImage);
                } else {
                    creditLayout.setVisibility(View.GONE);
                }

                // The exchange layout follows isExchangeable directly.
                if (!store.isExchangeable()) {
                    replaceLayout.setVisibility(View.GONE);
                } else {
                    replaceLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 隐藏拉入黑名单按钮
     */
    private void checkHideBlack() {
        // Both branches set blackList to GONE, so the button stays hidden whether or not a store
        // is present.
        AccountManager.getInstance().getUser();
        if (AccountManager.getInstance().getStore() == null) {
            blackList.setVisibility(View.GONE);
        } else {
            blackList.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the 7106 param built from the user and 6, then reads the Boolean under key "7106";
     * either value leaves blackList hidden.
     */
    private void loadPermission(User user) {
        MapServerValue map = new MapServerValue();

        map.addValue(UserServerApi.createParam7106(user, 6));

        requestUtil.post(ApiURLConfig.goodsUrl(), map, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    HashMap<String, Object> result = response.get();
                    Boolean value = (Boolean) result.get("7106");

                    if (value != null && value) {
                        blackList.setVisibility(View.GONE);
                    } else {
                        blackList.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Adds the peer as a one-item list; on success the label becomes the cancel label, on error a
     * failure toast is shown and the label is unchanged.
     */
    private void addUserToBlacklist() {
        List<String> list = new ArrayList<>();
        list.add(toChatUsername);
        V2TIMManager.getFriendshipManager().addToBlackList(list, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(getApplicationContext(),
                        R.string.Move_into_blacklist_failure,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                blackList.setText("取消黑名单");

            }
        });
    }

    /**
     * Removes the peer as a one-item list; on success the label returns to the add label, on error
     * a toast is shown and the label is unchanged.
     */
    private void removeUserFromBlackList() {

        List<String> userList = new ArrayList<>();
        userList.add(toChatUsername);
        V2TIMManager.getFriendshipManager().deleteFromBlackList(userList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                PPToast.show("移除黑名单失败");
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                blackList.setText("拉入黑名单");

            }
        });
    }
}
