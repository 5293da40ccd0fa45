/*
 * Shows one buyer's profile to the signed-in user. onCreate runs initTopBar, creates the APIs,
 * then getExtras, initViews, bindUserInfo and loadDatas, in that order: bindUserInfo needs both
 * the views and the intent's BuyerInfo, and loadDatas needs the loading dialog that initViews
 * creates. loadDatas sends one batched request for order totals, blacklist flags and buyer
 * statistics, then binds each result that is present. The top-bar blacklist item opens
 * AddBlacklistDialog. When that dialog succeeds, the screen reloads the flags and adds the buyer
 * to, or removes them from, the IM blacklist. The other rows and tiles go through onClick and open
 * order, remark, chat-history, store or chat screens.
 */
package com.galvito.pilaipiwang.ui.activity.buyer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.BuyerIdentifyStatus;
import com.galvito.pilaipiwang.model.buyer.BuyerUser;
import com.galvito.pilaipiwang.model.buyer.OrderData;
import com.galvito.pilaipiwang.model.buyer.UserBlackInfo;
import com.galvito.pilaipiwang.model.chat.Handler2Chat;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.net.CustomerServerApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.tencent.bean.ChatInfo;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.customermanager.EditBuyerRemarkActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SalerProfileActivity;
import com.galvito.pilaipiwang.ui.activity.user.ReportActivity;
import com.galvito.pilaipiwang.ui.dialog.chat.AddBlacklistDialog;
import com.galvito.pilaipiwang.ui.view.TopBarProfileView;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.galvito.pilaipiwang.util.PPUtil;
import com.galvito.pilaipiwang.util.V2ImUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.cache.ImageCacheManager;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener so that every clickable row registered in initViews goes through
 * the single onClick switch on the view id.
 */
