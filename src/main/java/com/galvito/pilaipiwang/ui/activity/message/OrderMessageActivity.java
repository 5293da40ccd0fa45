/*
 * Lists order notices from a Tencent IM conversation whose identifier comes in the launching
 * intent, and opens the matching detail screen when one is tapped. getIntent builds that intent;
 * onCreate reads the identifier, sets up the presenter, marks the conversation read and requests a
 * page. Both showMessage callbacks append only ItemOrderMessage entries to the messages list
 * behind a plain BaseAdapter. The PullToRefreshListView works in both directions: pull-down clears
 * and reloads, and pull-up asks for another page. Because only ItemOrderMessage entries are
 * stored, the adapter and the click handler cast every entry to that type without checking.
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
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.message.OrderMessage;
import com.galvito.pilaipiwang.model.store.Question;
import com.galvito.pilaipiwang.tencent.model.CustomMessage;
import com.galvito.pilaipiwang.tencent.model.ItemOrderMessage;
import com.galvito.pilaipiwang.tencent.model.Message;
import com.galvito.pilaipiwang.tencent.model.MessageFactory;
import com.galvito.pilaipiwang.tencent.presenter.TencentChatPresenter;
import com.galvito.pilaipiwang.tencent.presenter.view.TencentChatView;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.StoreImpressionActivity;
import com.galvito.pilaipiwang.ui.activity.refund.RefundDetailActivity;
import com.galvito.pilaipiwang.ui.activity.seller.GoodsCommentManagerActivity;
import com.galvito.pilaipiwang.ui.activity.seller.GoodsEvaluateListActivity;
import com.galvito.pilaipiwang.ui.activity.seller.ImpressionManageActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SellerOrderDetailActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.lib.log.PPLog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单通知
 */
public class OrderMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, TencentChatView, View.OnClickListener {

    /**
     * Also hosts the pull-up gesture that stands in for a load-more footer.
     */
    private PullToRefreshListView mListView;
    private OrderMessageAdapter mAdapter;
    /**
     * Shared by the adapter and onItemClick. Both showMessage methods add only ItemOrderMessage
     * entries, which the casts elsewhere depend on.
     */
    private ArrayList<Message> messages = new ArrayList<Message>();

