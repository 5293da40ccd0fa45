/*
 * Lists refund and after-sales notifications for the user and opens the matching detail screen
 * when one is tapped. A TencentChatPresenter, built with a fixed identifier, delivers batches of
 * IM messages to showMessage(List). That method converts and filters each batch, then appends it
 * to the shared messages list that the RefundMessageAdapter draws. Pull-to-refresh empties the
 * list and refetches, and load-more asks the presenter for the next page. itemClick picks a native
 * or Flutter destination from the message type, the order role, the return type and the logged-in
 * user.
 */
package com.galvito.pilaipiwang.ui.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.goodselect.ui.activity.refund.UselectRefundDetailActivity;
import com.galvito.pilaipiwang.model.store.Question;
import com.galvito.pilaipiwang.tencent.model.CustomMessage;
import com.galvito.pilaipiwang.tencent.model.Message;
import com.galvito.pilaipiwang.tencent.model.MessageFactory;
import com.galvito.pilaipiwang.tencent.model.PushGoodsMessage;
import com.galvito.pilaipiwang.tencent.model.TransferPushGoodsMessage;
import com.galvito.pilaipiwang.tencent.presenter.TencentChatPresenter;
import com.galvito.pilaipiwang.tencent.presenter.view.TencentChatView;
import com.galvito.pilaipiwang.tencent.ui.adapter.ConversationHolder;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.arbitration.ArbitrationDetailNewActivity;
import com.galvito.pilaipiwang.ui.activity.arbitration.ArbitrationDetailsActivity;
import com.galvito.pilaipiwang.ui.activity.refund.RefundDetailActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SellerOrderDetailActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.module.saas.cmr.ui.activity.BuyerCarefreeExchangeDetailActivity;
import com.sydato.module.saas.cmr.ui.activity.SellerCarefreeExchangeDetailActivity;
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class RefundMessageActivity extends BaseActivity implements TencentChatView {
    /**
     * Backing list for the adapter, shared by reference. Refresh clears it, showMessage appends to
     * it, and setNewData hands this same object to the adapter, so a notifyDataSetChanged is
     * enough to show new entries.
     */
    private List<Message> messages = new ArrayList<>();
    /**
     * Binds only PushGoodsMessage items that carry a TransferPushGoodsMessage payload. For any
     * other item convert sets nothing, so that row keeps whatever its views already held.
     */
    private class RefundMessageAdapter extends BaseQuickAdapter<Message, ConversationHolder>{
        public RefundMessageAdapter() {
            // Starts with no data; initView attaches the real list through setNewData.
            super(R.layout.item_logistics_message_notice, null);
        }

        @Override
        protected void convert(ConversationHolder helper, Message message) {
            PushGoodsMessage pushGoodsMessage = null;
            if (message instanceof PushGoodsMessage) {
                pushGoodsMessage = (PushGoodsMessage) message;
            }
            if (pushGoodsMessage != null && pushGoodsMessage.getPushGoodsMessage() != null) {
                TransferPushGoodsMessage transferPushGoodsMessage = pushGoodsMessage.getPushGoodsMessage();
                helper.setText(R.id.tv_message_time, transferPushGoodsMessage.getDate());
                ImageView mIvLogistics = helper.getView(R.id.iv_message_cover);
                // Defaults to an empty string so the image loader is never handed a null cover
                // from here.
                String cover = "";
                if (transferPushGoodsMessage.getGoodsImage() != null ) {
                    cover = transferPushGoodsMessage.getGoodsImage();
                }
                ImageUtils.loadImageWithGlide(mContext, mIvLogistics,cover);
                helper.setText(R.id.tv_message_content, transferPushGoodsMessage.getMessage());
                helper.setText(R.id.tv_message_title, transferPushGoodsMessage.getMessageName());
            }
        }
    }

    RecyclerView mRecyclerView;
    private LoadingLayout mLoadingLayout;
    private ExPullRecycleView mPullToRefreshRecycleView;
    private TencentChatPresenter mChatPresenter;
    private RefundMessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_message);
        getImmersionBar();
        initView();
        // Created after initView because the presenter's callbacks use mAdapter and
        // mPullToRefreshRecycleView. The first page comes back through showMessage(List) after
        // refreshMessageList.
        mChatPresenter = new TencentChatPresenter(this, "207", null);
        mChatPresenter.initIM();
        mChatPresenter.readMessages();
        mChatPresenter.refreshMessageList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter created in onCreate; it is the only teardown this screen
        // performs.
        mChatPresenter.unregister();
    }

    private void initView() {
        Topbar topbar = Topbar.createTopbar(this, "退款/售后");
        topbar.setBackgroundResource(R.color.color_F1F1F1);
        findViewById(R.id.attention_wechat_num_layout).setVisibility(View.GONE);
        mPullToRefreshRecycleView = findViewById(R.id.content_layout);
        mLoadingLayout = findViewById(R.id.loading_layout);
        // The empty view is shown only from showMessage, when a batch yields nothing and the list
        // is still empty.
        mLoadingLayout.setEmptyView(generateEmptyView());
        mLoadingLayout.showContent();
        // ExPullRecycleView wraps the RecyclerView; adapter and layout manager go on the inner
        // view it returns.
        mRecyclerView = mPullToRefreshRecycleView.getRefreshableView();
        mAdapter = new RefundMessageAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setNewData(messages);
        mPullToRefreshRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Empties the shared list and rebinds it before the refetch, so the fresh first
                // page is not appended to stale entries.
                messages.clear();
                mAdapter.setNewData(messages);
                mChatPresenter.refreshMessageList();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the next page; the results arrive in showMessage(List) and are
                // appended.
                mChatPresenter.getV2MessageList();
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items without a PushGoodsMessage payload ignore taps.
                Message msgBean = (Message)adapter.getData().get(position);
                if (msgBean instanceof PushGoodsMessage) {
                    PushGoodsMessage pushGoodsMessage = (PushGoodsMessage) msgBean;
                    if (pushGoodsMessage.getPushGoodsMessage() != null) {
                        TransferPushGoodsMessage message = pushGoodsMessage.getPushGoodsMessage();
                        itemClick(message);
                    }
                }
            }
        });
    }

    /**
     * Chat-oriented callbacks of TencentChatView have empty bodies here, since this screen only
     * lists and opens notifications.
     */
    @Override
    public void onRemoveGroup() {

    }

    @Override
    public void clearAllMessage() {

    }

    @Override
    public void showMessage(V2TIMMessage message) {
        if (message != null) {
            // A single incoming message is only logged by id; it is not added to the list.
            PPLog.d("test", message.getMsgID());
        }
    }

    @Override
    public void showMessage(List<V2TIMMessage> messageList) {
        PPLog.d("System", "showMessage:" + messageList.size());
        // Both the pull-to-refresh and load-more indicators are stopped on every batch, whichever
        // request produced it.
        mPullToRefreshRecycleView.onRefreshComplete();
        mAdapter.loadMoreComplete();
        List<Message> msgList = new ArrayList<>();
        for (int i = 0; i < messageList.size(); i++) {
            V2TIMMessage timMessage = messageList.get(i);
            Message message = null;
            try {
                // A conversion that throws skips just that message, not the whole batch.
                message = MessageFactory.getV2Message(timMessage);
            } catch (Exception e) {
                continue;
            }
            if (message != null) {
                // Filters out messages with status 4, and custom messages of type TYPING or
                // INVALID. Example: a batch of three where one fails conversion and one is TYPING
                // appends one message.
                if (timMessage.getStatus() == 4) {
                    continue;
                }
                if (message instanceof CustomMessage) {
                    CustomMessage customMessage = (CustomMessage) message;
                    if (customMessage.getType() == CustomMessage.Type.TYPING || customMessage.getType() == CustomMessage.Type.INVALID) {
                        continue;
                    }
                }
                msgList.add(message);
            }
        }
        // An empty filtered batch ends load-more. The empty view appears only if nothing has been
        // collected so far, so a later empty page keeps the existing rows.
        if (ArrayUtil.isEmpty(msgList)) {
            mAdapter.loadMoreEnd();
            if (messages.size() == 0) {
                mLoadingLayout.showEmptyView();
            }
        }
        // Pages accumulate in the order received, each batch after the previous one.
        messages.addAll(msgList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void endSendVoice() {

    }

    @Override
    public void startSendVoice() {

    }

    @Override
    public void sendText(String text) {

    }

    @Override
    public void quickReply() {

    }

    @Override
    public void sendQuestion(Question question) {

    }

    @Override
    public void sendGoods() {

    }

    @Override
    public void sendImage() {

    }

    @Override
    public void sending() {

    }

    @Override
    public void sendPhoto() {

    }
    /**
     * Chooses the destination by msgType: "returnorder", "arbitration_detail",
     * "after_arbitration_detail", or anything else as a plain order. Seller paths set intent,
     * which is launched at the end; the other paths start their screen directly.
     */
    private void itemClick(TransferPushGoodsMessage message) {
        // Proceeds only when isFastDoubleClick returns true.
        if (!ButtonClickUtils.isFastDoubleClick()) return;
        if (message != null && message.getMsgType() !=null) {
            String orderType = message.getOrderType();//订单类型("seller":卖家，其他："buyer":买家)
            String orderId = message.getOrderId();//订单id
            Intent intent = null;
                // The equals calls on getMsgType are reached only after the null check above.
                if (message.getMsgType().equals("returnorder")) {
                   boolean isSeller = false;
                if ("seller".equals(orderType)) {
                    isSeller = true;
                } else {
                    isSeller = false;
                }

                User user = AccountManager.getInstance().getUser();
                // Return type "9" opens the carefree-exchange detail. Sub-accounts are routed like
                // sellers. With no logged-in user, nothing opens.
                if ("9".equals(message.getReturnType())) {
                    if (user != null) {
                        if (user.isSubAccount() || isSeller) {
                            startActivity(SellerCarefreeExchangeDetailActivity.Companion.getReturnId(RefundMessageActivity.this, message.getReturnId(), message.getOrderId()));
                        } else {
                            startActivity(BuyerCarefreeExchangeDetailActivity.Companion.getReturnId(RefundMessageActivity.this, message.getReturnId()));
                        }
                    }
                }
                else if (message.orderSource == 2) {
                    // For orderSource 2, the order id goes to UselectRefundDetailActivity with
                    // flag 1 for sellers and sub-accounts and 0 otherwise. Nothing opens without a
                    // user.
                    if (user != null) {
                            if (user.isSubAccount() || isSeller) {
                                startActivity(UselectRefundDetailActivity.getRefundId(RefundMessageActivity.this, orderId, 1));
                            } else {
                                startActivity(UselectRefundDetailActivity.getRefundId(RefundMessageActivity.this, orderId, 0));
                            }
                        }
                }else {
                    // Other returns: sellers get the native refund detail through intent, while
                    // buyers go to the Flutter refund route with the returnId.
                    if (isSeller) {
                            intent = RefundDetailActivity.getIntent(RefundMessageActivity.this, orderId, message.getReturnId(), isSeller);
                        } else {
                            PPFlutterEngineBuilder.build("/flutter/refund/detail")
                                    .withString("returnId", message.getReturnId())
                                    .navigation(RefundMessageActivity.this);
                        }
                    }
                } else if (message.getMsgType().equals("arbitration_detail")) {
                    // Both the arbitration id and the buyer id are required, and the buyer id is
                    // needed for the comparison below.
                    if (TextUtils.isEmpty(message.getArbitrationId())) {
                        return;
                    }
                    if (TextUtils.isEmpty(message.getBuyerId())) {
                        return;
                    }
                    User user = AccountManager.getInstance().getUser();
                    // Passes 0 when the logged-in user is the buyer and 1 otherwise, which
                    // includes having no logged-in user.
                    if (user != null && message.getBuyerId().equals(user.getUserId())) {
                        startActivity(ArbitrationDetailNewActivity.getIntent(RefundMessageActivity.this,
                                message.getArbitrationId(), message.getBuyerId(), 0));
                    }else {
                        startActivity(ArbitrationDetailNewActivity.getIntent(RefundMessageActivity.this, message.getArbitrationId(),
                                message.getBuyerId(), 1));
                    }

                }else if (message.getMsgType().equals("after_arbitration_detail")) {
                    // The user type and order id must both be present before the arbitration
                    // details screen opens.
                    if (TextUtils.isEmpty(message.getUserType())) {
                        return;
                    }
                    if (TextUtils.isEmpty(message.getOrderId())) {
                        return;
                    }
                    boolean isBuyer = false;
                    // A user type of "0" passes 2 to getDetails; "1" or any other value passes 1.
                    if (message.getUserType().equals("0")) {
                       isBuyer = true;
                    }else if (message.getUserType().equals("1")) {
                        isBuyer = false;
                    }
                    if (isBuyer) {
                        startActivity(ArbitrationDetailsActivity.getDetails(RefundMessageActivity.this, 2, message.getOrderId(),message.getReturnId(),
                                message.getBuyerId(),message.getSellerId(), "activityType"));
                    }else {
                        startActivity(ArbitrationDetailsActivity.getDetails(RefundMessageActivity.this, 1, message.getOrderId(),message.getReturnId(),
                                message.getBuyerId(),message.getSellerId(), "activityType"));
                    }
                }
                else {
                    // Any unrecognised msgType falls back to order detail: native for "seller",
                    // the Flutter order route otherwise.
                    if ("seller".equals(orderType)) {
                    intent = SellerOrderDetailActivity.getIntent(RefundMessageActivity.this, orderId, false);
                } else {
                    PPFlutterEngineBuilder.build("/flutter/order/detail")
                            .withString("orderId", orderId).navigation(RefundMessageActivity.this);
                    }
                }
                // Non-null only on the seller branches that built an intent instead of starting a
                // screen themselves.
                if (intent != null) {
                startActivity(intent);
                }
        }
    }
    private View generateEmptyView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent; LoadingLayout takes the view through setEmptyView.
        View view = inflater.inflate(R.layout.include_multistatus_exception_layout, null, false);
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_exception_icon);
        TextView textView = (TextView) view.findViewById(R.id.tv_exception_text);
        iconView.setImageResource(R.drawable.ic_empty_message_list);
        textView.setText("您当前还没有消息哦~");
        return view;
    }
}
