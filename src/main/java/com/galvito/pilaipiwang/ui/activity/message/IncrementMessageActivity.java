/*
 * Shows a pull-to-refresh list of value-added-service chat messages for the conversation named by
 * the IDENTIFY extra, and turns a tap on an item into a page jump, a payment or a store-agreement
 * check. A TencentChatPresenter loads messages and hands them to the two showMessage callbacks,
 * which keep only ItemIncrementMessage entries in the shared messages list that
 * OrderMessageAdapter renders. A tap is routed first by the message's cateId and then by its
 * msgType. Payment taps go through toPay, which checks order and sign status on the server, then
 * handleStoreSignEvent, and only then toPayActivity. Agreement taps end in
 * getStoreSignAgreementBean and toSign, which opens the signing web page.
 */
package com.galvito.pilaipiwang.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.google.gson.annotations.SerializedName;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.eventbus.PPEventMessage;
import com.galvito.pilaipiwang.model.members.MembersUser;
import com.galvito.pilaipiwang.model.message.IncrementMessage;
import com.galvito.pilaipiwang.model.seller.StoreSign;
import com.galvito.pilaipiwang.model.seller.StoreSignAgreementModel;
import com.galvito.pilaipiwang.model.sign.SignCheckModel;
import com.galvito.pilaipiwang.model.store.Question;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaCallbackManager;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.net.okgo.ResultData;
import com.galvito.pilaipiwang.tencent.model.CustomMessage;
import com.galvito.pilaipiwang.tencent.model.ItemIncrementMessage;
import com.galvito.pilaipiwang.tencent.model.Message;
import com.galvito.pilaipiwang.tencent.model.MessageFactory;
import com.galvito.pilaipiwang.tencent.presenter.TencentChatPresenter;
import com.galvito.pilaipiwang.tencent.presenter.view.TencentChatView;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.income.IntegrityAssureActivity;
import com.galvito.pilaipiwang.ui.activity.increment.IncrementPayActivity;
import com.galvito.pilaipiwang.ui.activity.increment.RecommendServerActivity;
import com.galvito.pilaipiwang.ui.activity.members.BuyMembersActivity;
import com.galvito.pilaipiwang.ui.activity.message.model.PaySignStatusBean;
import com.galvito.pilaipiwang.ui.activity.shop.AuthenticationManager;
import com.galvito.pilaipiwang.ui.dialog.agreement.SignAgreementDialog;
import com.galvito.pilaipiwang.ui.fragment.seller.ISignAgreementListener;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.dialog.PPDialog;
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.net.StoreApi;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IncrementMessageActivity extends BaseActivity implements TencentChatView, AdapterView.OnItemClickListener {

    private static final String BUY_BULL = "buy_bull";
    /**
     * Category id that onItemClick sends straight to IntegrityAssureActivity, before any msgType
     * handling.
     */
    private static final String INTEGRITY_ASSURE = "11";//诚信保

    private static final String AUCTION_HOME = "4";//竞价之家,已下线

    /**
     * Intent extra key for the conversation id that onCreate passes to TencentChatPresenter;
     * written by both getIntent overloads.
     */
    private static final String IDENTIFY = "identify";
    /**
     * Intent extra key for the boolean written by the three-argument getIntent.
     */
    private static final String LIVEEMERGENCETYPE = "liveemergencetype";
    private PullToRefreshListView mListView;
    private LoadingLayout mLoadingLayout;
    private OrderMessageAdapter mAdapter;
    private TencentChatPresenter presenter;
    /**
     * Backing list for OrderMessageAdapter; both showMessage callbacks add only
     * ItemIncrementMessage objects, which getView and onItemClick rely on when they cast entries.
     * Pull-down refresh clears it before reloading.
     */
    private ArrayList<Message> messages = new ArrayList<>();
    private ExProgressDialog mProgressDialog;
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    private PPRequest mPPRequest = new PPRequest();
    private String identify;
    /**
     * Pending payment that onEventMainThread opens on a matching sign event; toPay clears it and
     * currentPayType at its start.
     */
    private IncrementMessage currentPayMessage;
    private int currentPayType;
    private boolean isClick;
    private UserServerApi userServerApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the list, loading layout and presenter, then starts the first load. The presenter
        // must exist before the refresh listener runs, because both refresh directions call it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increment_message);
        // Shared loading dialog shown and dismissed by toPay, checkAdStoreSign and
        // toBuyMembersActivity; a touch outside it does not close it.
        getImmersionBar();
        mProgressDialog = new ExProgressDialog(this);
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        userServerApi = new UserServerApi(this);
        //隐藏关注微信入口
        findViewById(R.id.attention_wechat_num_layout).setVisibility(View.GONE);
        initTopbar();
        mListView = findViewById(R.id.content_layout);
        mListView.setOnItemClickListener(this);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mLoadingLayout.setEmptyView(generateEmptyView());
        mLoadingLayout.showContent();
        mAdapter = new OrderMessageAdapter();
        mListView.getRefreshableView().setAdapter(mAdapter);
        // BOTH enables pull-down (full reload) and pull-up (load more) on the same list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        identify = getIntent().getStringExtra(IDENTIFY);
        presenter = new TencentChatPresenter(this, identify, null);
        // Starts the first fetch, whose result comes back through showMessage, and marks the
        // conversation's messages as read.
        presenter.refreshMessageList();
        presenter.readMessages();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears the list and notifies the adapter before the reload, so the reloaded
                // batch is not appended to old entries and showMessage's empty check sees an empty
                // list.
                messages.clear();
                mAdapter.notifyDataSetChanged();
                presenter.refreshMessageList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads further messages; showMessage(List) appends them after the existing
                // entries without clearing.
                presenter.getV2MessageList();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isClick = false;
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter and cancels requests made through mPPRequest, whose callbacks
        // touch views and dialogs of this activity.
        super.onDestroy();
        presenter.unregister();
        mPPRequest.cancel();

    }

    /**
     * This screen only displays messages, so each TencentChatView callback from here through
     * onRemoveGroup has an empty body.
     */
    @Override
    public void sendPhoto() {

    }

    @Override
    public void sendText(String str) {

    }

    @Override
    public void sending() {

    }

    @Override
    public void sendImage() {

    }

    @Override
    public void sendQuestion(Question question) {

    }

    @Override
    public void startSendVoice() {

    }

    @Override
    public void endSendVoice() {

    }

    @Override
    public void sendGoods() {

    }

    @Override
    public void quickReply() {

    }

    @Override
    public void clearAllMessage() {

    }

    @Override
    public void onRemoveGroup() {

    }

    /**
     * Handles one incoming message. A null message only refreshes the adapter, and every call
     * first ends the pull-to-refresh spinner.
     */
    @Override
    public void showMessage(V2TIMMessage timMessage) {
        mListView.onRefreshComplete();
        if (null == timMessage) {
            mAdapter.notifyDataSetChanged();
        } else {
            Message msg = MessageFactory.getV2Message(timMessage);
            if (msg != null) {
                // Custom messages, including TYPING indicators, are dropped in both switch
                // branches and never reach the list.
                if (msg instanceof CustomMessage) {
                    CustomMessage message = (CustomMessage) msg;
                    switch (message.getType()) {
                        case TYPING:
                            break;
                        default:
                            break;
                    }
                } else {
                    // The time flag is computed against the last listed message, or against null
                    // for an empty list, so the first entry has nothing to compare with. It is set
                    // even when the message is not an ItemIncrementMessage and is then not added.
                    if (messages.size() == 0) {
                        msg.setHasTime(null);
                    } else {
                        msg.setHasTime(messages.get(messages.size() - 1).getV2Message());
                    }
                    if (msg instanceof ItemIncrementMessage) {
                        messages.add(msg);
                        mLoadingLayout.showContent();
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Handles a batch from a refresh or load-more. It filters the batch into a temporary list,
     * updates the empty state, then appends the survivors.
     */
    @Override
    public void showMessage(List<V2TIMMessage> msgs) {
        PPLog.d("Order", "showMessage:" + msgs.size());
        mListView.onRefreshComplete();
        List<Message> tmpMessages = new ArrayList<Message>();
        for (int i = 0; i < msgs.size(); i++) {
            V2TIMMessage timMessage = msgs.get(i);
            Message msg = MessageFactory.getV2Message(timMessage);
            //删除的消息隐藏
            if (null == msg || timMessage.getStatus() == 4) {
                continue;
            }
            if (msg instanceof CustomMessage) {
                CustomMessage message = (CustomMessage) msg;
                // TYPING and INVALID custom messages carry nothing to show, so they are skipped
                // before the type filter.
                if (message.getType() == CustomMessage.Type.TYPING
                        || message.getType() == CustomMessage.Type.INVALID) {
                    continue;
                }
            }
            if (msg instanceof ItemIncrementMessage) {// 只处理 自定义的增值服务消息
                tmpMessages.add(msg);
            }
        }
        //没有可显示的消息时显示空视图
        if (ArrayUtil.isEmpty(tmpMessages) && messages.size() == 0) {
            mLoadingLayout.showEmptyView();
        } else {
            mLoadingLayout.showContent();
        }
        messages.addAll(tmpMessages);
        mAdapter.notifyDataSetChanged();
    }

    private void initTopbar() {
        Topbar topbar = Topbar.createTopbar(this);
        topbar.setCenterContent("增值服务");
        topbar.setBackgroundResource(R.color.color_F1F1F1);
    }

    /**
     * Routes a tap by cateId first. "4" shows an offline toast, "11" opens
     * IntegrityAssureActivity, and any other non-empty id except "10" and "12" opens
     * RecommendServerActivity. For "10" and "12", msgType "buy_serve" ends handling, and every
     * other msgType falls through to the msgType dispatch below, as does an empty cateId. For
     * example, cateId "10" with msgType "vip_pay" reaches toBuyMembersActivity. Every exit calls
     * trackListView exactly once for analytics.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!ButtonClickUtils.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // Tap positions are one higher than indexes into messages, so position 1 maps to
        // messages.get(0).
        ItemIncrementMessage message = (ItemIncrementMessage) messages.get(position - 1);
        String cateId = message.getIncrementMessage().getCateId();
        String cateName = message.getIncrementMessage().getCateName();
        if (!TextUtils.isEmpty(cateId)) {
            if (AUCTION_HOME.equals(cateId)) {//竞价之家增值服务已下线，给出提示
                showToast("功能已下线");
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            } else if (INTEGRITY_ASSURE.equals(cateId)) {//判断诚信保增值服务
                startActivity(new Intent(this, IntegrityAssureActivity.class));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            } else if ("10".equals(cateId)) {
                if ("buy_serve".equals(message.getIncrementMessage().getMsgType())) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
            } else if ("12".equals(cateId)) {
                if ("buy_serve".equals(message.getIncrementMessage().getMsgType())) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
            } else {
                //跳转增值服务列表
                startActivity(RecommendServerActivity.getIntent(this, cateName, cateId));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
        }
        IncrementMessage incrementMessage = message.getIncrementMessage();
        // A message without msgType has nothing to dispatch on and ends here.
        if (null == incrementMessage.getMsgType()) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // The second toPay argument selects the server check and the IncrementPayActivity intent:
        // 0 order pay, 1 SaaS pay, 2 factory pay, 3 package pay. The third argument is not read by
        // toPay.
        if (incrementMessage.getMsgType().equals("IM_PACK_ORDER")) {//订单支付
            toPay(incrementMessage, 0, 2);
        } else if (incrementMessage.getMsgType().equals("saas_pay")) { //saas订单支付
            toPay(incrementMessage, 1, 3);
        } else if (incrementMessage.getMsgType().equals("IM_FACTORY_PACK_ORDER")) { //服务订单支付
            toPay(incrementMessage, 2, -1);
        } else if (incrementMessage.getMsgType().equals("platform_resource_pay")) {//套餐订单支付
            toPay(incrementMessage, 3, -1);
        } else if (incrementMessage.getMsgType().equals("saas_cate")) {//saas套餐服务列表
            startActivity(RecommendServerActivity.getIntentBySaas(this, incrementMessage.getCateName(), incrementMessage.getCateId()));
        } else if (incrementMessage.getMsgType().equals("vip_pay")) {//会员支付;
            toBuyMembersActivity();
        } else if (incrementMessage.getMsgType().equals("im_ads_pack")) { //adsSaas协议
            checkAdStoreSign();
        } else if (incrementMessage.getMsgType().equals("im_store_common_sign")) { //通用协议
            String signId = incrementMessage.getSignId();//协议编码
            String signType = incrementMessage.getSignType();//签约类型
            // Without a sign id there is nothing to validate, so the tap does nothing.
            if (!TextUtils.isEmpty(signId)) {
                checkStoreSignValid(signId, signType);
            }
        } else if (incrementMessage.getMsgType().equals("H5_JUMP_LINK")) {
            String jumpLink = incrementMessage.getJumpLink();
            if (!TextUtils.isEmpty(jumpLink)) {
                ARouter.getInstance().build("/web/detail").withString("url", jumpLink).navigation();
            }
        } else {
            // Any msgType not listed above gets a toast asking the user to upgrade the app.
            PPToast.show("请升级应用到最新版本");
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    //检验ads saas协议
    private void checkAdStoreSign() {

        // Checks the user's store sign status and hands it to handleStoreSignEvent with no message
        // and pay type -1. If the user has already signed, this produces only the "already signed"
        // toast and never a payment.
        User user = AccountManager.getInstance().getUser();
        if (null == user) {
            PPToast.show("请重新登录");
            return;
        }
        PPParamSet.Param satusParam = StoreApi.createSelectStoreSignStatus(user.getUserId());
        mPPRequest.excute(new PPParamSet(satusParam), response -> {
            mProgressDialog.dismiss();
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                PaySignStatusBean paySignStatusBean = (PaySignStatusBean) response.getData(satusParam.getTag());
                handleStoreSignEvent(paySignStatusBean, null, -1);
            }
        });
    }

    /**
     * Acts on a sign status in one of three ways. A prompt flag shows a dialog whose buttons open
     * AuthenticationManager activity codes. A signed status continues to payment, or shows a toast
     * when there is no message. An unsigned status fetches the agreement for codes "4020" and
     * "1040" and opens AuthenticationManager for any other code. A null bean does nothing.
     */
    private void handleStoreSignEvent(PaySignStatusBean paySignStatusBean, IncrementMessage incrementMessage, int payType) {
        if (paySignStatusBean != null) {
            if (paySignStatusBean.isShowPrompt()) { //是否弹窗提示
                PPDialog.MessageBuilder messageBuilder = new PPDialog.MessageBuilder(this);
                if (paySignStatusBean.getPromptTitle() != null) {
                    messageBuilder.setTitle(paySignStatusBean.getPromptTitle());
                }
                if (paySignStatusBean.getPromptContent() != null) {
                    messageBuilder.setMessage(paySignStatusBean.getPromptContent());
                }
                PaySignStatusBean.OperationItem leftItem = null;
                PaySignStatusBean.OperationItem rightItem = null;
                // With one operation, its text goes on the right button but is kept in leftItem.
                // With two, the first is left and the second is right. Any other count leaves the
                // dialog without operation buttons.
                if (paySignStatusBean.getOperationList() != null && paySignStatusBean.getOperationList().size() == 1) {
                    leftItem = paySignStatusBean.getOperationList().get(0);
                    messageBuilder.setRightBtn(leftItem.getActionText());
                } else if (paySignStatusBean.getOperationList() != null && paySignStatusBean.getOperationList().size() == 2) {
                    leftItem = paySignStatusBean.getOperationList().get(0);
                    rightItem = paySignStatusBean.getOperationList().get(1);
                    messageBuilder.setLeftBtn(leftItem.getActionText());
                    messageBuilder.setRightBtn(rightItem.getActionText());
                }
                PaySignStatusBean.OperationItem finalLeftItem = leftItem;
                PaySignStatusBean.OperationItem finalRightItem = rightItem;
                messageBuilder.setOnClickListener(new MessageDialogBuilder.OnClickListener() {
                    @Override
                    public void onClick(PPDialog dialog, String text) {
                        // The clicked button is matched by its text against each item's
                        // actionText, so two operations with the same text would both start their
                        // activity codes.
                        if (finalLeftItem != null && finalLeftItem.getActionText().equals(text)) { //跳转逻辑
                            AuthenticationManager.startAvtivity(finalLeftItem.getActivityCode());
                        }
                        if (finalRightItem != null && finalRightItem.getActionText().equals(text)) { //跳转逻辑
                            AuthenticationManager.startAvtivity(finalRightItem.getActivityCode());
                        }
                    }
                });
                messageBuilder.show();
            } else {
                if (paySignStatusBean.isSignStatus()) { //签约状态
                    if (incrementMessage != null) {
                        // Signed and paying: payType picks the IncrementPayActivity intent in
                        // toPayActivity.
                        toPayActivity(payType, incrementMessage);
                    } else PPToast.show("您已签署该协议");
                } else {               //待签约状态
                    if (!paySignStatusBean.isSignStatus()) {
                        String activityCode = paySignStatusBean.getActivityCode();
                        if (activityCode.equals("4020")) {
                            getStoreSignAgreementBean(new ISignAgreementListener() {
                                @Override
                                public void onCallback(StoreSignAgreementModel storeSignAgreementModel) {
                                    // signType is turned into a String by concatenation, so it
                                    // becomes part of the signing URL built in toSign.
                                    toSign(paySignStatusBean.signType + "", storeSignAgreementModel);
                                }
                            });
                        } else if (activityCode.equals("1040")) {
                            getStoreSignAgreementBean(new ISignAgreementListener() {
                                @Override
                                public void onCallback(StoreSignAgreementModel storeSignAgreementModel) {
                                    toSign(paySignStatusBean.signType + "", storeSignAgreementModel);
                                }
                            });
                        } else {
                            AuthenticationManager.startAvtivity(activityCode);
                        }
                    }
                }
            }
        }
    }

    //校验协议签约状态
    private void checkStoreSignValid(String signId, String signType) {
        // Validates one agreement for the current store. A missing store sends a null store id. A
        // null or true result counts as signed; only false leads to the agreement dialog.
        Store store = AccountManager.getInstance().getStore();
        PPParamSet.Param checkParam = StoreApi.createStoreSignValidParam(store != null ? store.getStoreId() : null, signId);
        // The loading dialog here is showLoadingDialog from the base class, not mProgressDialog,
        // and it is dismissed before the response is read.
        showLoadingDialog();
        mPPRequest.excute(new PPParamSet(checkParam), response -> {
            dismissLoadingDialog();
            if (response.hasException()) {
                showToast(response.getHeadExceptionMsg());
                return;
            }
            SignCheckModel baseResult = (SignCheckModel) response.getData(checkParam.getTag());
            //防空判断
            if (null == baseResult) {
                return;
            }
            // Both the store type "5" branch and the other branch run the same signed or unsigned
            // handling on getResult.
            if (!"5".equals(baseResult.getStoreType())) {
                //签署状态 null 或 true 视为已签约，false:未签约
                Boolean signStatus = baseResult.getResult();
                if (null == signStatus || signStatus) {
                    showToast("您已完成签约");
                } else {
                    getStoreSignAgreementBean(new ISignAgreementListener() {
                        @Override
                        public void onCallback(StoreSignAgreementModel storeSignAgreementModel) {
                            toSign(signType + "", storeSignAgreementModel);
                        }
                    });
                }
            } else {
                //签署状态 null 或 true 视为已签约，false:未签约
                Boolean signStatus = baseResult.getResult();
                if (null == signStatus || signStatus) {
                    showToast("您已完成签约");
                } else {
                    getStoreSignAgreementBean(new ISignAgreementListener() {
                        @Override
                        public void onCallback(StoreSignAgreementModel storeSignAgreementModel) {
                            toSign(signType + "", storeSignAgreementModel);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the launch intent carrying only the conversation id.
     */
    public static Intent getIntent(Context context, String mIdentify) {
        Intent intent = new Intent(context, IncrementMessageActivity.class);
        intent.putExtra(IDENTIFY, mIdentify);
        return intent;
    }

    /**
     * 进入页面时带上直播间紧急类型参数
     *
     * @param context
     * @param mIdentify
     * @param type      直播间紧急类型
     * @return
     */
    public static Intent getIntent(Context context, String mIdentify, boolean type) {
        Intent intent = new Intent(context, IncrementMessageActivity.class);
        intent.putExtra(IDENTIFY, mIdentify);
        intent.putExtra(LIVEEMERGENCETYPE, type);
        return intent;
    }

    /**
     * Renders each entry of messages with the item_system_notice layout, reusing rows through a
     * ViewHolder kept in the view tag.
     */
    private class OrderMessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The null check yields 0 rows; messages is created with the activity and never
            // reassigned.
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // The cast holds only while messages contains nothing but ItemIncrementMessage, which
            // both showMessage callbacks ensure.
            ItemIncrementMessage message = (ItemIncrementMessage) messages.get(position);
            IncrementMessage incrementMessage = message.getIncrementMessage();
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(IncrementMessageActivity.this).inflate(R.layout.item_system_notice, null);
                viewHolder.time = convertView.findViewById(R.id.tv_notice_date);
                viewHolder.title = convertView.findViewById(R.id.tv_notice_title);
                viewHolder.content = convertView.findViewById(R.id.tv_notice_content);
                viewHolder.mCheckTv = convertView.findViewById(R.id.tv_check_detail);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.time.setText(incrementMessage.getDate());
            viewHolder.content.setText(incrementMessage.getMessage());
            viewHolder.title.setText(incrementMessage.getTitle());
            // The check-detail label is shown only when the message has a non-empty link, and it
            // is hidden again when a recycled row gets a message without one.
            viewHolder.mCheckTv.setVisibility(TextUtils.isEmpty(incrementMessage.getLink()) ? View.GONE : View.VISIBLE);
            return convertView;
        }

        private class ViewHolder {
            TextView time;
            TextView title;
            TextView content;
            TextView mCheckTv;
        }
    }

    /**
     * Runs on the main thread. It acts only on type 1 events whose data is a StoreSign with
     * isNeedPay true, and then opens payment for currentPayMessage, if one is held, with
     * currentPayType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PPEventMessage event) {
        if (event != null && event.getType() == 1) {
            Object signStatus = event.getData();
            if (signStatus != null && signStatus instanceof StoreSign) {
                if (((StoreSign) signStatus).isNeedPay()) { //判断是否需要支付
                    if (currentPayMessage != null) {
                        toPayActivity(currentPayType, currentPayMessage);
                    }
                }
            }
        }
    }

    /**
     * Starts a payment tap. The dialog is shown first, and the pending payment is reset so a later
     * sign event cannot reuse an old one. With no logged-in user, it dismisses the dialog and
     * stops.
     */
    private void toPay(IncrementMessage incrementMessage, int payType, int type) {
        mProgressDialog.show();
        //重置
        currentPayType = -1;
        currentPayMessage = null;
        User user = AccountManager.getInstance().getUser();
        if (null == user) {
            mProgressDialog.dismiss();
            return;//登出或登录异常
        }
        // Factory pay (payType 2) skips the sign check. A response with status true goes straight
        // to toPayActivity, and a null or false result ends silently.
        if (payType == 2) {// 服务商支付，先校验是否可支付
            PPParamSet.PhpParam checkParam = UserServerApi.checkFactoryPay(incrementMessage.getOrderId(), payType);
            mPPRequest.excute(new PPParamSet(checkParam), response -> {
                mProgressDialog.dismiss();
                if (response.hasException()) {
                    PPToast.show(response.getHeadExceptionMsg());
                } else {
                    ResultData resultData = (ResultData) response.getData(checkParam.getTag());
                    if (null == resultData || !resultData.status) {
                        return;
                    }
                    //跳转支付
                    toPayActivity(payType, incrementMessage);
                }
            });
            return;
        }
        //payType = 3 套餐支付，校验支付与签约状态
        if (payType == 3) {
            PPParamSet.Param param1 = StoreApi.createCheckResourceOrderHasPay(incrementMessage.getOrderId());
            PPParamSet.Param statusParam = StoreApi.createSelectStoreSignStatus(user.getUserId());
            // Here the dialog is dismissed before the request is sent, so no dialog is shown while
            // it runs.
            mProgressDialog.dismiss();
            mPPRequest.excute(new PPParamSet(param1, statusParam), response -> {
                if (response.hasException()) {
                    PPToast.show(response.getHeadExceptionMsg());
                } else {
                    com.galvito.pilaipiwang.model.base.ResultData data = (com.galvito.pilaipiwang.model.base.ResultData) response.getData(param1.getTag());
                    PaySignStatusBean paySignStatusBean = (PaySignStatusBean) response.getData(statusParam.getTag());
                    if (null != data && !(Boolean) data.getResult()) {
                        if (paySignStatusBean != null) {
                            handleStoreSignEvent(paySignStatusBean, incrementMessage, payType);
                        }
                    } else {
                        PPToast.show("套餐已完成支付");
                        return;
                    }
                }
            });
        } else { /* payType ：0 或 1 */
            // For payType 0 or 1, the order check and the sign status also go in one request. Only
            // a status of true continues to handleStoreSignEvent; a null or false result shows the
            // "package already paid" toast.
            PPParamSet.Param orderParam = StoreApi.create10006(incrementMessage.getOrderId(), payType);
            PPParamSet.Param statusParam = StoreApi.createSelectStoreSignStatus(user.getUserId());
            mPPRequest.excute(new PPParamSet(orderParam, statusParam), response -> {
                mProgressDialog.dismiss();
                if (response.hasException()) {
                    PPToast.show(response.getHeadExceptionMsg());
                } else {
                    ResultData resultData = (ResultData) response.getData(orderParam.getTag());
                    PaySignStatusBean paySignStatusBean = (PaySignStatusBean) response.getData(statusParam.getTag());
                    if (null != resultData && resultData.status) {
                        if (paySignStatusBean != null) {
                            handleStoreSignEvent(paySignStatusBean, incrementMessage, payType);
                        }
                    } else {
                        PPToast.show("套餐已完成支付");
                        return;
                    }
                }
            });
        }
    }

    /**
     * Chooses the payment intent from payType: 1 SaaS, 2 factory, 3 resource. Any other value,
     * including 0 and -1, uses the plain order intent. Every variant receives the message's title,
     * money, goods id and order id.
     */
    private void toPayActivity(int payType, IncrementMessage incrementMessage) {
        if (payType == 1) {
            startActivity(IncrementPayActivity.getIntentBySaasPay(
                    IncrementMessageActivity.this, incrementMessage.getTitle(), incrementMessage.getMoney(), incrementMessage.getGoodsId(), incrementMessage.getOrderId()));
        } else if (payType == 2) {
            startActivity(IncrementPayActivity.getIntentByFactoryPay(
                    IncrementMessageActivity.this, incrementMessage.getTitle(), incrementMessage.getMoney(), incrementMessage.getGoodsId(), incrementMessage.getOrderId()));
        } else if (payType == 3) {
            startActivity(IncrementPayActivity.getIntentByResourcePay(
                    IncrementMessageActivity.this, incrementMessage.getTitle(), incrementMessage.getMoney(), incrementMessage.getGoodsId(), incrementMessage.getOrderId()));
        } else {
            startActivity(IncrementPayActivity.getIntent(
                    IncrementMessageActivity.this, incrementMessage.getTitle(), incrementMessage.getMoney(), incrementMessage.getGoodsId(), incrementMessage.getOrderId()));
        }
    }

    /**
     * Fetches the member record with server value 5012 and, if the response map has a non-null
     * entry under "5012", opens BuyMembersActivity with it as a Serializable extra. No user means
     * nothing happens.
     */
    private void toBuyMembersActivity() {
        User user = AccountManager.getInstance().getUser();
        if (null == user) {
            return;//用户登出或异常
        }
        // Recreates the dialog only if it is missing. onCreate normally creates it, so this
        // branch's message text is used only then.
        if (null == mProgressDialog) {
            mProgressDialog = new ExProgressDialog(IncrementMessageActivity.this);
            mProgressDialog.setMessage("加载中，请稍候");
        }
        mProgressDialog.show();
        MapServerValue serverValue = new MapServerValue();
        serverValue.addValue(UserServerApi.createServerValue5012(user));
        // The response callback dismisses the dialog first, so it closes on both error and
        // success.
        okGoRequestUtil.post(ApiURLConfig.memberUrl(), serverValue, netResponse -> {
            mProgressDialog.dismiss();
            if (netResponse.hasError()) {
                PPToast.show(netResponse.getErrorMessage());
                return;
            }
            HashMap<String, Object> map = netResponse.get();
            if (map.containsKey("5012")) {
                MembersUser membersUser = (MembersUser) map.get("5012");
                if (membersUser != null) {
                    //跳转选择VIP等级
                    Intent intent = new Intent(IncrementMessageActivity.this, BuyMembersActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(BuyMembersActivity.BUY_MEMBERS_VIP_USER, membersUser);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Loads the store sign agreement and calls the listener only for a non-null result. Errors
     * show a toast, and a null result ends without any feedback.
     */
    private void getStoreSignAgreementBean(ISignAgreementListener listener) {
        PPParamSet.Param param = JavaCallbackManager.createQueryStoreSignAgreementParam();
        mPPRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
                return;
            }
            // The result is read by the JavaUrl.STORE_SIGN_AGREEMENT key rather than by the
            // param's tag.
            StoreSignAgreementModel result = (StoreSignAgreementModel) response.getData(JavaUrl.STORE_SIGN_AGREEMENT);
            if (result != null) {
                listener.onCallback(result);
            }
        });
    }

    /**
     * Shows a non-cancelable agreement dialog that lists the model's links. The first button only
     * closes it. The second opens the signing web page only when the agree box is checked.
     */
    final void toSign(String signType, StoreSignAgreementModel storeSignAgreementModel) {
        SignAgreementDialog dialog = new SignAgreementDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTvMessage("尊敬的用户, 在继续店铺经营前, 我们邀请您签署协议" + "");
        dialog.setTvAgreementLinks(storeSignAgreementModel.getLinkList());
        dialog.tvToBuyer.setText("关闭");
        dialog.show();
        dialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.cbSelectItem.isChecked()) { //同意协议后，进行协议签署
                    dialog.dismiss();
                    String urlPrefix = ApiURLConfig.getSignStoreUrl();
                    // signType is appended as a query parameter; for signType "3", the page opened
                    // is the sign-store URL prefix followed by "/auth?signType=3".
                    String targetUrl = urlPrefix + "/auth?signType=" + signType;
                    ARouter.getInstance().build("/web/detail")
                            .withString("url", targetUrl).navigation();
                } else {
                    // The dialog stays open until the box is ticked, so the user can tick it and
                    // tap again.
                    PPToast.show("请先同意协议签署");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Builds the empty-state view given to mLoadingLayout in onCreate and shown by
     * showMessage(List) when there is nothing to list.
     */
    private View generateEmptyView() {
        View exceptionView = LayoutInflater.from(this).inflate(R.layout.include_multistatus_exception_layout, null, false);
        ImageView exceptionIconIV = exceptionView.findViewById(R.id.iv_exception_icon);
        TextView exceptionTE = exceptionView.findViewById(R.id.tv_exception_text);
        exceptionIconIV.setImageResource(R.drawable.ic_empty_message_list);
        exceptionTE.setText("您当前还没有消息哦~");
        return exceptionView;
    }

    /**
     * Gson-mapped holder whose fields bind to the JSON keys named in their SerializedName
     * annotations. Boolean and Integer wrappers let missing keys stay null instead of taking
     * primitive defaults.
     */
    private class StoreSignModel implements Serializable {
        @SerializedName("signStatus")
        private Boolean signStatus;
        @SerializedName("subjectStatus")
        private Boolean subjectStatus;
        @SerializedName("signId")
        private String signId;
        @SerializedName("storeType")
        private Integer storeType;

        public void setSignStatus(Boolean signStatus) {
            this.signStatus = signStatus;
        }

        public void setSubjectStatus(Boolean subjectStatus) {
            this.subjectStatus = subjectStatus;
        }

        public void setSignId(String signId) {
            this.signId = signId;
        }

        public void setStoreType(Integer storeType) {
            this.storeType = storeType;
        }

        public Boolean getSignStatus() {
            return signStatus;
        }

        public Boolean getSubjectStatus() {
            return subjectStatus;
        }

        public String getSignId() {
            return signId;
        }

        public Integer getStoreType() {
            return storeType;
        }
    }

}