    /**
     * Extra key written by getIntent and read in onCreate.
     */
    private static final String TO_CHAT_USER_NAME = "identify";
    private String identify;
    private TencentChatPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_message);
        initTopbar();
        mListView = (PullToRefreshListView) findViewById(R.id.order_message_list);
        mListView.setOnItemClickListener(this);
        findViewById(R.id.attention_wechat_num_layout).setOnClickListener(this);
        mAdapter = new OrderMessageAdapter();
        mListView.getRefreshableView().setAdapter(mAdapter);
        // BOTH turns on pull-up as well as pull-down; pull-up is how further pages are requested.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        // Null if the activity was started without that extra; it is passed to the presenter as
        // is.
        identify = getIntent().getStringExtra(TO_CHAT_USER_NAME);
        presenter = new TencentChatPresenter(this, identify, null);
        presenter.initIM();
        presenter.readMessages();
        presenter.refreshMessageList();
        // OnRefreshListener2 gives separate callbacks for the two pull directions.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is emptied and redrawn at once; the fresh page is added when it
                // arrives in showMessage.
                messages.clear();
                mAdapter.notifyDataSetChanged();
                presenter.refreshMessageList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests another page, which showMessage(List) appends to the end of the
                // list.
                presenter.getV2MessageList();
            }
        });
    }

    /**
     * Builds the launch intent carrying the conversation identifier that onCreate reads.
     */
    public static Intent getIntent(Context context, String identify) {
        Intent intent = new Intent(context, OrderMessageActivity.class);
        intent.putExtra(TO_CHAT_USER_NAME, identify);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }

    /**
     * Uses the same routing as LogisticsMessageActivity.itemClick: the message type first, then
     * the order type, with the Flutter order-detail route as the fallback.
     */
    private void itemClick(OrderMessage orderMessage) {
        Intent intent = null;
        String userType = orderMessage.getOrderType();
        String orderId = orderMessage.getOrderId();
        String goodsId = orderMessage.getGoodsId();
        String messageType = orderMessage.getMsgType();
        if ("orderevaluate".equals(messageType)) {
            AccountManager accountManager = AccountManager.getInstance();
            if (accountManager.getUser() != null) {
                String storeId = orderMessage.getStoreId();
                //判断storeId是否为空 身份的判断结果不能作为是否进入前台还是后台的闸口
                //前台
                if ("buyer".equals(userType) && !TextUtils.isEmpty(storeId)) {
                    intent = StoreImpressionActivity.getIntent(this, String.valueOf(storeId));
                }
                //后台
                else {
                    //印象管理
                    Store store = accountManager.getStore();
                    if (store != null) {
                        intent = ImpressionManageActivity.getIntent(this, store.getStoreId());
                    }
                }
            }
        } else if ("returnorder".equals(messageType)) {//售后订单
            // The seller flag is true only when the order type is exactly "seller".
            intent = RefundDetailActivity.getIntent(this, orderId, "seller".equals(userType));
        } else if ("buyergoodsevaluate".equals(messageType)) {
            //跳转我的互动列表
            intent = new Intent(this, GoodsCommentManagerActivity.class);
        } else if ("sellergoodsevaluate".equals(messageType)) {
            if (!TextUtils.isEmpty(goodsId)) {
                intent = GoodsEvaluateListActivity.getIntent(this, goodsId);
            }
        } else if ("seller".equals(userType)) {
            intent = SellerOrderDetailActivity.getIntent(this, orderId, false);
        } else {
            // Navigates directly and leaves intent null, so the method returns at the check below.
            PPFlutterEngineBuilder.build("/flutter/order/detail")
                    .withString("orderId", orderId)
                    .navigation(this);
        }
        if (intent == null) return;
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is lowered by one before indexing messages. The cast relies on only
        // ItemOrderMessage entries being stored.
        OrderMessage orderMessage = ((ItemOrderMessage) messages.get(position - 1)).getOrderMessage();
        itemClick(orderMessage);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private void initTopbar() {
        Topbar topbar = Topbar.createTopbar(this);
        topbar.setCenterContent("订单通知");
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

    @Override
    public void showMessage(V2TIMMessage message) {
        // Ends the refresh spinner for every pushed message. A null message only redraws the list.
        mListView.onRefreshComplete();
        if (message == null) {
            mAdapter.notifyDataSetChanged();
        } else {
            Message mMessage = MessageFactory.getV2Message(message);
            if (mMessage != null) {
                if (mMessage instanceof CustomMessage) {
                    // custom messages are not added to the list
                    CustomMessage.Type type = ((CustomMessage) mMessage).getType();
                    switch (type) {
                    }
                } else if (mMessage instanceof ItemOrderMessage) {
                    // The first stored entry gets null. Later entries get the V2TIMMessage of the
                    // last entry already in the list.
                    if (messages.size() == 0) {
                        mMessage.setHasTime(null);
                    } else {
                        Message pre = messages.get(messages.size() - 1);
                        mMessage.setHasTime(pre.getV2Message());
                    }
                    // A pushed order notice is appended to the end and the list is redrawn at
                    // once.
                    messages.add(mMessage);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void showMessage(List<V2TIMMessage> messageList) {
        PPLog.d("Order", "showMessage:" + messageList.size());

        // Ends whichever pull gesture started the request before the page is processed.
        mListView.onRefreshComplete();
        Message message;
        for (int i = 0; i < messageList.size(); i++) {
            V2TIMMessage msg = messageList.get(i);
            message = MessageFactory.getV2Message(msg);

            // Skips messages the factory could not map and messages whose status is deleted.
            if (message == null || msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) {
                continue;
            }
            if (message instanceof CustomMessage) {
                CustomMessage.Type type = ((CustomMessage) message).getType();
                if (type == CustomMessage.Type.TYPING
                        || type == CustomMessage.Type.INVALID)
                    continue;
            }
            // Only ItemOrderMessage entries are kept. Custom types that pass the check above are
            // still dropped here.
            if (message instanceof ItemOrderMessage) {
                if (i != messageList.size() - 1) {
                    messages.add(message);
                } else {
                    messages.add(message);
                }
            }
        }
        // Redraws once after the whole page is appended, rather than once per message.
        mAdapter.notifyDataSetChanged();
        if (messageList != null) {
            messageList.size();
        }
    }

    @Override
    public void clearAllMessage() {

    }

    /**
     * Wired to the follow-account banner in onCreate. It opens help page 6 for user state 1 and
     * page 5 otherwise, and only when a user is logged in.
     */
    @Override
    public void onClick(View view) {
        if (AccountManager.getInstance().getUser() != null) {
            if (AccountManager.getInstance().getCurrentUserState() == 1) {
                startActivity(ActivityDetailActivity.getIntent(this, "https://wap.store.example/help/index/6"));
            } else {
                startActivity(ActivityDetailActivity.getIntent(this, "https://wap.store.example/help/index/5"));
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private class OrderMessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows if the list is null.
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int i) {
            return messages.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports the same ID, 0.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewgroup) {
            ViewHolder holder;
            View currentView;
            // The cast assumes every entry is an ItemOrderMessage.
            OrderMessage orderMessage = ((ItemOrderMessage) messages.get(i)).getOrderMessage();
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
            // for newly inflated rows.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
                currentView = view;
            } else {
                // Inflated without a parent, so no layout params from the list are applied at
                // inflation.
                currentView = LayoutInflater.from(OrderMessageActivity.this).inflate(R.layout.item_order_message, null);

                holder = new ViewHolder();
                holder.time = (TextView) currentView.findViewById(R.id.item_order_message_time);
                holder.content = (TextView) currentView.findViewById(R.id.item_order_message_content);
                currentView.setTag(holder);
            }
            String date = orderMessage.getDate();
            PPLog.d("system", "sss:" + date);
            holder.time.setText(orderMessage.getDate());
            holder.content.setText(orderMessage.getMessage());

            return currentView;
        }

        /**
         * Caches the time and content views of one row; it is stored as the row view's tag.
         */
        private class ViewHolder {
            public TextView time;
            public TextView content;
        }
    }
}
