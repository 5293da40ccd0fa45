/*
 * Drives one IM conversation on the Tencent IM V2 SDK. It is a group chat when a group ID was
 * given, and otherwise a one-to-one chat with the given user ID. initIM registers the presenter as
 * an observer of the V2MessageEvent singleton and loads the first page of history. From then on,
 * update forwards this conversation's new messages to the chat view and marks them read, and
 * unregister detaches the presenter and cancels pending profile requests. Sends, local inserts,
 * history pages and read receipts all choose their target the same way, group first. Separately,
 * loadInfo and loadGroupMemberList batch several profile requests, merge the results into one
 * BuyerInfo list, refresh caches and views, and persist the list off the UI thread.
 */
package com.galvito.pilaipiwang.tencent.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galvito.pilaipiwang.contract.live.PPIMShowErrorMessageCallback;
import com.galvito.pilaipiwang.db.UserDB;
import com.galvito.pilaipiwang.model.eventbus.PPEventMessage;
import com.galvito.pilaipiwang.model.listener.CallBack;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.model.user.UserLevelInfo;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.tencent.event.V2MessageEvent;
import com.galvito.pilaipiwang.tencent.model.FriendShipInfo;
import com.galvito.pilaipiwang.tencent.model.Message;
import com.galvito.pilaipiwang.tencent.model.MessageFactory;
import com.galvito.pilaipiwang.tencent.presenter.view.GroupNotExistsView;
import com.galvito.pilaipiwang.tencent.presenter.view.TencentChatExtView;
import com.galvito.pilaipiwang.tencent.presenter.view.TencentChatView;
import com.galvito.pilaipiwang.tencent.presenter.view.UserInfoView;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.ServiceInfo;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.net.UserApi;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.rxutil.RxListener;
import com.sydato.ppbase.utils.rxutil.RxUtil;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentChatPresenter implements Observer
{
	private static final String TAG = "ChatPresenter";
	private TencentChatView chatView;
	/**
	 * Holds the same value as mIdentify at construction; only getNickName reads it, as the push
	 * title when no user is logged in.
	 */
	private String identify;
	/**
	 * Stops history loads from overlapping; it is set just before a history request is issued and
	 * cleared in both of that request's callbacks.
	 */
	private boolean isGetingMessage = false;
	/**
	 * Page size for each history request.
	 */
	private static final int LAST_MESSAGE_NUM = 20;
	private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
	private GroupNotExistsView groupDeleteListener;
	/**
	 * When non-empty, the conversation is a group chat and mIdentify is ignored for sends, local
	 * inserts and history.
	 */
	private String mGroupId;
	private String mIdentify;
	/**
	 * Set only when a history load fails with code 10007.
	 */
	private boolean isGetLocalMessage;
	private TencentChatExtView mChatExtView;
	/**
	 * Overwritten on every send by getNickName with the current account's user.
	 */
	private User mUser;

	public TencentChatPresenter(TencentChatView chatView, String id, String groupId) {
		this.chatView = chatView;
		identify = id;
		mGroupId = groupId;
		mIdentify = id;
	}

	/**
	 * 操作扩展视图
	 */
	public void setChatExtView(TencentChatExtView mChatExtView) {
		this.mChatExtView = mChatExtView;
	}

	public void setGroupDeleteListener(GroupNotExistsView groupDeleteListener) {
		this.groupDeleteListener = groupDeleteListener;
	}


	/**
	 * Writes a message into the SDK's local store only, attributed to sender, for the current
	 * group or else the peer. Nothing is written when both IDs are empty, and the result callback
	 * ignores both success and failure.
	 */
	public void saveMessage(V2TIMMessage msgInfo, String sender) {
		 V2TIMValueCallback callback = new V2TIMValueCallback<V2TIMMessage>() {
			@Override
			public void onSuccess(V2TIMMessage v2TIMMessage) {
			}

			@Override
			public void onError(int code, String error) {
			}
		};

		if(!TextUtils.isEmpty(mGroupId)){
			V2TIMManager.getMessageManager().insertGroupMessageToLocalStorage(msgInfo, mGroupId, sender, callback);
		}else if(!TextUtils.isEmpty(mIdentify)){
			V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(msgInfo, mIdentify, sender, callback);
		}
	}

	private UserInfoView userInfoView;
	private UserServerApi serverApi;

	/**
	 * Also creates the UserServerApi from the given context; userInfoView receives each profile
	 * refreshed by refreshUserInfo.
	 */
	public void setUserInfoView(Context context, UserInfoView userInfoView) {
		this.userInfoView = userInfoView;
		serverApi = new UserServerApi(context);
	}

	/**
	 * 初始化
	 */
	public void initIM()
	{
		//注册消息监听器
		V2MessageEvent.getInstance().addObserver(this);
		// Registering before the first fetch means messages that arrive while history is loading
		// still reach update.
		getV2MessageList();
	}

	/**
	 * 销毁
	 */
	public void unregister()
	{
		//注销消息监听器
		V2MessageEvent.getInstance().deleteObserver(this);
		// One PPRequest serves both loadInfo and loadGroupMemberList, so this cancels whichever of
		// them is still waiting.
		ppRequest.cancel();
	}

	@Override
	public void update(Observable observable, final Object data)
	{
		// Payloads are told apart by type: a String is the ID of a revoked message, and anything
		// else is cast to V2TIMMessage.
		if (observable instanceof V2MessageEvent){
			if (data instanceof String){
				String msgId = (String) data;
				if (this.mChatExtView != null){
					this.mChatExtView.onMessageRevoked(msgId);
				}
			} else {
				PPLog.d(TAG, "update MessageEvent");
				//收到新消息
				V2TIMMessage info = (V2TIMMessage) data;
				// A null payload, which the send-success callback posts, goes straight to the view
				// and triggers a read receipt without any conversation check.
				if (info == null){
					chatView.showMessage(info);
					readMessages();
					return;
				}
				// Group messages match on group ID; otherwise a message is accepted when its user
				// ID equals the peer, so messages for other conversations are dropped here.
				if (!TextUtils.isEmpty(mGroupId) && mGroupId.equals(info.getGroupID())){
					//当前会话消息
					chatView.showMessage(info);
					readMessages();
				}else if (!TextUtils.isEmpty(mIdentify) && mIdentify.equals(info.getUserID())){
					chatView.showMessage(info);
					readMessages();
				}
			}
		}
	}

	// 加载用户资料（商家、等级、备注标签）并刷新缓存
	public void loadInfo(ArrayList<String> ids, String mIdentify){
		// ids must be non-empty and is extended in place with the logged-in user's ID. The
		// mIdentify parameter names the peer whose remark and label are requested and whose row is
		// written to UserDB.
		if(ArrayUtil.isEmpty(ids)){
			return;
		}

		User user = AccountManager.getInstance().getUser();
		if (user != null) {
			ids.add(user.getUserId());
		}

		PPParamSet.JavaParam userLevelInfoParam = UserServerApi.requestParamSetUserLevelInfo(ids);
		PPParamSet.Param buyParam = UserApi.createFindStoreMultiuserInfo(ids);
		PPParamSet.Param simpleUserParam = UserApi.createGetSimpleUserList(ids);
		PPParamSet.Param storeParam = UserApi.createStoreMsg(ids);
		PPParamSet.Param remarkAndLaberParam = UserApi.createGetUserLabelAndRemark(mIdentify);
		PPParamSet set;
		// For user state 1, five requests run, adding level info and remark/label; any other state
		// runs only the buy, basic-user and store requests.
		if (AccountManager.getInstance()!= null && AccountManager.getInstance().getCurrentUserState() == 1){
			set = new PPParamSet(userLevelInfoParam,buyParam,simpleUserParam,storeParam, remarkAndLaberParam);
		}else {
			set = new PPParamSet(buyParam,simpleUserParam,storeParam);
		}

		// simpleUserLists is the base list, and the other result lists only enrich its entries,
		// each null-checked before use.
		ppRequest.excute(set, ppResponse -> {
			ArrayList<BuyerInfo> simpleUserLists = ppResponse.getData(simpleUserParam.getTag());
			// Replaced with an empty list so the merge loops below can run without a null check.
			if (simpleUserLists == null){ simpleUserLists = new ArrayList<>(); }
			ArrayList<BuyerInfo> buyLists = ppResponse.getData(buyParam.getTag());
			ArrayList<UserLevelInfo> levellist = ppResponse.getData(JavaUrl.FINDMULUSERLEVELINFOLIST);
			ArrayList<BuyerInfo> storeLists = ppResponse.getData(storeParam.getTag());
			ArrayList<BuyerInfo> remarkAndLabels = ppResponse.getData(remarkAndLaberParam.getTag());

			// 添加商家信息
			if((buyLists!= null && !ArrayUtil.isEmpty(buyLists))){
				// Matched by user ID with no break, so every base entry with that ID gets store
				// name, store ID, logo and part name, and a later buy entry for the same user
				// overwrites an earlier one.
				for (int i = 0; i < buyLists.size(); i++) {
					BuyerInfo info = buyLists.get(i);
					for(int key = 0;
						key < simpleUserLists.size();
						key++){
						BuyerInfo userInfo = simpleUserLists.get(key);
						if(info.getUserid().equals(userInfo.getUserid())){
							userInfo.setStoreName(info.getStoreName());
							userInfo.setStoreId(info.getStoreId());
							userInfo.setStoreLogo(info.getStoreLogo());
							userInfo.setPartName(info.getPartName());
						}
					}
				}
			}

			if((storeLists!= null && !ArrayUtil.isEmpty(storeLists))){
				// 添加商家
				for (int i = 0; i < storeLists.size(); i++) {
					BuyerInfo info = storeLists.get(i);
					for(int key = 0;
						key < simpleUserLists.size();
						key++){
						BuyerInfo userInfo = simpleUserLists.get(key);
						// Here a store entry's store ID is compared with the base entry's user ID,
						// and part name is not copied.
						if(info.getStoreId().equals(userInfo.getUserid())){
							userInfo.setStoreName(info.getStoreName());
							userInfo.setStoreId(info.getStoreId());
							userInfo.setStoreLogo(info.getStoreLogo());

						}
					}
				}
			}

			// 设置备注和标签
			if((remarkAndLabels!=null && !ArrayUtil.isEmpty(remarkAndLabels))){
				for (int i = 0; i < remarkAndLabels.size(); i++) {
					BuyerInfo info = remarkAndLabels.get(i);
					for(int key = 0;
						key < simpleUserLists.size();
						key++){
						BuyerInfo userInfo = simpleUserLists.get(key);
						if(info.getUserid().equals(userInfo.getUserid())){
							userInfo.setUserLabel(info.getUserLabel());
							userInfo.setRemark(info.getRemark());
							// Only the first base entry with that ID takes the remark and label.
							break;
						}
					}
				}
			}

			if ((!ArrayUtil.isEmpty(simpleUserLists))){

				// Level data is merged only in user state 1 and only when the level list, looked
				// up by its URL constant rather than a parameter tag, is non-empty; the first base
				// entry with a matching ID takes it.
				if (AccountManager.getInstance()!= null &&

                        AccountManager.getInstance().getCurrentUserState() == 1 && !ArrayUtil.isEmpty(levellist) ){
					// 合并用户等级信息
					for (int i = 0; i < levellist.size(); i++) {
						for(int key = 0;
							key < simpleUserLists.size();
							key++){
							if(simpleUserLists.get(key).getUserid().equals(levellist.get(i).getUserId())){
								simpleUserLists.get(key).setLevelIcon(levellist.get(i).getLevelIcon());
								simpleUserLists.get(key).setLevelDescription(levellist.get(i).getLevelDescription());
								break;
							}
						}
					}
				}
				for (int i = 0; i < simpleUserLists.size(); i++) {
					// Each merged entry goes through refreshUserInfo, which updates caches and the
					// attached UserInfoView.
					refreshUserInfo(simpleUserLists.get(i), mIdentify);
				}
			}
			if(!ArrayUtil.isEmpty(simpleUserLists)) {
				// Persists the merged list to UserDB on an IO thread through SaveBuyerInfo.
				RxUtil.execute(new SaveBuyerInfo(simpleUserLists));
			}
		});
	}

	/**
	 * Finishes one merged profile. It stamps the logged-in user's ID as the login ID, then copies
	 * job, mobile, name and WeChat from the service info, or clears all four when there is none.
	 */
	private void refreshUserInfo(BuyerInfo mUserData, String mIdentify) {
		// 如果返回用户对象不为空，则继续处理
		if (mUserData != null) {
			User user = AccountManager.getInstance().getUser();
			if (user != null){
				mUserData.setLoginId(user.getUserId());
			}
			ServiceInfo mServiceInfo = mUserData.getServiceInfo();
			// 设置客服信息
			if (mServiceInfo == null){
				mUserData.setJob(null);
				mUserData.setPhoneMob(null);
				mUserData.setName(null);
				mUserData.setWeixin(null);
			}else{
				mUserData.setJob(mServiceInfo.getJob());
				mUserData.setPhoneMob(mServiceInfo.getPhoneMob());
				mUserData.setName(mServiceInfo.getName());
				mUserData.setWeixin(mServiceInfo.getWeixin());
			}
			// Only the conversation peer's row is updated in UserDB; every profile still goes to
			// the FriendShipInfo cache and the view.
			if (mUserData.getUserid().equals(mIdentify)){
				UserDB.update(mIdentify,mUserData);
			}
			FriendShipInfo.getInstance().refreshBuyerInfo(mUserData);
			if(userInfoView != null){
				userInfoView.buyerInfo(mUserData,null);
			}
		}

	}

	/**
	 * Shared by both profile loaders and cancelled by unregister.
	 */
	private PPRequest ppRequest = new PPRequest();

	/***
	 * 获取消息摘要
	 */
	private String descr(V2TIMMessage info) {
		// Supplies the offline push description, returning an empty string when the factory gives
		// no Message or the summary is empty.
		Message msg = MessageFactory.getV2Message(info);
		if (msg == null) {
			return "";
		}
		String str = msg.getSummary();
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		return str;
	}

	/**
	 * 发送会话信息
	 *
	 * @param customMessage 消息对象
	 */
	public void sendCustomerMessage(JSONObject customMessage, V2TIMSendCallback<V2TIMMessage> callback) {
		// The JSON text becomes the payload through String.getBytes, which uses the platform
		// default charset. The message is sent with no offline push info and, unlike the other
		// send methods, is not posted to V2MessageEvent.
		V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(customMessage.toString().getBytes());
		if(!TextUtils.isEmpty(mGroupId)){
			V2TIMManager.getMessageManager().sendMessage(msg,null,mGroupId,V2TIMMessage.V2TIM_PRIORITY_DEFAULT,false,null, callback);
		}else if(!TextUtils.isEmpty(mIdentify)){
			V2TIMManager.getMessageManager().sendMessage(msg,mIdentify,null,V2TIMMessage.V2TIM_PRIORITY_DEFAULT,false,null, callback);
		}
	}

	/**
	 * 发送自动回复
	 *
	 * @param msg 消息对象
	 */
	public void sendAutoReplyMessage(V2TIMMessage msg) {
		// Sent without a callback, so failures are not reported; the message is posted to
		// V2MessageEvent right after the send call, whatever its outcome.
		if(!TextUtils.isEmpty(mGroupId)){
			V2TIMManager.getMessageManager().sendMessage(msg,null,mGroupId,V2TIMMessage.V2TIM_PRIORITY_DEFAULT,false,null, null);
		}else if(!TextUtils.isEmpty(mIdentify)){
			V2TIMManager.getMessageManager().sendMessage(msg,mIdentify,null,V2TIMMessage.V2TIM_PRIORITY_DEFAULT,false,null, null);
		}
		V2MessageEvent.getInstance().onNewMessage(msg);
	}
	/**
	 * 发送消息
	 *
	 * @param message 消息对象
	 */
	public void sendMessage(final Message message, final Context context, final PPIMShowErrorMessageCallback showErrorMessageCallback)
	{
		// Unwraps the app Message to its SDK message and delegates to the overload below.
		sendMessage(message.getV2Message(), context, showErrorMessageCallback);
	}

	public void sendMessage(final V2TIMMessage info, final Context context, final PPIMShowErrorMessageCallback showErrorMessageCallback)
	{
		if (info == null){
			return;
		}

		//消息离线推送时需要展示的文案
		V2TIMOfflinePushInfo offlinePushInfo = new V2TIMOfflinePushInfo();
		// The push title comes from getNickName and the body from descr.
		offlinePushInfo.setTitle(getNickName());
		offlinePushInfo.setDesc(descr(info));

		final V2TIMSendCallback callBack = new V2TIMSendCallback<V2TIMMessage>() {

			@Override
			public void onError(int code, String desc) {
				PPLog.i(TAG, String.format("send msg error %s,%d", desc, code),new Object[0]);
				// Code 80003 ends with a fixed toast and does not try to parse desc.
				if(code == 80003){
					PPToast.show("发送失败, 请重试 [80003]");
					return;
				}

				try{
					Gson gson = new Gson();
					// desc is parsed as JSON into PPIMErrorInfoModel. handleType 1 is ignored, 2
					// goes to the error callback, 3 and 4 show a dialog, and any other value shows
					// a toast.
					PPIMErrorInfoModel errorInfoModel = gson.fromJson(desc,PPIMErrorInfoModel.class);
					if(errorInfoModel.getHandleType() == 1){
						//不用处理
					}else if(errorInfoModel.getHandleType() == 2){
						//执行默认处理,回掉showErrorMessageCallback的方法
						if(showErrorMessageCallback != null){
							showErrorMessageCallback.showErrorMessage(errorInfoModel.getMsg());
						}
					}else if(errorInfoModel.getHandleType() == 3 || errorInfoModel.getHandleType() == 4){

						DefaultDialog defaultDialog = new DefaultDialog(context);
						defaultDialog.setTitle("提示");
						defaultDialog.setMessage(errorInfoModel.getMsg());
						String buttonName;
						// Type 3 gets a 确认 button; type 4 gets 知道了 and logs the account out before
						// the dialog is even shown.
						if(errorInfoModel.getHandleType() == 3){
							buttonName = "确认";
						}else {
							buttonName = "知道了";
							//执行用户退出流程
							AccountManager.getInstance().logout();
						}

						// The button only dismisses the dialog.
						defaultDialog.setOkButton(buttonName, view -> {
							defaultDialog.dismiss();
						});

						defaultDialog.show();

					}else {
						PPToast.show("消息发生失败 code=" + code + ", msg=" + errorInfoModel.getMsg());
					}
				}catch (Exception e){
					// Reached when desc is not valid JSON, or when parsing yields null and
					// getHandleType throws; the raw desc is shown instead.
					PPToast.show("消息发生失败 code=" + code + ", msg=" + desc);
				}

			}

			@Override
			public void onSuccess(V2TIMMessage v2TIMMessage) {
				PPLog.d(TAG, "sendMessage onSuccess");
				// The null payload reaches every observer's update, and each one passes it to its
				// view and sends a read receipt.
				V2MessageEvent.getInstance().onNewMessage(null);
			}

			@Override
			public void onProgress(int i) {

			}
		};

		// Tags every outgoing message with client and version cloud data; if building the JSON
		// throws, the message carries an empty string instead.
		JSONObject customData = new JSONObject();
		String customDataStr = "";
		try {
			customData.put("client", "android");
			customData.put("version", "1");
			customDataStr = customData.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		info.setCloudCustomData(customDataStr);
		//发送消息
		if(!TextUtils.isEmpty(mGroupId)){
			// Group takes precedence; when both IDs are empty nothing is sent, yet the message is
			// still posted below.
			V2TIMManager.getMessageManager().sendMessage(info, null, mGroupId, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, offlinePushInfo,  callBack);
		}else if(!TextUtils.isEmpty(mIdentify)){
			V2TIMManager.getMessageManager().sendMessage(info, mIdentify, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, offlinePushInfo,  callBack);
		}
		// Posted right after the asynchronous send starts and before its outcome is known, so
		// observers see the message at once.
		V2MessageEvent.getInstance().onNewMessage(info);
	}

	//获取发送者的资料
	private String getNickName(){
		// Prefers the store name, then the user's nickname, and falls back to the conversation ID
		// when no user is logged in; a store is ignored if there is no user.
		AccountManager manager = AccountManager.getInstance();
		Store store = manager.getStore();
		User user = manager.getUser();
		mUser = user;
		if(mUser == null){
			return identify;
		}else{
			if(store != null){
				return store.getStoreName();
			}else {
				return user.getNickname();
			}
		}
	}

	//最后一条消息，用于加载更多时使用
	private V2TIMMessage mLastV2TIMMessage = null;


	/**
	 * Clearing the anchor makes the next load start from the newest message. If a load is already
	 * running, the call is ignored, but the anchor stays cleared.
	 */
	public void refreshMessageList(){
		mLastV2TIMMessage = null;
		getV2MessageList();
	}

	/**
	 * Loads one page of 20 messages older than mLastV2TIMMessage, or the newest page when it is
	 * null, then moves the anchor to the last message returned.
	 */
	public void getV2MessageList(){
		if(isGetingMessage){
			return;
		}

		V2TIMValueCallback valueCallback = new V2TIMValueCallback<List<V2TIMMessage>>(){

			@Override
			public void onError(int code, String error)
			{
				isGetingMessage = false;
				PPLog.e("im","get message error:" + error + " code:" + code);
				PPToast.show("获取IM消息失败 code:" + code);

				// Code 10007 marks the conversation as local-only and tells the view the group was
				// removed.
				if(code == 10007){
					isGetLocalMessage = true;
					if (chatView != null){
						chatView.onRemoveGroup();
					}
				}
			}

			@Override
			public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
				isGetingMessage = false;
				chatView.showMessage(v2TIMMessages);
				// The last element becomes the anchor for the next page. An empty page leaves the
				// anchor unchanged, so a further call fetches the same range again.
				if (v2TIMMessages != null && v2TIMMessages.size()>0){
					mLastV2TIMMessage = v2TIMMessages.get(v2TIMMessages.size()-1);
				}
			}
		};

		// If both IDs are empty, no request is made and the guard is never set.
		if(!TextUtils.isEmpty(mGroupId)){
			// 查询群聊历史消息
			isGetingMessage = true;
			V2TIMManager.getMessageManager().getGroupHistoryMessageList(mGroupId, LAST_MESSAGE_NUM,mLastV2TIMMessage,valueCallback);
		}else if(!TextUtils.isEmpty(mIdentify)){
			// 查询单聊历史消息
			isGetingMessage = true;
			V2TIMManager.getMessageManager().getC2CHistoryMessageList(mIdentify, LAST_MESSAGE_NUM,mLastV2TIMMessage,valueCallback);
		}
	}

	/**
	 * 打印本地历史消息，用于调试
	 */
	public void getDebugMessage()
	{
		V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
		// Reads older local messages without setting a user, group or count on the option, and
		// only logs what comes back.
		option.setGetType(V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG);
		V2TIMManager.getMessageManager().getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {

			@Override
			public void onError(int code, String error)
			{
				PPLog.e("[IM：getLocalMessage]", "onError code=" + code + " msg=" + error);
			}

			@Override
			public void onSuccess(List<V2TIMMessage> v2TIMMessages)
			{
				PPLog.e("[IM：getLocalMessage]", "onSuccess count = " + v2TIMMessages.size());
				for(V2TIMMessage o : v2TIMMessages)
				{
					PPLog.e("[IM：getLocalMessage]", "" + o);
				}
			}
		});
	}


	/**
	 * 已读回执
	 *
	 */
	public void readMessages() {
		realReadMessages(0);
	}



	/**
	 * count is the retry depth: a failure at counts 0 through 4 retries with count + 1, so one
	 * readMessages call makes at most six attempts, counts 0 to 5.
	 */
	private void realReadMessages(final int count) {
		V2TIMCallback callback = new V2TIMCallback() {
			public void onSuccess() {
				// On success, an EventBus event carries mIdentify so listeners can refresh unread
				// counts; in a group chat this is still the constructor's ID.
				EventBus.getDefault().post(new PPEventMessage<>("action_update_message_count", mIdentify));
			}
			public void onError(int i, String s){
				PPLog.e(TAG,"i:" + i + " s:" + s);
				//如果失败则重试
				if(count < 5){
					realReadMessages(count+1);
				}
			}
		};
		// Unlike sending, a missing group ID always falls back to the C2C call, even when
		// mIdentify is empty.
		if (!TextUtils.isEmpty(mGroupId)) {
			V2TIMManager.getMessageManager().markGroupMessageAsRead(mGroupId, callback);
		} else {
			V2TIMManager.getMessageManager().markC2CMessageAsRead(mIdentify, callback);
		}
	}


	/**
	 * With an empty groupId it loads profiles for ids as given. Otherwise it appends the user IDs
	 * of this presenter's group, read from mGroupId rather than the groupId argument, to ids and
	 * then loads them.
	 */
	public void loadGroupUserInfo(String groupId,
								  final ArrayList<String> ids,
								  final String mIdentify,
								  final CallBack<ArrayList<BuyerInfo>> mListener){
		if(TextUtils.isEmpty(groupId)){
			loadGroupMemberList(mIdentify,ids,mListener);
		}else {
			// Filter 0 and next sequence 0 request the first page of members; later pages are
			// never fetched.
			V2TIMManager.getGroupManager().getGroupMemberList(mGroupId, 0, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
				@Override
				public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
					List<V2TIMGroupMemberFullInfo> list = v2TIMGroupMemberInfoResult.getMemberInfoList();
					if(!ArrayUtil.isEmpty(list)){
						for (int i = 0 ; i < list.size(); i++){
							ids.add(list.get(i).getUserID());
						}
					}
					// Loading is skipped, and mListener never called, when neither the caller nor
					// the group supplied any ID.
					if(!ArrayUtil.isEmpty(ids)){
						loadGroupMemberList(mIdentify,ids,mListener);
					}
				}

				@Override
				public void onError(int code, String s) {
					PPToast.show("获取群组失败");
					// Code 10010 is reported to groupDeleteListener as a deleted group; every
					// error shows the same toast.
					if(code == 10010 && groupDeleteListener != null){
						groupDeleteListener.groupDelete();
					}
				}
			});

		}
	}

	/**
	 * Runs the same merge as loadInfo, with three differences: ids is not extended with the
	 * logged-in user, a null base list is skipped inside each loop rather than replaced, and
	 * mListener receives the merged list.
	 */
	private void loadGroupMemberList(final String mIdentify,
									 final ArrayList<String> ids, final CallBack<ArrayList<BuyerInfo>> mListener){
		for(int i =0 ; i< ids.size(); i++ ){
			PPLog.e("用户列表id：", ids.get(i));
		}
		PPParamSet.JavaParam userLevelInfoParam = UserServerApi.requestParamSetUserLevelInfo(ids);
		PPParamSet.Param buyParam = UserApi.createFindStoreMultiuserInfo(ids);
		PPParamSet.Param simpleUserParam = UserApi.createGetSimpleUserList(ids);
		PPParamSet.Param storeParam = UserApi.createStoreMsg(ids);
		PPParamSet.Param remarkAndLaberParam = UserApi.createGetUserLabelAndRemark(mIdentify);
		PPParamSet set;
		if (AccountManager.getInstance()!= null && AccountManager.getInstance().getCurrentUserState() == 1){
			set = new PPParamSet(userLevelInfoParam,buyParam,simpleUserParam,storeParam, remarkAndLaberParam);
		}else {
			set = new PPParamSet(buyParam,simpleUserParam,storeParam);
		}

		ppRequest.excute(set, ppResponse -> {
			ArrayList<BuyerInfo> simpleUserLists = ppResponse.getData(simpleUserParam.getTag());
			ArrayList<BuyerInfo> buyLists = ppResponse.getData(buyParam.getTag());
			ArrayList<UserLevelInfo> levellist = ppResponse.getData(JavaUrl.FINDMULUSERLEVELINFOLIST);
			ArrayList<BuyerInfo> storeLists = ppResponse.getData(storeParam.getTag());
			ArrayList<BuyerInfo> remarkAndLabels = ppResponse.getData(remarkAndLaberParam.getTag());

			// 添加商家信息
			if((buyLists!= null && !ArrayUtil.isEmpty(buyLists))){
				for (int i = 0; i < buyLists.size(); i++) {
					BuyerInfo info = buyLists.get(i);
					if(null != simpleUserLists && simpleUserLists.size() > 0) {
						for(int key = 0;
							key < simpleUserLists.size();
							key++){
							BuyerInfo userInfo = simpleUserLists.get(key);
							if(info.getUserid().equals(userInfo.getUserid())){
								userInfo.setStoreName(info.getStoreName());
								userInfo.setStoreId(info.getStoreId());
								userInfo.setStoreLogo(info.getStoreLogo());
								userInfo.setPartName(info.getPartName());
							}
						}
					}
				}
			}

			if((storeLists!= null && !ArrayUtil.isEmpty(storeLists))){
				// 添加商家
				for (int i = 0; i < storeLists.size(); i++) {
					BuyerInfo info = storeLists.get(i);
					if(null != simpleUserLists && simpleUserLists.size() > 0) {
						for(int key = 0;
							key < simpleUserLists.size();
							key++){
							BuyerInfo userInfo = simpleUserLists.get(key);
							if(info.getStoreId().equals(userInfo.getUserid())){
								userInfo.setStoreName(info.getStoreName());
								userInfo.setStoreId(info.getStoreId());
								userInfo.setStoreLogo(info.getStoreLogo());

							}
						}
					}
				}
			}

			// 设置用户标签和备注
			if((remarkAndLabels!=null && !ArrayUtil.isEmpty(remarkAndLabels))){
				for (int i = 0; i < remarkAndLabels.size(); i++) {
					BuyerInfo info = remarkAndLabels.get(i);
					if(null != simpleUserLists && simpleUserLists.size() > 0) {
						for(int key = 0;
							key < simpleUserLists.size();
							key++){
							BuyerInfo userInfo = simpleUserLists.get(key);
							if(info.getUserid().equals(userInfo.getUserid())){
								userInfo.setUserLabel(info.getUserLabel());
								userInfo.setRemark(info.getRemark());
								break;
							}
						}
					}
				}
			}

			if ((!ArrayUtil.isEmpty(simpleUserLists))){

				if (AccountManager.getInstance()!= null &&

                        AccountManager.getInstance().getCurrentUserState() == 1 && !ArrayUtil.isEmpty(levellist) ){
					// 合并用户等级信息
					for (int i = 0; i < levellist.size(); i++) {
						for(int key = 0;
							key < simpleUserLists.size();
							key++){
							if(simpleUserLists.get(key).getUserid().equals(levellist.get(i).getUserId())){
								simpleUserLists.get(key).setLevelIcon(levellist.get(i).getLevelIcon());
								simpleUserLists.get(key).setLevelDescription(levellist.get(i).getLevelDescription());
								break;
							}
						}
					}
				}
				for (int i = 0; i < simpleUserLists.size(); i++) {
					refreshUserInfo(simpleUserLists.get(i), mIdentify);
				}

				if (null != mListener) {
					// Called only when the merged list is non-empty, after every entry has passed
					// through refreshUserInfo; it runs before the list is saved.
					mListener.onSuccess(simpleUserLists);
				}
			}
			if(!ArrayUtil.isEmpty(simpleUserLists)) {
				RxUtil.execute(new SaveBuyerInfo(simpleUserLists));
			}
		});
	}


	/**
	 * 聊天撤回
	 */
	public void chatWithdrawMsg(final V2TIMMessage msg) {
		// Revokes the message on the server. On success, the extension view removes it by ID, the
		// same path update takes when a revoke notice arrives as a String.
		V2TIMManager.getMessageManager().revokeMessage(msg, new V2TIMCallback() {
			@Override
			public void onSuccess() {
				PPToast.show("撤回成功");
				if (mChatExtView != null){
					mChatExtView.onMessageRevoked(msg.getMsgID());
				}
			}

			@Override
			public void onError(int code, String desc) {
				// On failure, the SDK's error text is shown as is.
				PPToast.show(desc);
			}
		});
	}

	/**
	 * Saves a BuyerInfo list to UserDB on the IO thread; the UI-thread result and any error are
	 * ignored.
	 */
	public static class SaveBuyerInfo extends RxListener<ArrayList<BuyerInfo>,String>{
		public SaveBuyerInfo(ArrayList<BuyerInfo> buyerInfos) {
			super(buyerInfos);
		}

		@Override
		public String doInIOThread(ArrayList<BuyerInfo> buyerInfos) {
			UserDB.saveBuyerInfo(buyerInfos);
			return "";
		}

		@Override
		public void doInUIThread(RxUtil.RxData<String> rxData) {
		}

		@Override
		public void onError(Throwable e) {
		}
	}
}
