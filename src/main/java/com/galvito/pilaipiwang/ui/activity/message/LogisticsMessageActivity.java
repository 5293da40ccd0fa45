/*
 * Shows a pull-to-refresh list of trade and logistics notices read from a Tencent IM conversation,
 * and opens the matching detail screen when a notice is tapped. onCreate builds the views, creates
 * a TencentChatPresenter for a fixed conversation identifier, marks it read and requests a page of
 * messages. showMessage(List) filters the raw V2TIMMessage objects and appends them to the
 * messages list that LogisticMessageAdapter draws. Pull-down clears that list and reloads it,
 * while the adapter's load-more hook asks for another page. The sending and voice callbacks of
 * TencentChatView are empty, since this screen only reads and displays.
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
import com.galvito.pilaipiwang.model.message.OrderMessage;
import com.galvito.pilaipiwang.model.store.Question;
import com.galvito.pilaipiwang.tencent.model.CustomMessage;
import com.galvito.pilaipiwang.tencent.model.ItemOrderMessage;
import com.galvito.pilaipiwang.tencent.model.Message;
import com.galvito.pilaipiwang.tencent.model.MessageFactory;
import com.galvito.pilaipiwang.tencent.presenter.TencentChatPresenter;
import com.galvito.pilaipiwang.tencent.presenter.view.TencentChatView;
import com.galvito.pilaipiwang.tencent.ui.adapter.ConversationHolder;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.StoreImpressionActivity;
import com.galvito.pilaipiwang.ui.activity.refund.RefundDetailActivity;
import com.galvito.pilaipiwang.ui.activity.seller.GoodsCommentManagerActivity;
import com.galvito.pilaipiwang.ui.activity.seller.GoodsEvaluateListActivity;
import com.galvito.pilaipiwang.ui.activity.seller.ImpressionManageActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SellerOrderDetailActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class LogisticsMessageActivity extends BaseActivity implements TencentChatView, View.OnClickListener {

    /**
     * Wraps the RecyclerView; showMessage must end its refresh state, or the pull-down spinner
     * stays visible.
     */
    private ExPullRecycleView mPullToRefreshRecycleView;
    RecyclerView mRecyclerView;

    private TencentChatPresenter mChatPresenter;

    private LoadingLayout mLoadingLayout;
    private LogisticMessageAdapter mAdapter;
    /**
     * Handed to mAdapter through setNewData. showMessage and the refresh listener change this
     * field and then only notify the adapter without handing it a new list, so the adapter must
     * keep reading this same instance.
     */
    private List<Message> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_message);
        getImmersionBar();
        initView();
        // The presenter is bound to the fixed identifier "204" with no third argument. initIM runs
        // first, then the conversation is marked read and the first page is requested; pages are
        // appended in showMessage(List).
        mChatPresenter = new TencentChatPresenter(this, "204", null);
        mChatPresenter.initIM();
        mChatPresenter.readMessages();
        mChatPresenter.refreshMessageList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in onCreate.
        mChatPresenter.unregister();
    }

    private void initView() {
        Topbar.createTopbar(this, "交易物流").setBackgroundResource(R.color.color_F1F1F1);
        // The follow-account banner in the shared layout is hidden here.
        findViewById(R.id.attention_wechat_num_layout).setVisibility(View.GONE);

        mPullToRefreshRecycleView = findViewById(R.id.content_layout);
        mLoadingLayout = findViewById(R.id.loading_layout);

        // The empty view is only registered here; showMessage shows it when a request returns no
        // messages and the list is still empty.
        mLoadingLayout.setEmptyView(generateEmptyView());
        mLoadingLayout.showContent();

        mRecyclerView = mPullToRefreshRecycleView.getRefreshableView();
        mAdapter = new LogisticMessageAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setNewData(messages);

        mPullToRefreshRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down empties the list and redraws at once, so the fresh page is not merged
                // with stale entries.
                messages.clear();
                mAdapter.setNewData(messages);
                mChatPresenter.refreshMessageList();
            }
        });

        // Asks the presenter for another page. showMessage closes the footer with
        // loadMoreComplete, or with loadMoreEnd once a request returns nothing.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mChatPresenter.getV2MessageList();
            }
        }, mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only ItemOrderMessage entries that carry an OrderMessage navigate. Other kept
                // message types ignore the tap.
                Message message = (Message) adapter.getData().get(position);
                if (message instanceof ItemOrderMessage) {
                    ItemOrderMessage itemOrderMessage = (ItemOrderMessage) message;
                    if (itemOrderMessage.getOrderMessage() != null) {
                        itemClick(itemOrderMessage.getOrderMessage());
                    }
                }
            }
        });
    }

    @Override
    public void sending() {

    }

    @Override
    public void sendPhoto() {

    }

    @Override
    public void sendText(String content) {

    }

    @Override
    public void sendImage() {

    }

    @Override
    public void sendGoods() {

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
    public void quickReply() {

    }

    @Override
    public void onRemoveGroup() {

    }

    /**
     * Single pushed messages are only logged by ID; they are never added to the list on this
     * screen.
     */
    @Override
    public void showMessage(V2TIMMessage message) {
        if (message != null) {
            PPLog.d("test", message.getMsgID());
        }
    }

    @Override
    public void showMessage(List<V2TIMMessage> messageList) {
        PPLog.d("System", "showMessage:" + messageList.size());
        // Both the pull-down spinner and the load-more footer are stopped first, whichever of them
        // started the request.
        mPullToRefreshRecycleView.onRefreshComplete();
        mAdapter.loadMoreComplete();
        // This local list shadows the field. It collects the filtered page, which is appended to
        // the field at the end.
        List<Message> messages = new ArrayList<>();
        Message message;
        for (int i = 0; i < messageList.size(); i++) {
            V2TIMMessage msg = messageList.get(i);
            try {
                // A message that fails to convert is skipped instead of aborting the whole page.
                message = MessageFactory.getV2Message(msg);
            } catch (Exception e) {
                continue;
            }
            // Drops messages the factory could not map and messages whose status is deleted.
            if (message == null || msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) {
                continue;
            }
            if (message instanceof CustomMessage) {
                CustomMessage.Type type = ((CustomMessage) message).getType();
                // Only typing and invalid custom messages are dropped. Other CustomMessage types
                // are kept, so entries need not be ItemOrderMessage, which is why convert and the
                // click handler check the type.
                if (type == CustomMessage.Type.TYPING
                        || type == CustomMessage.Type.INVALID)
                    continue;
            }
            messages.add(message);
        }

        // The end of the data is judged on the raw page, not the filtered one. A page of three
        // deleted messages adds nothing, but it does not end load-more. The empty view appears
        // only if the field list is already empty.
        if (ArrayUtil.isEmpty(messageList)) {
            mAdapter.loadMoreEnd();
            if (this.messages.size() == 0) {
                mLoadingLayout.showEmptyView();
            }
        }
        // The page is appended after the emptiness check, so that check sees the list as it was
        // before this page.
        this.messages.addAll(messages);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearAllMessage() {

    }

    @Override
    public void onClick(View view) {
        // Opens help page 6 when the current user state is 1, and help page 5 otherwise. Nothing
        // opens without a logged-in user, but the click is tracked either way.
        if (view.getId() == R.id.attention_wechat_num_layout) {
            if (AccountManager.getInstance().getUser() != null) {
                if (AccountManager.getInstance().getCurrentUserState() == 1) {
                    startActivity(ActivityDetailActivity.getIntent(this, "https://wap.store.example/help/index/6"));
                } else {
                    startActivity(ActivityDetailActivity.getIntent(this, "https://wap.store.example/help/index/5"));
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 前往详情
     *
     * @param orderMessage 通知
     */
    private void itemClick(OrderMessage orderMessage) {
        if (!ButtonClickUtils.isFastDoubleClick()) return;
        Intent intent = null;
        String userType = orderMessage.getOrderType();
        String orderId = orderMessage.getOrderId();
        String goodsId = orderMessage.getGoodsId();
        String messageType = orderMessage.getMsgType();
        // The message type is checked before the order type. For example, "returnorder" with order
        // type "seller" opens RefundDetailActivity with the seller flag true. An unlisted type
        // with order type "buyer" goes to the Flutter order-detail route.
        if ("orderevaluate".equals(messageType)) {
            AccountManager accountManager = AccountManager.getInstance();
            if (accountManager.getUser() != null) {
                String storeId = orderMessage.getStoreId();
                //判断storeId是否为空 身份的判断结果不能作为是否进入前台还是后台的闸口
                //前台
                if ("buyer".equals(userType) && !TextUtils.isEmpty(storeId)) {
                    // The buyer storefront view is used only when a store ID is present. A buyer
                    // notice without one falls through to the owner's impression management.
                    intent = StoreImpressionActivity.getIntent(this, String.valueOf(storeId));
                }
                //后台
                else {
                    //印象管理
                    Store store = accountManager.getStore();
                    // With no store on the account, intent stays null and the tap does nothing.
                    if (store != null) {
                        intent = ImpressionManageActivity.getIntent(this, store.getStoreId());
                    }
                }
            }
        } else if ("returnorder".equals(messageType)) {//售后订单

            intent = RefundDetailActivity.getIntent(this, orderId, "seller".equals(userType));
        } else if ("buyergoodsevaluate".equals(messageType)) {
            //跳转我的互动列表
            intent = new Intent(this, GoodsCommentManagerActivity.class);
        } else if ("sellergoodsevaluate".equals(messageType)) {
            if (!TextUtils.isEmpty(goodsId)) {
                intent = GoodsEvaluateListActivity.getIntent(this, goodsId);
            }
        } else if ("seller".equals(userType)) {
            // Any other message type from a seller opens the seller order detail with the flag
            // false.
            intent = SellerOrderDetailActivity.getIntent(this, orderId, false);
        } else {
            // Flutter navigation starts here directly, so intent stays null and the check below
            // returns.
            PPFlutterEngineBuilder.build("/flutter/order/detail")
                    .withString("orderId", orderId)
                    .navigation(this);
        }
        if (intent == null) return;
        startActivity(intent);
    }

    /**
     * Created with no data; initView later hands it the messages list.
     */
    private class LogisticMessageAdapter extends BaseQuickAdapter<Message, ConversationHolder> {

        public LogisticMessageAdapter() {
            super(R.layout.item_logistics_message_notice, null);
        }

        @Override
        protected void convert(ConversationHolder helper, Message item) {
            ItemOrderMessage orderMessage = null;
            if (item instanceof ItemOrderMessage) {
                orderMessage = (ItemOrderMessage) item;
            }
            // Entries that aren't ItemOrderMessage, or that lack an OrderMessage, leave the row's
            // views unset.
            if (orderMessage != null && orderMessage.getOrderMessage() != null) {
                OrderMessage order = orderMessage.getOrderMessage();
                helper.setText(R.id.tv_message_time, order.getDate());
                ImageView imageView = helper.getView(R.id.iv_message_cover);
                // A null goods image becomes an empty string before the Glide load.
                String cover = "";
                if (order.getGoodsImage() != null) {
                    cover = order.getGoodsImage();
                }
                ImageUtils.loadImageWithGlide(mContext, imageView, cover);

                helper.setText(R.id.tv_message_content, order.getMessage());
                helper.setText(R.id.tv_message_title, order.getMessageName());
            }
        }
    }

    /**
     * Builds the empty-state view with the empty-message icon and a "no messages yet" text.
     */
    private View generateEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.include_multistatus_exception_layout, null, false);
        ImageView imageView = emptyView.findViewById(R.id.iv_exception_icon);
        TextView textView = emptyView.findViewById(R.id.tv_exception_text);
        imageView.setImageResource(R.drawable.ic_empty_message_list);
        textView.setText("您当前还没有消息哦~");
        return emptyView;
    }
}
