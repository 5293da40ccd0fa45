/*
 * Builds an IM conversation list on the Tencent V2TIM SDK. refreshData resets paging, fetches
 * pinned conversations, then pages the full list through loadConversationList. It merges pinned
 * entries into the first page, drops custom-message, system and non-"p_" group conversations, and
 * passes sorted Conversation models to IExtConversationView. It also fetches unread counts for
 * fixed system conversations and a store notice history. As an Observer of V2ConversationEvent it
 * applies live changes or schedules a full refresh, sharing mExistConversationIds with the pager.
 * Deprecated paths cache buyer profiles in buyerInfoMap and UserDB.
 */
package com.galvito.pilaipiwang.tencent.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galvito.pilaipiwang.TCConstants;
import com.galvito.pilaipiwang.db.UserDB;
import com.galvito.pilaipiwang.model.conversation.HandlerPPUserInfo;
import com.galvito.pilaipiwang.model.conversation.UserInfoCallBack;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.tencent.bean.GroupIDInfo;
import com.galvito.pilaipiwang.tencent.event.V2ConversationEvent;
import com.galvito.pilaipiwang.tencent.event.V2MessageEvent;
import com.galvito.pilaipiwang.tencent.model.Conversation;
import com.galvito.pilaipiwang.tencent.model.CustomMessage;
import com.galvito.pilaipiwang.tencent.model.FriendProfile;
import com.galvito.pilaipiwang.tencent.model.FriendShipInfo;
import com.galvito.pilaipiwang.tencent.model.GroupConversation;
import com.galvito.pilaipiwang.tencent.model.Message;
import com.galvito.pilaipiwang.tencent.model.MessageFactory;
import com.galvito.pilaipiwang.tencent.model.NomalConversation;
import com.galvito.pilaipiwang.tencent.presenter.view.ConversationView;
import com.galvito.pilaipiwang.tencent.presenter.view.IExtConversationView;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.im.message.SystemChatMassage;
import com.sydato.module.system.model.SystemChatModel;
import com.sydato.ppbase.utils.rxutil.RxListener;
import com.sydato.ppbase.utils.rxutil.RxUtil;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationManager;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ConversationPresenter implements Observer {

    /**
     * Page size passed to each getConversationList call, both in loadConversationList and in the
     * deprecated LoadUserInfo.
     */
    private static final int CONST_CONVERSATION_PAGE_SIZE = 100;

    /**
     * Used only by the deprecated LoadUserInfo path. unregister sets it to null, and LoadUserInfo
     * checks for that before calling it.
     */
    private ConversationView conversationView;
    /**
     * Receives the results of the paging, system unread and store notice paths. Only the
     * three-argument constructor sets it, and refreshData, refreshStoreNoticeData and
     * loadConversationList call it without a null check, so those need a presenter built that way.
     */
    private IExtConversationView mExtConversationView;

    /**
     * Buyer profiles keyed by user id and, when present, also by store id. loadUserInfo and
     * LoadUserInfo fill it, each hands the whole map to FriendShipInfo.setProfileMap, and
     * checkRequestUserIdList reads it to skip ids already cached.
     */
    private Map<String, FriendProfile> buyerInfoMap = new HashMap<>();
    /**
     * True until the first loadData run. While true, checkRequestUserIdList does not filter "p_"
     * ids against buyerInfoMap.
     */
    private Boolean        isFirstCreate = true;
    /**
     * Once loadConversionInfo sets this true, loadData returns at once on every later call.
     */
    private boolean        isRequested;

    /**
     * Pinned conversations from the last refreshData. It stays null until that request succeeds,
     * so if it fails the first page has no pinned section.
     */
    List<V2TIMConversation> mTopConversationList = null;

    /**
     * Sequence of the next page. 0 means the first page, which is also the only page that gets
     * pinned conversations merged in.
     */
    private long mConversationNextSeq = 0;
    /**
     * Ids already handed to the view in this refresh cycle. The pager skips them, and update uses
     * them to decide isNew. contains is a linear scan, so its cost grows with the number of loaded
     * conversations.
     */
    private final List<String> mExistConversationIds = new ArrayList<>(64);
    /**
     * mIsRefreshing and mIsLoading block overlapping requests; both are cleared in the
     * loadConversationList callbacks, and refreshData also clears mIsLoading so a pending page is discarded.
     */
    private boolean mIsRefreshing = false;
    private boolean mIsLoading = false;
    /**
     * Each refreshData increments this. loadConversationList captures the value, so a callback
     * from a request started before the latest refresh returns without touching the flags or the
     * view.
     */
    private int mLoadGeneration = 0;

    /**
     * Runs the delayed refresh posted by update. unregister clears its queue so no queued refresh
     * fires after teardown.
     */
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * With isFleet false nothing is registered, so update is not called until tmpRegister runs.
     */
    public ConversationPresenter(Context context, ConversationView view, boolean isFleet) {
        if (isFleet) {
            V2MessageEvent.getInstance().addObserver(this);
            V2ConversationEvent.getInstance().addObserver(this);
        }
        conversationView = view;
    }

    /**
     * Always registers both observers, and also sets the extended view that the paging and notice
     * methods require.
     */
    public ConversationPresenter(Context context, ConversationView view, IExtConversationView extConversationView){
        this(context,view,true);
        mExtConversationView = extConversationView;
    }

    /**
     * Starts three independent requests whose callbacks may arrive in any order: the pinned
     * conversations followed by the first page, the system conversation unread counts, and the
     * store notice history.
     */
    public void refreshData() {
        // A refresh already in flight absorbs this call. The flag is cleared only by
        // loadConversationList's callbacks or by the delayed task in update.
        if (mIsRefreshing){
            return;
        }

        mIsRefreshing = true;
        // Paging state is reset before any request is made, so the new first page starts at
        // sequence 0 with no pinned list or seen ids carried over from the previous cycle.
        mExistConversationIds.clear();
        mConversationNextSeq = 0;
        mTopConversationList = null;
        mIsLoading = false;
        mLoadGeneration++;

        final V2TIMConversationManager v2TIMConversationManager = V2TIMManager.getConversationManager();
        // The page load is chained after the pinned lookup, so mTopConversationList is already
        // set, or left null on error, when the first page is built. Both success and error
        // continue to loadConversationList.
        FriendShipInfo.getInstance().getTopConversationIds(topConversationIDs -> {
            v2TIMConversationManager.getConversationList(topConversationIDs, new V2TIMValueCallback<List<V2TIMConversation>>() {
                @Override
                public void onSuccess(List<V2TIMConversation> v2TIMConversations) {
                    mTopConversationList = v2TIMConversations;

                    loadConversationList();
                }

                @Override
                public void onError(int code, String desc) {
                    loadConversationList();
                }
            });
        });

        // Six fixed c2c_ ids are fetched as one batch and passed straight to
        // onShowSysMsgUnreadNum. A failure shows nothing.
        List<String> sysConversationIds = new ArrayList<>();
        sysConversationIds.add(String.format("c2c_%s", "204"));
        sysConversationIds.add(String.format("c2c_%s", "207"));
        sysConversationIds.add(String.format("c2c_%s", "203"));
        sysConversationIds.add(String.format("c2c_%s", "205"));
        sysConversationIds.add(String.format("c2c_%s", "206"));
        sysConversationIds.add(String.format("c2c_%s", "208"));
        //获取订阅系统消息列表
        v2TIMConversationManager.getConversationList(sysConversationIds, new V2TIMValueCallback<List<V2TIMConversation>>() {
            @Override
            public void onSuccess(List<V2TIMConversation> v2TIMConversations) {
                mExtConversationView.onShowSysMsgUnreadNum(v2TIMConversations);
            }

            @Override
            public void onError(int code, String desc) {

            }
        });

        refreshStoreNoticeData();
    }

    /**
     * Fetches up to 10 C2C history messages with peer "209" and no anchor message. It keeps those
     * that MessageFactory turns into a SystemChatMassage, whose status is not deleted and whose
     * model is not null, and passes that list to onShowStoreNoticeData. The list is empty when
     * nothing qualifies, while an SDK error passes null, so the view must handle both.
     */
    private void refreshStoreNoticeData(){
        V2TIMManager.getMessageManager().getC2CHistoryMessageList("209",10,null,new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                List<SystemChatModel> systemChatModels = new ArrayList<>();
                if (v2TIMMessages != null){
                    for (int i = 0; i < v2TIMMessages.size(); i++) {
                        SystemChatMassage systemChatMassage = MessageFactory.getV2SystemChatMessage(v2TIMMessages.get(i));
                        if (systemChatMassage != null && v2TIMMessages.get(i).getStatus() != V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED){
                            SystemChatModel systemChatModel = systemChatMassage.getSystemChatMassage();
                            if (systemChatModel != null){
                                systemChatModels.add(systemChatModel);
                            }
                        }
                    }
                }

                mExtConversationView.onShowStoreNoticeData(systemChatModels);
            }

            @Override
            public void onError(int code, String desc) {
                mExtConversationView.onShowStoreNoticeData(null);
            }
        });
    }

    /**
     * Loads one page starting at mConversationNextSeq. The first page, at sequence 0, is prefixed
     * with usable pinned conversations and reported through onShowConversation; later pages go to
     * onShowMoreConversation. Each successful call advances mConversationNextSeq from the SDK
     * result, so repeated calls walk the list page by page.
     */
    public void loadConversationList() {

        // Only one page request runs at a time. A second call made before the callback arrives is
        // dropped, not queued.
        if (mIsLoading){
            return;
        }

        mIsLoading = true;
        final int generation = mLoadGeneration;
        V2TIMManager.getConversationManager().getConversationList(mConversationNextSeq, CONST_CONVERSATION_PAGE_SIZE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                // A refreshData started after this request makes its result stale. Returning here
                // leaves the flags and the view to the newer request.
                if (generation != mLoadGeneration){
                    return;
                }

                mIsRefreshing = false;
                mIsLoading = false;

                List<String> infoUpdateIdentifies = new ArrayList<>();

                List<Conversation> conversationList = new ArrayList<>();
                // This is checked before mConversationNextSeq is updated below, so only a page
                // that began at 0 merges pinned conversations. Their ids enter
                // mExistConversationIds: if pinned conversation A also appears in the first page
                // of 100, it is added here with top set and skipped in the page loop, so it shows
                // once.
                if (mConversationNextSeq == 0 && mTopConversationList != null && mTopConversationList.size() > 0){

                    for (V2TIMConversation item : mTopConversationList) {
                        // Pinned entries of type 0, or whose last message converts to a
                        // CustomMessage, are left out.
                        if (item.getType() == 0){
                            continue;
                        }

                        if (MessageFactory.getV2Message(item.getLastMessage()) instanceof CustomMessage){
                            continue;
                        }

                        String userIdentify = null;
                        Conversation conversation = null;
                        // Non-group conversations use the peer user id. A group is kept only when
                        // its id starts with "p_", and its identifier comes from
                        // GroupIDInfo.getCurrentIdentify for the logged-in user. With no logged-in
                        // user the group is still shown, but no profile is requested for it.
                        if (item.getType() != V2TIMConversation.V2TIM_GROUP){
                            userIdentify = item.getUserID();
                            conversation = new NomalConversation(item);

                        } else {
                            String groupID = item.getGroupID();
                            if (groupID.startsWith("p_")) {
                                User user = AccountManager.getInstance().getUser();
                                if (user != null) {
                                    GroupIDInfo groupIDInfo = new GroupIDInfo(groupID);
                                    userIdentify = groupIDInfo.getCurrentIdentify(user);
                                }

                                conversation = new GroupConversation(item);

                            }else{
                                continue;
                            }
                        }

                        // Ids for which FriendShipInfo has no buyer info are batched into one
                        // loadUserInfoAndRefreshUI call, made after the view is updated.
                        if (!TextUtils.isEmpty(userIdentify) && !FriendShipInfo.getInstance().isBuerInfoExist(userIdentify)) {
                            infoUpdateIdentifies.add(userIdentify);
                        }

                        conversation.setTop(true);
                        conversationList.add(conversation);
                        mExistConversationIds.add(item.getConversationID());
                    }
                }

                // Saved before mConversationNextSeq moves, so the routing below uses the sequence
                // this page started at.
                long curSeq = mConversationNextSeq;
                boolean isFinished = false;
                // A null result or null list leaves the sequence unchanged, so the next call
                // requests the same page again.
                if (v2TIMConversationResult != null && v2TIMConversationResult.getConversationList() != null){
                    List<V2TIMConversation> list = v2TIMConversationResult.getConversationList();
                    for (V2TIMConversation item: list) {

                        //已经加载过的会话（含置顶会话），则跳过
                        String conversationID = item.getConversationID();
                        if (mExistConversationIds.contains(conversationID)){
                            continue;
                        }

                        //只处理 c2c 和群聊会话;只显示需要的会话,自定义消息过滤
                        if (item.getType() == 0 || TCConstants.isSystemMeesage(item)|| MessageFactory.getV2Message(item.getLastMessage()) instanceof CustomMessage){
                            continue;
                        }

                        String userIdentify = null;
                        Conversation conversation = null;
                        if (item.getType() != V2TIMConversation.V2TIM_GROUP){
                            userIdentify = item.getUserID();
                            conversation = new NomalConversation(item);

                        } else {
                            String groupID = item.getGroupID();
                            if (groupID.startsWith("p_")) {
                                User user = AccountManager.getInstance().getUser();
                                if (user != null) {
                                    GroupIDInfo groupIDInfo = new GroupIDInfo(groupID);
                                    userIdentify = groupIDInfo.getCurrentIdentify(user);
                                }

                                conversation = new GroupConversation(item);

                            }else{
                                continue;
                            }
                        }

                        if (!TextUtils.isEmpty(userIdentify) && !FriendShipInfo.getInstance().isBuerInfoExist(userIdentify)) {
                            infoUpdateIdentifies.add(userIdentify);
                        }

                        conversation.setTop(false);
                        conversationList.add(conversation);
                        mExistConversationIds.add(item.getConversationID());
                    }

                    isFinished = !v2TIMConversationResult.isFinished();
                    mConversationNextSeq = v2TIMConversationResult.getNextSeq();
                }

                // Sorting drops conversations that have no last message, so a page can reach the
                // view with fewer items than were built above.
                ArrayList<Conversation> items = sortConversations(conversationList);

                // With curSeq 0 the page replaces the whole list; otherwise it is appended
                // together with the isFinished flag.
                if (curSeq == 0){
                    mExtConversationView.onShowConversation(items);

                    if (!isFinished){
                        mExtConversationView.onShowMoreConversation(null, false);
                    }

                } else{
                    mExtConversationView.onShowMoreConversation(items, isFinished);
                }

                // The profile request follows the view update, so the list shows first and is
                // redrawn through onNotificationListChaged once the profiles arrive.
                if (infoUpdateIdentifies.size() > 0){
                    loadUserInfoAndRefreshUI(infoUpdateIdentifies);
                }
            }

            @Override
            public void onError(int i, String s) {
                // A failed page from the current generation clears both flags so later refresh or
                // load calls can run. It then reports an empty result through both view calls.
                if (generation != mLoadGeneration){
                    return;
                }
                mIsRefreshing = false;
                mIsLoading = false;

                mExtConversationView.onShowConversation(null);
                mExtConversationView.onShowMoreConversation(null, false);
            }
        });
    }

    /**
     * Registers with both events, as the constructors do when isFleet is true.
     */
    public void tmpRegister() {
        V2MessageEvent.getInstance().addObserver(this);
        V2ConversationEvent.getInstance().addObserver(this);
    }

    public void tmpUnregister() {
        V2MessageEvent.getInstance().deleteObserver(this);
    }

    /**
     * Pending delayed refreshes are cleared before the observers are removed, so nothing queued
     * can run refreshData afterwards. Dropping conversationView stops a late LoadUserInfo callback
     * from reaching the old view.
     */
    public void unregister(){
        mMainThreadHandler.removeCallbacksAndMessages(null);
        V2MessageEvent.getInstance().deleteObserver(this);
        V2ConversationEvent.getInstance().deleteObserver(this);

        if (conversationView != null){
            conversationView = null;
        }
    }

    /**
     * Only V2ConversationEvent notifications are handled; anything else, including V2MessageEvent,
     * falls through. A Boolean argument schedules a full reload, and any other argument is cast to
     * a list of changed conversations.
     */
    @Override
    public void update(Observable o, Object arg) {
        //获取消息通知
        if (o instanceof V2ConversationEvent){

            if (arg instanceof Boolean){
                // The flag is cleared inside the delayed task, so refreshData runs even if an
                // earlier refresh is still marked in flight. Several Boolean notifications each
                // post their own task, and each run increments the generation, so only the last
                // run's page results reach the view.
                mMainThreadHandler.postDelayed(()-> {
                    mIsRefreshing = false;
                    refreshData();
                }, 500);
                return;
            }

            // The cast assumes every non-Boolean argument is a list of V2TIMConversation.
            List<V2TIMConversation> v2TIMConversations = (List<V2TIMConversation>) arg;
            List<String> infoUpdateIdentifies = new ArrayList<>();
            for (V2TIMConversation item: v2TIMConversations) {
                //店铺通知消息
                if(TCConstants.isSystemStoreNoticMsg(item)){
                    // A batch may hold several store notice conversations, and each one triggers
                    // its own refreshStoreNoticeData.
                    refreshStoreNoticeData();
                }

                // System conversations only update the unread count and never enter the list.
                if (TCConstants.isSystemMeesage(item)){
                    mExtConversationView.onShowSysMsgUnreadNum(item);
                    continue;
                }

                if (MessageFactory.getV2Message(item.getLastMessage()) instanceof CustomMessage){
                    continue;
                }

                String userIdentify = null;
                Conversation conversation = null;
                if (item.getType() != V2TIMConversation.V2TIM_GROUP){
                    userIdentify = item.getUserID();
                    conversation = new NomalConversation(item);

                } else {
                    String groupID = item.getGroupID();
                    if (groupID.startsWith("p_")) {
                        User user = AccountManager.getInstance().getUser();
                        if (user != null) {
                            GroupIDInfo groupIDInfo = new GroupIDInfo(groupID);
                            userIdentify = groupIDInfo.getCurrentIdentify(user);
                        }

                        conversation = new GroupConversation(item);

                    }else{
                        continue;
                    }
                }

                String conversationId = item.getConversationID();
                // Pinned state is taken from FriendShipInfo.checkCIdIsTop for this conversation
                // id.
                if (FriendShipInfo.getInstance().checkCIdIsTop(item.getConversationID())) {
                    conversation.setTop(true);
                }

                // Recording the id here makes later page loads skip this conversation, so the view
                // sees it as new once and afterwards only as a change.
                boolean isNew = !mExistConversationIds.contains(conversationId);
                if (isNew) {
                    mExistConversationIds.add(conversationId);
                }

                mExtConversationView.onConversationChanged(conversation, isNew);

                if (!TextUtils.isEmpty(userIdentify) && !FriendShipInfo.getInstance().isBuerInfoExist(userIdentify)) {
                    infoUpdateIdentifies.add(userIdentify);
                }
            }

            Log.d("ConversationText", "会话更新回调...");

            if (infoUpdateIdentifies.size() > 0){
                loadUserInfoAndRefreshUI(infoUpdateIdentifies);
            }
        }
    }

    /**
     * Deprecated path. With a logged-in user it runs LoadUserInfo on that user's id, which reads
     * stored profiles and then fetches a page; without a user nothing happens.
     */
    public void getConversation() {
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            RxUtil.execute(new LoadUserInfo(user.getUserId()));
        }
    }

    /**
     * Null or empty input returns without making a request. FriendShipInfo's callback triggers
     * onNotificationListChaged whatever the Boolean result, and skips only when the extended view
     * is null.
     */
    public void loadUserInfoAndRefreshUI(List<String> userIdentifies){
        if (userIdentifies == null || userIdentifies.size() == 0){
            return;
        }

        FriendShipInfo.getInstance().loadUserInfo(userIdentifies, new FriendShipInfo.OnOperateCallback<Boolean>() {
            @Override
            public void callback(Boolean result) {
                if (mExtConversationView != null){
                    mExtConversationView.onNotificationListChaged();
                }
            }
        });
    }

    /**
     * A null isRequest leaves isRequested as it was, which is how LoadUserInfo calls this. The
     * flag is updated even when the id list is empty.
     */
    @Deprecated
    public void loadConversionInfo(Boolean isRequest, List<String> userIdentifies) {
        User user = AccountManager.getInstance().getUser();

        if (isRequest != null) {
            isRequested = isRequest;
        }

        if (ArrayUtil.isEmpty(userIdentifies)) {
            return;
        }
        if (user != null)
            loadData(userIdentifies);
    }

    /**
     * Sets the id list on the shared HandlerPPUserInfo before asking it to load, since its
     * loadUserInfo takes no ids of its own. Each returned buyer is stamped with the logged-in user
     * id captured here and stored in buyerInfoMap, and the whole map is pushed to FriendShipInfo.
     * The view is then redrawn, and the buyers are saved to UserDB on the IO thread. An empty
     * result changes nothing.
     */
    private void loadUserInfo(final ArrayList<String> userIdList) {
        if (ArrayUtil.isEmpty(userIdList)) {
            return;
        }

        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        HandlerPPUserInfo.getInstance().setUserIdList(userIdList);
        HandlerPPUserInfo.getInstance().loadUserInfo(new UserInfoCallBack() {
            @Override
            public void loadUserInfo(ArrayList<BuyerInfo> result) {

                if (ArrayUtil.isEmpty(result)) {
                    return;
                }

                for (int i = 0; i < result.size(); i++) {
                    BuyerInfo buyerInfo = result.get(i);
                    buyerInfo.setLoginId(user.getUserId());
                    String storeId = buyerInfo.getStoreId();
                    if (!TextUtils.isEmpty(storeId)) {
                        buyerInfoMap.put(storeId, new FriendProfile(buyerInfo));
                    }
                    buyerInfoMap.put(buyerInfo.getUserid(), new FriendProfile(buyerInfo));
                }
                FriendShipInfo.getInstance().setProfileMap(buyerInfoMap);

                if (mExtConversationView != null){
                    mExtConversationView.onNotificationListChaged();
                }

                if (!ArrayUtil.isEmpty(result)) {
                    RxUtil.execute(new SaveBuyerInfo(result));
                }
            }
        });
    }

    /**
     * Only the first 10 identifiers are checked: with 25 ids, indices 0 to 9 are considered, and
     * any that come back empty or null are dropped. The remaining 15 are not requested by this
     * call.
     */
    private void loadData(List<String> userIdentifies) {
        if (isRequested) {
            return;
        }

        if (ArrayUtil.isEmpty(userIdentifies)) {
            return;
        }

        int requestSize = userIdentifies.size();
        ArrayList<String> userIdList = new ArrayList<>();
        requestSize = requestSize > 10 ? 10 : requestSize;
        String identifier;
        for (int i = 0; i < requestSize; i++) {
            identifier = checkRequestUserIdList(userIdentifies.get(i));
            if (!TextUtils.isEmpty(identifier)) {
                userIdList.add(identifier);
            }
        }
        loadUserInfo(userIdList);

        // Cleared after the first run, so from then on "p_" ids already present in buyerInfoMap
        // are filtered too.
        isFirstCreate = false;
    }

    /**
     * Maps an id to the one to request: "p_" ids go through GroupIDInfo.getCurrentIdentify, and
     * other ids are used as given. It returns null when the profile is already in buyerInfoMap,
     * except for "p_" ids on the first run. It returns an empty string when no user is logged in.
     * loadData drops both results.
     */
    private String checkRequestUserIdList(String userId) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return "";
        }

        String chatObject = userId;
        if (userId.startsWith("p_")) {
            GroupIDInfo groupIDInfo = new GroupIDInfo(userId);
            chatObject = groupIDInfo.getCurrentIdentify(user);

            if (!isFirstCreate) {
                if (buyerInfoMap.containsKey(chatObject)) {
                    chatObject = null;
                }
            }

        } else {
            if (buyerInfoMap.containsKey(userId)) {
                chatObject = null;
            }
        }
        return chatObject;
    }

    /**
     * For isNormal the cache key is derived from chatId through GroupIDInfo, or becomes an empty
     * string when no user is logged in; otherwise chatId itself is the key. The profile is removed
     * locally before the SDK call whatever its outcome, and SDK errors are ignored.
     */
    public void deleteConversation(boolean isNormal, String chatId) {
        String currentId = chatId;
        if (isNormal) {
            User user = AccountManager.getInstance().getUser();
            if (user != null) {
                GroupIDInfo groupIDInfo = new GroupIDInfo(chatId);
                currentId = groupIDInfo.getCurrentIdentify(user);
            } else {
                currentId = "";
            }
        }

        buyerInfoMap.remove(currentId);
        V2TIMManager.getConversationManager().deleteConversation(chatId, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Reads UserDB on the IO thread and merges it into buyerInfoMap on the UI thread, then fetches the page at
     * the current sequence, deletes type 0 and non-"p_" group conversations, and hands the rest to
     * conversationView.
     */
    @Deprecated
    private class LoadUserInfo extends RxListener<String, List<BuyerInfo>> {

        /**
         * Filled on the IO thread and read only in doInUIThread, so buyerInfoMap itself is changed
         * only on the UI thread.
         */
        private final Map<String, FriendProfile> mLoadedProfiles = new HashMap<>();

        public LoadUserInfo(String s) {
            super(s);
        }

        /**
         * Loads every stored buyer for the given login user id. The returned list is passed on
         * unchanged.
         */
        @Override
        public List<BuyerInfo> doInIOThread(String s) {
            List<BuyerInfo> userList = UserDB.getAllUserInfos(s);
            if (!ArrayUtil.isEmpty(userList)) {
                for (int i = 0, size = userList.size(); i < size; i++) {
                    BuyerInfo buyerInfo = userList.get(i);
                    mLoadedProfiles.put(buyerInfo.getUserid(), new FriendProfile(buyerInfo));
                }
            }
            return userList;
        }

        @Override
        public void doInUIThread(RxUtil.RxData<List<BuyerInfo>> listRxData) {
            if (!mLoadedProfiles.isEmpty()) {
                buyerInfoMap.putAll(mLoadedProfiles);
                FriendShipInfo.getInstance().setProfileMap(buyerInfoMap);
            }
            // Reads the page at mConversationNextSeq without advancing the sequence.
            V2TIMManager.getConversationManager().getConversationList(mConversationNextSeq, CONST_CONVERSATION_PAGE_SIZE, new V2TIMValueCallback<V2TIMConversationResult>() {
                @Override
                public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                    List<V2TIMConversation> conversations = null;
                    if (v2TIMConversationResult != null && v2TIMConversationResult.getConversationList() != null) {
                        conversations = v2TIMConversationResult.getConversationList();
                    }

                    // With no list, nothing reaches the view; the SDK error branch below behaves
                    // the same way.
                    if (conversations == null) {
                        return;
                    }

                    List<String> userList = new ArrayList<>();
                    List<V2TIMConversation> conversationList = new ArrayList<>();
                    List<String> deleteIds = new ArrayList<>();

                    for (V2TIMConversation v2TIMConversation : conversations) {

                        //类型为0的会话以及非"p_"开头的群会话会被删除，其余会话保留
                        if (v2TIMConversation.getType() == 0) {
                            deleteIds.add(v2TIMConversation.getConversationID());
                        } else {
                            String userID = "";
                            //群会话用群ID、单聊会话用用户ID去查询资料
                            String chatId;

                            if (v2TIMConversation.getType() == V2TIMConversation.V2TIM_GROUP) {
                                String groupID = v2TIMConversation.getGroupID();
                                if (!groupID.startsWith("p_")) {
                                    deleteIds.add(v2TIMConversation.getConversationID());
                                    continue;
                                }

                                conversationList.add(v2TIMConversation);
                                chatId = groupID;
                                User user = AccountManager.getInstance().getUser();
                                if (user != null) {
                                    GroupIDInfo groupIDInfo = new GroupIDInfo(groupID);
                                    userID = groupIDInfo.getCurrentIdentify(user);
                                }
                            } else {
                                userID = v2TIMConversation.getUserID();
                                chatId = userID;
                                conversationList.add(v2TIMConversation);
                            }

                            // A profile is requested when the chat id has no cached entry, or has
                            // one without an avatar URL. For groups the lookup key is the group
                            // id, not the derived user id.
                            if (!TextUtils.isEmpty(userID)) {
                                FriendProfile friendProfile = buyerInfoMap.get(chatId);
                                if (friendProfile == null) {
                                    userList.add(chatId);
                                } else if (TextUtils.isEmpty(friendProfile.getAvatarUrl())) {
                                    userList.add(chatId);
                                }
                            }
                        }
                    }

                    if (!deleteIds.isEmpty()) {
                        for (int i = 0; i < deleteIds.size(); i++) {
                            // Deletion happens after the scan, with a null callback, so results
                            // are not reported.
                            V2TIMManager.getConversationManager().deleteConversation(deleteIds.get(i), null);
                        }
                    }
                    // Both the refresh and the follow-up profile request depend on
                    // conversationView, so after unregister this callback shows nothing.
                    if (conversationView != null) {
                        conversationView.onConversationRefresh(conversationList);
                        loadConversionInfo(null, userList);
                    }

                }

                @Override
                public void onError(int i, String s) {

                }
            });

        }

        @Override
        public void onError(Throwable throwable) {

        }
    }

    @Deprecated
    private class SaveBuyerInfo extends RxListener<ArrayList<BuyerInfo>, String> {

        public SaveBuyerInfo(ArrayList<BuyerInfo> result) {
            super(result);
        }

        /**
         * Writes the buyers to UserDB off the UI thread. The returned empty string, the UI
         * callback and the error callback carry nothing.
         */
        @Override
        public String doInIOThread(ArrayList<BuyerInfo> buyerInfos) {
            UserDB.saveBuyerInfo(buyerInfos);
            return "";
        }

        @Override
        public void doInUIThread(RxUtil.RxData<String> result) {

        }

        @Override
        public void onError(Throwable throwable) {

        }
    }

    /**
     * Keeps only non-null conversations whose last message wraps a V2TIMMessage, and splits them
     * into pinned and other. Each group is sorted by Conversation's own ordering, and pinned ones
     * come first. For example, [B pinned, C, D with no last message, A pinned] gives A and B in
     * sorted order, then C, and D is dropped. The input list is not changed.
     */
    public ArrayList<Conversation> sortConversations(List<Conversation> conversations) {

        Conversation conversation;
        Message lastMessage;
        ArrayList<Conversation> tempConversations = new ArrayList<>();
        ArrayList<Conversation> normalConversations = new ArrayList<>();

        for (int i = 0; i <= conversations.size()-1; i++) {
            conversation = conversations.get(i);
            if (conversation != null) {
                lastMessage = conversation.getLastMessage();
                if (lastMessage != null && lastMessage.getV2Message() != null) {
                    if (conversation.isTop()) {
                        tempConversations.add(conversation);
                    } else {
                        normalConversations.add(conversation);
                    }
                }
            }
        }

        ArrayList<Conversation> newConversations = new ArrayList<>();
        Collections.sort(tempConversations);
        newConversations.addAll(tempConversations);
        Collections.sort(normalConversations);
        newConversations.addAll(normalConversations);
        return newConversations;
    }
}
