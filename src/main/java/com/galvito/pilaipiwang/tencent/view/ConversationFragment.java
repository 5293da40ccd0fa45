package com.galvito.pilaipiwang.tencent.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.tencent.model.Conversation;
import com.galvito.pilaipiwang.tencent.model.GroupConversation;
import com.galvito.pilaipiwang.tencent.model.Message;
import com.galvito.pilaipiwang.tencent.model.NomalConversation;
import com.galvito.pilaipiwang.tencent.presenter.ConversationPresenter;
import com.galvito.pilaipiwang.tencent.presenter.view.ConversationView;
import com.galvito.pilaipiwang.tencent.presenter.view.IExtConversationView;
import com.galvito.pilaipiwang.tencent.ui.adapter.ConversationHolder;
import com.galvito.pilaipiwang.ui.activity.message.IncrementMessageActivity;
import com.galvito.pilaipiwang.ui.activity.message.LiveMessageActivity;
import com.galvito.pilaipiwang.ui.activity.message.LogisticsMessageActivity;
import com.galvito.pilaipiwang.ui.activity.message.RefundMessageActivity;
import com.galvito.pilaipiwang.ui.activity.message.SystemMessageActivity;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.module.system.activity.SystemChatActivity;
import com.sydato.module.system.model.SystemChatModel;
import com.tencent.imsdk.v2.V2TIMConversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The conversation list of the messages tab: one row per one-to-one or group chat (pinned ones
 * first, then the newest), with its unread count, the unread count of the system notices with one row
 * per notice account (system, logistics, value-added, live, refund, activity) that opens its notices, and the
 * latest store notice. A row opens its chat; the list follows new messages as the IM events come.
 * Argument {@code isApplyFactory} (or {@link #setMessageAppreciationShow}) shows the factory
 * application notice above the list.
 */
public class ConversationFragment extends Fragment implements ConversationView, IExtConversationView {

    private static final String IS_APPLY_FACTORY = "isApplyFactory";

    private ConversationPresenter mPresenter;
    private BaseQuickAdapter<Conversation, ConversationHolder> mAdapter;
    private View mAppreciationView;
    private TextView mSysUnreadTv;
    private ViewGroup mNoticeAccountsLayout;
    private View mStoreNoticeLayout;
    private TextView mStoreNoticeTv;
    private final Map<String, V2TIMConversation> mNoticeConversations = new LinkedHashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAppreciationView = view.findViewById(R.id.v_message_appreciation);
        mSysUnreadTv = view.findViewById(R.id.tv_sys_unread);
        mNoticeAccountsLayout = view.findViewById(R.id.ll_notice_accounts);
        mStoreNoticeLayout = view.findViewById(R.id.ll_store_notice);
        mStoreNoticeTv = view.findViewById(R.id.tv_store_notice);
        mStoreNoticeLayout.setOnClickListener(v -> startActivity(new android.content.Intent(requireContext(), SystemChatActivity.class)));

        RecyclerView recyclerView = view.findViewById(R.id.rv_conversation);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<Conversation, ConversationHolder>(R.layout.item_conversation, new ArrayList<>()) {
            @Override
            protected void convert(ConversationHolder helper, Conversation item) {
                bindConversation(helper, item);
            }
        };
        mAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            Conversation conversation = mAdapter.getItem(position);
            if (conversation != null) {
                conversation.natToDetail(itemView.getContext());
            }
        });
        recyclerView.setAdapter(mAdapter);

        setMessageAppreciationShow(getArguments() != null && getArguments().getBoolean(IS_APPLY_FACTORY, false));
        mPresenter = new ConversationPresenter(getContext(), this, this);
        mPresenter.refreshData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mPresenter != null) {
            mPresenter.refreshData();
        }
    }

    /** Shows the factory application notice above the list. */
    public void setMessageAppreciationShow(boolean show) {
        if (mAppreciationView != null) {
            mAppreciationView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void bindConversation(ConversationHolder helper, Conversation item) {
        helper.setText(R.id.tv_conversation_name, item.getName());
        helper.setText(R.id.tv_conversation_msg, item.getLastMessageSummary());
        Message lastMessage = item.getLastMessage();
        long time = lastMessage != null ? lastMessage.getTimeStamp() : 0;
        helper.setText(R.id.tv_conversation_time, time > 0
                ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)) : "");
        long unread = item.getUnreadNum();
        TextView unreadTv = helper.getView(R.id.tv_conversation_unread);
        unreadTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        unreadTv.setText(unread > 99 ? "99+" : String.valueOf(unread));
        ImageView avatarIv = helper.getView(R.id.iv_conversation_avatar);
        if (!TextUtils.isEmpty(item.getAvatar()) && getContext() != null) {
            Mario.with(getContext()).url(item.getAvatar()).into(avatarIv);
        }
    }

    /** The rows now shown, in order. */
    public List<Conversation> getConversations() {
        return mAdapter.getData();
    }

    // ---- IExtConversationView ----

    @Override
    public void onShowConversation(List<Conversation> list) {
        mAdapter.setNewData(list == null ? new ArrayList<>() : new ArrayList<>(list));
    }

    @Override
    public void onShowMoreConversation(List<Conversation> list, boolean isOver) {
        if (list != null && !list.isEmpty()) {
            mAdapter.addData(list);
        }
        // true means the server has more pages: fetch the next one.
        if (isOver) {
            mPresenter.loadConversationList();
        }
    }

    @Override
    public void onShowStoreNoticeData(List<SystemChatModel> data) {
        if (data == null || data.isEmpty()) {
            mStoreNoticeLayout.setVisibility(View.GONE);
            return;
        }
        SystemChatModel latest = data.get(0);
        mStoreNoticeLayout.setVisibility(View.VISIBLE);
        mStoreNoticeTv.setText(String.format("%s：%s", latest.getStoreName() == null ? "" : latest.getStoreName(),
                latest.getMessage() == null ? "" : latest.getMessage()));
    }

    @Override
    public void onShowSysMsgUnreadNum(V2TIMConversation v2TIMConversation) {
        // the changed notice account replaces its own; the others stay
        if (v2TIMConversation != null && noticeAccountTitle(v2TIMConversation.getUserID()) != null) {
            mNoticeConversations.put(v2TIMConversation.getConversationID(), v2TIMConversation);
        }
        onShowSysMsgUnreadNum(new ArrayList<>(mNoticeConversations.values()));
    }

    @Override
    public void onShowSysMsgUnreadNum(List<V2TIMConversation> list) {
        int unread = 0;
        mNoticeAccountsLayout.removeAllViews();
        mNoticeConversations.clear();
        if (list != null) {
            for (V2TIMConversation conversation : list) {
                mNoticeConversations.put(conversation.getConversationID(), conversation);
                unread += conversation.getUnreadCount();
                addNoticeAccountRow(conversation);
            }
        }
        mSysUnreadTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        mSysUnreadTv.setText(String.format(Locale.CHINA, "系统通知 %d 条未读", unread));
    }

    /** One row a notice account (the accounts the presenter keeps out of the list): its title and unread count; a tap opens its notices. */
    private void addNoticeAccountRow(V2TIMConversation conversation) {
        String account = conversation.getUserID();
        String title = noticeAccountTitle(account);
        if (title == null || getContext() == null) {
            return;
        }
        TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_conversation_notice_account, mNoticeAccountsLayout, false);
        int unread = conversation.getUnreadCount();
        row.setText(unread > 0 ? String.format(Locale.CHINA, "%s（%d）", title, unread) : title);
        row.setOnClickListener(v -> startActivity(noticeAccountIntent(v.getContext(), account)));
        mNoticeAccountsLayout.addView(row);
    }

    /** The titles the notice screens give themselves. */
    private static String noticeAccountTitle(String account) {
        switch (String.valueOf(account)) {
            case "203": return "系统通知";
            case "204": return "交易物流";
            case "205": return "增值服务";
            case "206": return "直播消息";
            case "207": return "退款/售后";
            case "208": return "活动通知";
            default: return null;
        }
    }

    private static Intent noticeAccountIntent(Context context, String account) {
        switch (account) {
            case "204": return new Intent(context, LogisticsMessageActivity.class);
            case "205": return IncrementMessageActivity.getIntent(context, account);
            case "206": return new Intent(context, LiveMessageActivity.class);
            case "207": return new Intent(context, RefundMessageActivity.class);
            default: return SystemMessageActivity.getIntent(context, account); // 203, 208
        }
    }

    @Override
    public void onConversationChanged(Conversation bean, boolean isAddMessage) {
        if (bean == null) {
            return;
        }
        // The changed conversation replaces its old row, and the list is sorted again.
        List<Conversation> data = new ArrayList<>(mAdapter.getData());
        data.remove(bean);
        data.add(bean);
        mAdapter.setNewData(mPresenter.sortConversations(data));
    }

    @Override
    public void onNotificationListChaged() {
        mAdapter.notifyDataSetChanged();
    }

    // ---- ConversationView ----

    @Override
    public void onCheckUpdateApp(boolean isForce) {
        // The app upgrade is checked by the main screen, not by this list.
    }

    @Override
    public void onConversationRefresh(List<V2TIMConversation> conversationList) {
        List<Conversation> list = new ArrayList<>();
        if (conversationList != null) {
            for (V2TIMConversation item : conversationList) {
                list.add(item.getType() == V2TIMConversation.V2TIM_GROUP ? new GroupConversation(item) : new NomalConversation(item));
            }
        }
        onShowConversation(mPresenter.sortConversations(list));
    }

    @Override
    public void updateFriendshipMessage() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConversationChanged(List<V2TIMConversation> conversationList) {
        mPresenter.refreshData();
    }

    @Override
    public void removeConversation(String conversationId) {
        List<Conversation> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            V2TIMConversation v2 = data.get(i).getV2TIMConversation();
            if (v2 != null && TextUtils.equals(v2.getConversationID(), conversationId)) {
                mAdapter.remove(i);
                return;
            }
        }
    }

    @Override
    public void refresh() {
        mAdapter.notifyDataSetChanged();
    }
}