public class BuyerProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys. getIntent and getCustomerIntent write them and getExtras reads them back,
     * so the three must stay in step.
     */
    private static final String USER_ID_CODE = "user_id";
    private static final String USER_NAME_CODE = "user_name";
    private static final String BUYER_USER_INFO = "buyer_info";
    /**
     * Request code that onActivityResult matches to assign the returned group id to this buyer.
     */
    private static final int EDIT_GROUP_REQUEST = 5059;
    private CustomerServerApi mCustomerApi;
    private SimpleDraweeView mLogo;
    private TextView mTvBuyerName;
    private TextView mTvBuyerRemark;


    private TextView mTvPrice;
    private TextView mTvOrderNum;
    private TextView mTvOngoingOrderNum;
    private TextView mTvAllOrderNum;
    private String userID;
    private String nickName;
    private ImageView buyerIdentify;
    private BuyerInfo buyerInfo;
    /**
     * While this is null or false, the IM blacklist callbacks update the top-bar label and removal
     * shows its toast.
     */
    private Boolean canAddBlackList;
    /**
     * Latest blacklist flags, stored under key "44448". loadDatas and loadUserBlackInfo refresh
     * it, isBlackList reads it, and showBlackDialog hands it to the dialog.
     */
    private UserBlackInfo userBlackInfo;
    /**
     * Loading and submitting dialog, created in initViews. The batched load, the group update and
     * loadUserBlackInfo all dismiss it.
     */
    private ExProgressDialog dialog;
    /**
     * Separate progress dialog, created in onCreate, shown only while AddBlacklistDialog submits.
     */
    private ExProgressDialog mDialog;
    /**
     * Shared by loadUserIdentify and loadUserBlackInfo. One cancel in onDestroy stops both.
     */
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
    private TopBarProfileView mTopBar;
    private UserServerApi mServerApi;
    private PPRequest ppRequest;

    private ImageView mIvVipLevel;
    private TextView mTvIdentity;
    private TextView mTvRefundRate;
    private TextView mTvCustomUnitPrice;
    private TextView mTvLastOrderTime;
    private Handler2Chat handler2Chat;
    private RelativeLayout mRemarkLayout;
    private TextView mTvRemark;
    private RelativeLayout mStoreLayout;
    public static final String IS_FROM_CUSTOMER_CODE = "is_from_customer";
    /**
     * True only when the launching intent came from getCustomerIntent. It decides whether the
     * send-message row opens a chat or closes the screen.
     */
    private boolean isFromCustomer = false;
    private static final int EDIT_REMARK_REQUEST = 5058;

    /**
     * Result extra key that onActivityResult reads the edited remark from.
     */
    public static final String RETURN_REMARK_CODE = "return_remark";
    public static final String REQUEST_TAG_44448 = "request_tag_44448";

    /**
     * Optional chat context. onClick passes it on to the chat-record and seller-profile screens.
     */
    private ChatInfo mChatInfo;

    /**
     * Taken from the USER_NAME_CODE extra. It serves as a fallback chat title and dialog name.
     */
    private String toChatUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_profile);
        initTopBar();
        mServerApi = new UserServerApi(this);
        mCustomerApi = new CustomerServerApi(this);
        ppRequest = new PPRequest();
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中");
        // Must run before bindUserInfo and loadDatas, because both read userID and buyerInfo.
        getExtras();
        initViews();
        bindUserInfo();
        loadDatas();
    }

    private void initTopBar() {
        mTopBar = findViewById(R.id.top_bar);
        mTopBar.showProfile(new TopBarProfileView.MenuItemListener() {
            @Override
            public void onBlackList() {
                // Picks the dialog type from the label's current text. "拉黑" gives type 0 and any
                // other text gives type 2. The label itself is set by isBlackList,
                // checkImBlackList and the blacklist callbacks.
                if ("拉黑".equals(mTopBar.mTvBlackList.getText().toString())) {
                    addBlackList(0);
                } else {
                    addBlackList(2);
                }
            }

            @Override
            public void onReport() {
                // Opens the report screen for this buyer, with the target kind "user".
                Intent intent = ReportActivity.getIntent(BuyerProfileActivity.this, userID, "user");
                startActivity(intent);
            }

        });
        mTopBar.addOnBackClickListener(() -> finish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edited remark updates two views: the remark row and the view whose text bindUserInfo
        // sets to the user name.
        if (requestCode == EDIT_REMARK_REQUEST && resultCode == RESULT_OK) {
            String remark = data.getStringExtra(RETURN_REMARK_CODE);
            mTvRemark.setText(remark);
            mTvBuyerRemark.setText(remark);
        }

        if (requestCode == EDIT_GROUP_REQUEST && resultCode == RESULT_OK) {
            data.getStringExtra("return_group_name");
            String groupId = data.getStringExtra("return_group_id");
            // The group change is only submitted while signed in. The same dialog is reused with a
            // submitting message and is dismissed when any response arrives. The success toast
            // appears only when the server returns true.
            if (AccountManager.getInstance().isLogin()) {
                dialog.setMessage("提交中...");
                dialog.show();
                ArrayList<String> userIds = new ArrayList<>();
                userIds.add(userID);
                mCustomerApi.setGroupToUsers(
                        AccountManager.getInstance().getUser(),
                        groupId,
                        userIds, new ApiListener<Boolean>() {
                            @Override
                            public void onResponse(ApiResponse<Boolean> response) {
                                dialog.dismiss();
                                if (!response.hasError()) {
                                    Boolean aBoolean = response.get();
                                    if (aBoolean != null && aBoolean) {
                                        PPToast.show("设置成功");
                                    }
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog first stops the window from outliving the activity. The cancels
        // that follow stop pending callbacks from touching views after destroy.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (mCustomerApi != null) {
            mCustomerApi.cancelAll();
        }
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        if (requestUtil != null) {
            requestUtil.cancel();
        }
        if (ppRequest != null) {
            ppRequest.cancel();
        }
        if (handler2Chat != null) {
            handler2Chat.onDestory();
        }
        super.onDestroy();
    }

    /**
     * Without a signed-in user, nothing is requested and the dialog is never shown.
     */
    private void loadDatas() {
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            dialog.show();
            // The three requests are batched into one PPParamSet. Their results come back under
            // "5080", "44448" and the Java URL key.
            PPParamSet.PhpParam phpParam = UserServerApi.requestParamSet5080(userID, user);
            PPParamSet.PhpParam phpParam0 = StoreServerApi.requestParamSet44448(userID);
            PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.QUERY_BUYER_USER, BuyerUser.class);
            javaParam.put("userId", userID);
            ppRequest.excute(new PPParamSet(phpParam, phpParam0, javaParam), (response) -> {
                dialog.dismiss();
                // Any exception in the batch only shows the header message, and none of the three
                // results is bound.
                if (response.hasException()) {
                    PPToast.show(response.getHeadExceptionMsg());
                } else {
                    OrderData orderData = (OrderData) response.getData("5080");
                    userBlackInfo = (UserBlackInfo) response.getData("44448");
                    BuyerUser buyerUser = (BuyerUser) response.getData(JavaUrl.QUERY_BUYER_USER);

                    if (orderData != null) {
                        bindOrderData(orderData);
                    }
                    if (userBlackInfo != null) {
                        // isBlackList sets the label from the server flags first. checkImBlackList
                        // may then overwrite it from the IM blacklist.
                        isBlackList();
                        checkImBlackList();
                    }
                    if (buyerUser != null) {
                        // Expects a decimal integer string. Any finished order above 0 marks the
                        // buyer as a shop customer.
                        if (Integer.parseInt(buyerUser.getOrderFinishedNum()) > 0) {
                            mTvIdentity.setText("店铺成交客户");
                        } else {
                            mTvIdentity.setText("非店铺成交客户");
                        }
                        // A refund rate equal to "0" under ExtensionsKt.compareTo shows "-".
                        // Otherwise the value gets a percent sign, so "12.5" becomes "12.5%".
                        if (ExtensionsKt.compareTo(buyerUser.getRefundRate(), "0") == 0) {
                            mTvRefundRate.setText("-");
                        } else {
                            mTvRefundRate.setText(buyerUser.getRefundRate() + "%");
                        }
                        if (ExtensionsKt.compareTo(buyerUser.getOrderUnitPrice(), "0") == 0) {
                            mTvCustomUnitPrice.setText("-");
                        } else {
                            mTvCustomUnitPrice.setText("￥" + buyerUser.getOrderUnitPrice());
                        }
                        // The value is read as milliseconds since the epoch, because
                        // java.util.Date takes milliseconds. 0 means no order and shows "-".
                        long lastOrder = Long.parseLong(buyerUser.getLastOrderTime());
                        if (lastOrder == 0L) {
                            mTvLastOrderTime.setText("-");
                        } else {
                            Date date = new Date(lastOrder);
                            String dataStr = DateUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss");
                            mTvLastOrderTime.setText(dataStr);
                        }
                    }
                }
            });
        }
    }

    /**
     * Each of the four totals goes through isValidValue. An empty value, or one not above "0",
     * shows a placeholder: "0" gives "--", while "3" is shown as is.
     */
    private void bindOrderData(final OrderData bean) {
        if (isValidValue(bean.getTotalFinishOrderAmount())) {
            // The valid amount sits inside brackets and is passed to StringUtil.formatColor with
            // one color resource.
            mTvPrice.setText(StringUtil.formatColor("已完成订单总额[ " + bean.getTotalFinishOrderAmount() + " ]元", new int[]{getResources().getColor(R.color.text_color_FF682F)}));
        } else {
            mTvPrice.setText("已完成订单总额--元");
        }

        if (isValidValue(bean.getTotalProcessOrderNumbers())) {
            mTvOngoingOrderNum.setText(bean.getTotalProcessOrderNumbers());
        } else {
            mTvOngoingOrderNum.setText("--");
        }

        if (isValidValue(bean.getTotalFinishOrderNumbers())) {
            mTvOrderNum.setText(bean.getTotalFinishOrderNumbers());
        } else {
            mTvOrderNum.setText("--");
        }

        if (isValidValue(bean.getTotalOrderNumbers())) {
            mTvAllOrderNum.setText(bean.getTotalOrderNumbers());
        } else {
            mTvAllOrderNum.setText("--");
        }
    }

    /**
     * Does nothing when the intent carried no BuyerInfo, as with getCustomerIntent. In that case
     * the header stays unset, no identify badge is requested and nickName stays null.
     */
    private void bindUserInfo() {
        if (buyerInfo != null) {
            nickName = buyerInfo.getUserName();
            if (!TextUtils.isEmpty(buyerInfo.getRemark())) {
                // The buyer_name view gets the remark line, while buyer_remark gets the user name
                // below.
                mTvBuyerName.setText("备注：" + buyerInfo.getRemark());
            } else {
                mTvBuyerName.setText("备注：-");
            }
            // 4dp is converted to pixels and used as the radius for all four corners of the
            // portrait.
            int round_px = DeviceUtil.dipToPx(this, 4);
            mLogo.setHierarchy(ImageUtils.createRoundingParams(this, round_px, round_px, round_px, round_px));
            mLogo.setImageURI(buyerInfo.getPortrait());
            mTvBuyerRemark.setText(buyerInfo.getUserName());
            if (buyerInfo.vip != null && !StringUtil.isEmpty(buyerInfo.vip.icon)) {
                mIvVipLevel.setVisibility(View.VISIBLE);
                ImageUtils.loadImageWithGlide(this, mIvVipLevel, buyerInfo.vip.icon, false);
            } else {
                mIvVipLevel.setVisibility(View.GONE);
            }
            // The store row is shown only when the buyer has a store id, and onClick then opens
            // that store's seller profile.
            if (!TextUtils.isEmpty(buyerInfo.getStoreId())) {
                mStoreLayout.setVisibility(View.VISIBLE);
            } else {
                mStoreLayout.setVisibility(View.GONE);
            }
            // The remark row is hidden whenever buyer info is present, so its click path is only
            // reachable without it.
            mRemarkLayout.setVisibility(View.GONE);
            loadUserIdentify();
        }
    }

    /**
     * True only for a non-empty string that ExtensionsKt.compareTo ranks above "0". null, "" and
     * "0" are all rejected.
     */
    private boolean isValidValue(String bean) {
        return !TextUtils.isEmpty(bean) && ExtensionsKt.compareTo(bean, "0") > 0;
    }

    /**
     * Posts command 21025 to the member URL. Only a result with status 2 sizes and fills the
     * identify badge.
     */
    private void loadUserIdentify() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;

        MapServerValue listServerValue = new MapServerValue();
        ServerValue serverValue = value21025(user, userID);
        listServerValue.addValue(serverValue);
        requestUtil.post(ApiURLConfig.memberUrl(), listServerValue, response -> {
            if (!response.hasError()) {
                HashMap<String, Object> map = response.get();
                BuyerIdentifyStatus identifyStatus = (BuyerIdentifyStatus) map.get("21025");
                if (identifyStatus != null && identifyStatus.getStatus() == 2) {
                    try {
                        int x1 = DeviceUtil.dipToPx(PPContext.context, 20);
                        // Keeps the badge's aspect ratio at a fixed 20dp height. At 3x density x1
                        // is 60, so a 120x40 image gives a width of 180. Any exception, such as a
                        // zero height, leaves the badge unchanged through the catch below.
                        int x2 = (identifyStatus.getImageWidth() * x1) / identifyStatus.getImageHeight();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buyerIdentify.getLayoutParams();
                        params.width = x2;
                        params.height = x1;
                        buyerIdentify.setLayoutParams(params);

                        // The bitmap comes from ImageCacheManager using type 1 and the numeric id.
                        // If none is cached, the badge is resized but gets no image.
                        Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(1, Integer.valueOf(identifyStatus.getId()));
                        if (bitmap != null) {
                            buyerIdentify.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Builds command 21025. The second argument is sent as user_id together with the signed-in
     * user's token, and the reply is parsed as BuyerIdentifyStatus.
     */
    private ServerValue value21025(User user, String cellname) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("21025");
        serverValue.setDataClass(BuyerIdentifyStatus.class);
        serverValue.addParam("user_id", cellname);
        serverValue.addParam("token", user.getToken());
        return serverValue;
    }


    /**
     * info and chatInfo are added only when non-null, so getExtras leaves those fields null
     * otherwise. The customer flag is not set, so send-message closes the screen.
     */
    public static Intent getIntent(Context context, String userName, String userId, BuyerInfo info, ChatInfo chatInfo) {
        Intent intent = new Intent(context, BuyerProfileActivity.class);
        intent.putExtra(USER_NAME_CODE, userName);
        intent.putExtra(USER_ID_CODE, userId);
        if (info != null) {
            intent.putExtra(BUYER_USER_INFO, info);
        }

        if (chatInfo != null) {
            intent.putExtra("chat_info", chatInfo);
        }
        return intent;
    }

    /**
     * Carries no BuyerInfo, which leaves the header blank. It sets the customer flag so that
     * send-message starts a chat.
     */
    public static Intent getCustomerIntent(Context context, String userName, String userId) {
        Intent intent = new Intent(context, BuyerProfileActivity.class);
        intent.putExtra(USER_NAME_CODE, userName);
        intent.putExtra(USER_ID_CODE, userId);
        intent.putExtra(IS_FROM_CUSTOMER_CODE, true);
        return intent;
    }

    private void initViews() {
        // The load dialog is created here, so loadDatas must run after this or dialog.show() would
        // have no object.
        dialog = new ExProgressDialog(this);
        dialog.setMessage("加载中");
        mLogo = findViewById(R.id.store_logo);
        mTvBuyerRemark = findViewById(R.id.buyer_remark);
        buyerIdentify = findViewById(R.id.buyer_identify_image);
        mTvBuyerName = findViewById(R.id.buyer_name);
        mTvPrice = findViewById(R.id.price);
        mTvOrderNum = findViewById(R.id.order_num);
        mTvOngoingOrderNum = findViewById(R.id.ongoing_order_num);
        mTvAllOrderNum = findViewById(R.id.all_order_num);
        mIvVipLevel = findViewById(R.id.iv_vip_level);
        mTvIdentity = findViewById(R.id.tv_identity);
        mTvRefundRate = findViewById(R.id.tv_refund_rate);
        mTvCustomUnitPrice = findViewById(R.id.tv_custom_unit_price);
        mTvLastOrderTime = findViewById(R.id.tv_last_order_time);
        mRemarkLayout = findViewById(R.id.remark_layout);
        mTvRemark = findViewById(R.id.tv_remark);
        mStoreLayout = findViewById(R.id.store_layout);

        findViewById(R.id.ll_ongoing_order).setOnClickListener(this);
        findViewById(R.id.ll_complete_order).setOnClickListener(this);
        findViewById(R.id.ll_all_order).setOnClickListener(this);
        findViewById(R.id.remark_layout).setOnClickListener(this);
        findViewById(R.id.chat_history).setOnClickListener(this);
        findViewById(R.id.store_layout).setOnClickListener(this);
        findViewById(R.id.send_message).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Builds the order-screen title from the remark row, falling back to nickName when the row
        // is empty or still shows "备注名". A remark "Alice" gives "Alice的订单".
        String remark = mTvRemark.getText().toString();
        if (StringUtil.isEmpty(remark) || remark.equals("备注名")) {
            remark = nickName;
        }
        String str = String.format("%s的订单", remark);
        switch (v.getId()) {
            case R.id.ll_ongoing_order:
                // The ongoing, complete and all tiles pass 1, 2 and 3 respectively, each with the
                // same title and userID.
                Intent toOngoing = OrderDetaileActivity.getIntentLoadCancelOrder(this, str, userID, 1);
                startActivity(toOngoing);
                break;
            case R.id.ll_complete_order:
                Intent toComplete = OrderDetaileActivity.getIntentLoadCancelOrder(this, str, userID, 2);
                startActivity(toComplete);
                break;
            case R.id.ll_all_order:
                Intent toAll = OrderDetaileActivity.getIntentLoadCancelOrder(this, str, userID, 3);
                startActivity(toAll);
                break;
            case R.id.remark_layout:
                Intent intent = EditBuyerRemarkActivity.getIntent(this, mTvRemark.getText().toString().trim(), userID);
                // The edited remark comes back through onActivityResult under EDIT_REMARK_REQUEST.
                startActivityForResult(intent, EDIT_REMARK_REQUEST);
                break;
            case R.id.chat_history:
                // Chat history and the store row both need buyerInfo, and do nothing without it.
                if (buyerInfo != null) {
                    PPUtil.toChatRecord(this, userID, buyerInfo.getUserName(), mChatInfo);
                }
                break;
            case R.id.store_layout:
                if (buyerInfo != null) {
                    Intent intent0 = SalerProfileActivity.getIntent(this, buyerInfo.getUserid(), buyerInfo.getStoreId(), buyerInfo, mChatInfo);

                    startActivity(intent0);
                }
                break;
            case R.id.send_message:
                // Customer-list launches start a type-1 chat. The remark here has already fallen
                // back to nickName, so the user-name branch runs only when that is also empty.
                // Other launches just finish.
                if (isFromCustomer) {
                    Handler2Chat.Builder builder = new Handler2Chat.Builder(this)
                            .setRequestChatType(1)
                            .setUserId(userID);
                    if (TextUtils.isEmpty(remark)) {
                        builder.setTitleName(buyerInfo != null ? buyerInfo.getUserName() : toChatUsername);
                    } else {
                        builder.setTitleName(remark);
                    }
                    // Kept in a field so that onDestroy can release it.
                    handler2Chat = builder.build();
                    handler2Chat.startChat();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
        // Runs after every click, including ids the switch ignores, to report it to Sensors
        // autotracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 判断用户黑名单
     */
    private void isBlackList() {
        // Any positive forbid flag shows "取消", and all three at zero show "拉黑". For example,
        // forbidIm 0, forbidLive 1 and forbidOrder 0 gives "取消".
        if (userBlackInfo == null) return;
        if (userBlackInfo.getForbidIm() > 0 || userBlackInfo.getForbidLive() > 0 || userBlackInfo.getForbidOrder() > 0) {
            mTopBar.mTvBlackList.setText("取消");
        } else {
            mTopBar.mTvBlackList.setText("拉黑");
        }
    }

    /**
     * Re-enables the label once the IM blacklist arrives. An empty list shows "拉黑" and a user ID
     * equal to toChatUsername shows "取消". A non-empty list with no match keeps the label from
     * isBlackList. onError leaves everything as it was.
     */
    private void checkImBlackList() {
        V2ImUtil.getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> timFriendInfos) {
                mTopBar.mTvBlackList.setEnabled(true);
                if (timFriendInfos == null || timFriendInfos.size() == 0) {
                    mTopBar.mTvBlackList.setText("拉黑");
                } else {
                    for (int i = 0; i < timFriendInfos.size(); i++) {
                        if (timFriendInfos.get(i).getUserID().equals(toChatUsername)) {
                            mTopBar.mTvBlackList.setText("取消");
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
     * Needs a signed-in user, and otherwise returns without showing anything.
     */
    private void addBlackList(int type) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        showBlackDialog(type);
    }

    private void showBlackDialog(int type) {
        // Uses buyerInfo's user name when the caller passed one through getIntent, else the intent's user name.
        AddBlacklistDialog dialog = new AddBlacklistDialog(this, userID, buyerInfo != null ? buyerInfo.getUserName() : toChatUsername, type, userBlackInfo);
        dialog.show();
        // The listener drives mDialog: shown on onStart and dismissed on onError or success. On
        // success the flags are reloaded, then any flag equal to 1 adds the user to the IM
        // blacklist and otherwise removes them. So (0,1,0) adds and (0,0,0) removes.
        dialog.setListener(new AddBlacklistDialog.OnUpdateSuccessListener() {
            @Override
            public void onStart() {
                mDialog.show();
            }

            @Override
            public void onError() {
                mDialog.dismiss();
            }

            @Override
            public void onUpdateSuccess(int isForbidIm, int isForbidLive, int isForbidOrder) {
                mDialog.dismiss();
                loadUserBlackInfo();
                if (isForbidIm == 1 || isForbidLive == 1 || isForbidOrder == 1) {
                    addUserToBlacklist();
                } else {
                    removeUserFromBlackList();
                }
            }
        });
    }

    /**
     * Re-queries only the blacklist flags, at the goods URL under key "44448", and relabels
     * through isBlackList. An error or a null map keeps the previous userBlackInfo.
     */
    private void loadUserBlackInfo() {
        MapServerValue listServerValue = new MapServerValue();
        ServerValue serverValue = StoreServerApi.checkUserBlackList(userID);
        listServerValue.addValue(serverValue);
        requestUtil.post(ApiURLConfig.goodsUrl(), listServerValue, (response) -> {
            dialog.dismiss();
            if (!response.hasError()) {
                HashMap<String, Object> map = response.get();
                if (map != null) {
                    userBlackInfo = (UserBlackInfo) map.get("44448");
                    isBlackList();
                }
            }
        });
    }

    /**
     * The IM call takes a list holding only this userID. The success toast always shows, but the
     * label changes only while canAddBlackList is null or false.
     */
    private void addUserToBlacklist() {
        List<String> userIds = new ArrayList<>();
        userIds.add(userID);
        V2ImUtil.addToBlackList(userIds,
                new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                        mTopBar.mTvBlackList.setEnabled(true);
                        Toast.makeText(BuyerProfileActivity.this, R.string.Move_into_blacklist_success, Toast.LENGTH_SHORT).show();
                        if (canAddBlackList == null || !canAddBlackList) {
                            mTopBar.mTvBlackList.setText("取消");
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        Toast.makeText(BuyerProfileActivity.this, R.string.Move_into_blacklist_failure, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Both the success toast and the "拉黑" label depend on canAddBlackList being null or false. A
     * failure only shows a toast.
     */
    private void removeUserFromBlackList() {
        List<String> userIds = new ArrayList<>();
        userIds.add(userID);
        V2ImUtil.deleteFromBlackList(userIds, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                mTopBar.mTvBlackList.setEnabled(true);
                if (canAddBlackList == null || !canAddBlackList) {
                    PPToast.show("移除黑名单成功");
                    mTopBar.mTvBlackList.setText("拉黑");
                }
            }

            @Override
            public void onError(int i, String s) {
                PPToast.show("移除黑名单失败");
            }
        });
    }

    public void getExtras() {
        Intent intent = getIntent();
        // This name, not userID, is what gets compared against IM blacklist user IDs.
        toChatUsername = intent.getStringExtra(USER_NAME_CODE);
        userID = intent.getStringExtra(USER_ID_CODE);
        // Defaults to false, so every launch except getCustomerIntent treats send-message as
        // close.
        isFromCustomer = intent.getBooleanExtra(IS_FROM_CUSTOMER_CODE, false);
        // The hasExtra checks keep buyerInfo and mChatInfo null when getIntent was given null
        // values or getCustomerIntent was used.
        if (intent.hasExtra(BUYER_USER_INFO)) {
            buyerInfo = (BuyerInfo) intent.getSerializableExtra(BUYER_USER_INFO);
        }
        if (intent.hasExtra("chat_info")) {
            mChatInfo = (ChatInfo) getIntent().getSerializableExtra("chat_info");
        }

    }
}
