/*
 * Shows the user's chat conversations as a pull-to-refresh list, newest first, and opens the
 * matching screen when a row is tapped. Each load runs off the main thread in
 * LoadConversationsTask, which reads every conversation from the chat SDK, sorts them, and hands
 * the list back to the adapter. While loading, the ids of one-to-one and group conversations are
 * gathered and sent to the server API, whose replies fill buyerMapInfos and goodsImages and then
 * post MESSAGE_GROUP to mHandler to redraw the list. Loads start from view creation,
 * pull-to-refresh, becoming visible again and onResume.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belreren.ui.activity.TopBar;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.exceptions.EaseMobException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pipi.emchat.applib.controller.HXSDKHelper;
import com.pipi.emchat.applib.model.HXNotifier;
import com.pipi.emchat.chatui.ChatManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.b.dl;
import com.galvito.pilaipiwang.model.message.GoodsMessageInfo;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.message.ChatActivity;
import com.galvito.pilaipiwang.ui.activity.message.OrderMessageActivity;
import com.galvito.pilaipiwang.ui.activity.message.SystemMessageActivity;
import com.galvito.pilaipiwang.ui.adapter.ChatAllHistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class MessageFragment extends BaseFragment implements
		OnItemClickListener {

	/**
	 * What code mHandler treats as a request to redraw the list after buyer or goods info arrives.
	 */
	private static final int MESSAGE_GROUP = 1;
	/**
	 * User id opened in a one-to-one chat by the top bar's right-hand text.
	 */
	private static final String MESSAGE_PP_SERVIER = "11";
	/**
	 * Message attribute read from a group chat's last message and passed on as the store name.
	 */
	private static final String EM_STORE_ID = "store_id";
	private static final String EM_GROUP_NICK = "group_nick";
	PullToRefreshListView mListView;
	View emptyView;
	/**
	 * Set true in onResume and cleared on the next row tap; nothing else here reads it.
	 */
	private boolean isOpen;
	private dl mServerApi;

	ChatAllHistoryAdapter adapter;
	List<EMConversation> conversationList = new ArrayList<EMConversation>();
	HashMap<String, BuyerInfo> buyerMapInfos = new HashMap<String, BuyerInfo>();
	HashMap<String, GoodsMessageInfo> goodsImages = new HashMap<String, GoodsMessageInfo>();
	/**
	 * Ids of one-to-one conversations whose buyer info is not yet cached; entries persist across
	 * loads.
	 */
	private ArrayList<String> usreIds = new ArrayList<String>();
	/**
	 * Group conversation ids; never cleared, so each load sends every group id seen so far.
	 */
	private ArrayList<String> groupIds = new ArrayList<String>();
	private HXNotifier hxNotifier;
	ArrayList<BuyerInfo> mBuyerInfos;
	/**
	 * Runs on the main thread, so server replies can update the adapter safely by posting here; it
	 * always returns false.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_GROUP: {
				adapter.setConversation(conversationList);
				adapter.notifyDataSetChanged();
				// Only sets the empty view when the list is empty; it is never removed here once
				// set.
				if (conversationList.size() <= 0) {
					mListView.setEmptyView(emptyView);
				}

			}
				break;
			}
			return false;
		}
	});

	/**
	 * Does the conversation scan away from the main thread and applies the result on it, ending
	 * any pull-to-refresh in progress.
	 */
	private class LoadConversationsTask extends
			AsyncTask<Void, Void, List<EMConversation>> {

		@Override
		protected List<EMConversation> doInBackground(Void... arg0) {

			return loadConversationsWithRecentChat();
		}

		@Override
		protected void onPostExecute(List<EMConversation> result) {
			super.onPostExecute(result);
			// Replaces the list instead of changing it, so mHandler redraws with the newest load.
			conversationList = result;
			adapter.setConversation(result);
			adapter.notifyDataSetChanged();
			if (result.size() <= 0) {
				mListView.setEmptyView(emptyView);
			}
			mListView.onRefreshComplete();
		}

	}

	/**
	 * Resets the shared top bar each time, because the fragment is shown again through
	 * onHiddenChanged as well as on creation.
	 */
	private void initTopBar() {
		final TopBar topBar = getTopBar();
		topBar.reset();
		topBar.setTitle("消息");
		TextView textView = new TextView(getActivity());
		textView.setText("联系客服");
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(getResources().getColor(R.color.white));
		topBar.setRightView(textView);
		topBar.setDisplayLeft(false);
		
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				linkServer(MESSAGE_PP_SERVIER);
			}
		});
		topBar.toggle(true);
	}

	/**
	 * Opens a one-to-one chat; chatType 1 is the value also used for single chats in onItemClick,
	 * and 2 for groups.
	 */
	final void linkServer(String userId) {
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("chatType", 1);
		intent.putExtra("userId", userId);
		startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initTopBar();
		View mainView = inflater.inflate(R.layout.fragment_buyer_message, null);
		mListView = (PullToRefreshListView) mainView
				.findViewById(R.id.message_list);
		// The adapter starts on the empty field list; LoadConversationsTask swaps in real data.
		adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList);
		mListView.setAdapter(adapter);
		emptyView = mainView.findViewById(R.id.message_empty_view);
		mListView.setOnItemClickListener(this);
		// Must be created before the first load, since loadConversationsWithRecentChat calls into
		// mServerApi.
		mServerApi = new dl(getActivity());
		mListView.setMode(Mode.PULL_FROM_START);
		new LoadConversationsTask().execute();
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new LoadConversationsTask().execute();
			}

		});

		return mainView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
		// Only showing the fragment again triggers a top bar rebuild and a reload; hiding does
		// nothing extra.
		if (hidden == false) {
			initTopBar();
			new LoadConversationsTask().execute();
		}
	}

	/**
	 * 加载信息状态和最近ID列表
	 */
	final List<EMConversation> loadConversationsWithRecentChat() {
		// The SDK's table is locked below while it is walked, so other threads cannot change it
		// during the scan.
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		final List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Conversations with no messages are skipped, as they have no last message time to
				// sort by.
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));
					String userId = conversation.getUserName();
					boolean isGroup = conversation.isGroup();
					// Group ids go to the goods lookup; other ids go to the buyer lookup only when
					// not queued and not already cached.
					if (isGroup){
						if (!groupIds.contains(userId)) {
							groupIds.add(userId);
						}
					}
					else if (!usreIds.contains(userId)
							&& buyerMapInfos.get(userId) == null) {
						usreIds.add(userId);
					}
				}
			}
			loadBuyseInfos(usreIds);
			loadGoodsInfos(groupIds);
			if (usreIds != null && usreIds.size() != 0) {
				loadBuyseInfos(usreIds);
			}
		}
		try {
			// A failed sort is only logged, and the unsorted order is returned.
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list  = new ArrayList<EMConversation>();
		// Drops the time keys, keeping the sorted order of the conversations.
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	private void loadBuyseInfos(ArrayList<String> userIds) {
		// Skips the request when there are no ids; the reply caches each buyer by login id and
		// asks for a redraw.
		if (userIds.size() != 0)
			mServerApi.a(userIds, new Response.Listener<List<BuyerInfo>>() {
				@Override
				public void onResponse(List<BuyerInfo> response) {
					for (BuyerInfo buyerInfo : response) {
						buyerMapInfos.put(buyerInfo.getLoginId(), buyerInfo);
					}
					mHandler.sendEmptyMessage(MESSAGE_GROUP);
				}
			});
	}

	private void loadGoodsInfos(ArrayList<String> goodsIds) {
		// Same pattern as loadBuyseInfos, caching each goods record by login id in goodsImages.
		if (goodsIds.size() != 0)
			mServerApi.b(goodsIds, new Response.Listener<List<GoodsMessageInfo>>() {
				@Override
				public void onResponse(List<GoodsMessageInfo> goodsInfos) {
					for (GoodsMessageInfo goodsInfo : goodsInfos) {
						goodsImages.put(goodsInfo.getLoginId(), goodsInfo);
					}
					mHandler.sendEmptyMessage(MESSAGE_GROUP);
				}

			});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isOpen == true)
			isOpen = false;
		if (adapter != null) {
			// The list reports positions one above the adapter index, so the first data row at
			// position 1 reads index 0.
			EMConversation conversation = adapter.getConversationList().get(
					position - 1);
			String userName = conversation.getUserName();
			EMMessage emMessage = conversation.getLastMessage();
			hxNotifier = HXSDKHelper.getInstance().getNotifier();
			// Group chats need a server lookup, so they are handled on a new thread; other chats
			// are routed at once by user name.
			if (ChatType.GroupChat == emMessage.getChatType()) {
				String storeName = "";
				try {
					final String groupId = userName;
					// Can throw EaseMobException, caught below, in which case no thread starts and
					// nothing opens.
					storeName = emMessage
							.getStringAttribute(EM_STORE_ID);
					final String finalStoreName = storeName;
					new Thread() {
						public void run() {
							List<EMGroupInfo> groupLists = null;
							try {
								groupLists = EMGroupManager.getInstance()
										.getGroupsFromServer();
							} catch (EaseMobException e) {
								e.printStackTrace();
								// If the group list cannot be fetched, the tap opens nothing.
								return;
							}
							EMGroup group = null;
							for (EMGroupInfo groupInfo : groupLists) {
								// Only a group found in the server list opens a screen; an id not
								// listed there opens nothing.
								if (groupInfo.getGroupId().equals(groupId)) {
									try {
										group = EMGroupManager.getInstance()
												.getGroupFromServer(groupId);
									} catch (EaseMobException e) {
										e.printStackTrace();
									}
									// The current user owning the group opens the order screen
									// with group id, name and store name; anyone else, or a failed
									// group fetch, gets a group chat with chatType 2.
									if (group != null
											&& group.getOwner().equals(
													ChatManager.getInstance()
															.getUserName())) {
										Intent intent = new Intent(
												getActivity(),
												OrderMessageActivity.class);
										EMGroupInfo groupInfo1 = group
												.getGroupInfo();
										intent.putExtra("groupId",
												groupInfo1.getGroupId());
										intent.putExtra("groupName",
												groupInfo1.getGroupName());
										intent.putExtra("storeName",
												finalStoreName);
										startActivity(intent);
									} else {
										Intent intent = new Intent(
												getActivity(), ChatActivity.class);
										intent.putExtra("chatType", 2);
										intent.putExtra("groupId", groupId);
										startActivity(intent);
									}
								} 


							}
						}
					}.start();

				} catch (EaseMobException e1) {
					e1.printStackTrace();
				}

			} else {
				if (userName
						.equals(ChatManager.getInstance().getUserName())) {
                    // Tapping a conversation with your own user name only shows a toast and opens
                    // no chat.
                    Toast.makeText(getActivity(), "不能和自己聊天", Toast.LENGTH_SHORT).show();
                } else if (userName.equals("系统通知")){
					Intent intent = SystemMessageActivity.getIntent(getActivity(),userName);
					startActivity(intent);
					hxNotifier.reset();
				}else if (userName.equals("订单提醒")){
					Intent intent = OrderMessageActivity.getntent(getActivity(),userName);
					startActivity(intent);
					hxNotifier.reset();
				}else {
					hxNotifier.reset();
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("chatType", 1);
					intent.putExtra("userId", userName);
					startActivity(intent);
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Also reloads on each resume, so returning from a chat shows its latest message.
		isOpen = true;
		refresh();
	}

	public void refresh() {
		new LoadConversationsTask().execute();
		MainActivity activity = (MainActivity) getActivity();
		// The activity is null once the fragment is detached, so the message marker update is
		// skipped then.
		if (activity != null) {
			activity.showMessagePoint();
		}
	}

	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		// Sorts newest first: with times 300 and 100, compare(100, 300) returns 1, so 300 comes
		// before 100, and equal times return 0.
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						if (con1.first.equals(con2.first)) {
							return 0;
						} else if (con2.first > con1.first) {
							return 1;
						} else {
							return -1;
						}
					}
				});
	}
}
