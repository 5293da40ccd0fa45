/*
 * Keeps an in-memory cache of chat partners' profiles keyed by user id, plus a per-account cache
 * of pinned conversation ids, behind one lazily created shared instance. A profile load checks the
 * cache first, then the local database for the logged-in account, and only then the network. The
 * network step batches several user, store, label and level requests into one call, merges their
 * lists into one record per user, caches the records and saves them to the database. Pinned ids
 * are fetched once per account, stored with a "group_" or "c2c_" prefix, and updated in place when
 * a pin is set or cleared. Every async result reaches the caller through an OnOperateCallback.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.db.UserDB;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.model.user.UserLevelInfo;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.VerifyUtil;
import com.sydato.net.UserApi;
import com.sydato.ppbase.utils.rxutil.RxListener;
import com.sydato.ppbase.utils.rxutil.RxUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 单聊用户信息
 */
public class FriendShipInfo extends Observable {

    // 缓存置顶会话id
    private final Hashtable<String, List<String>> mTopCIdCache = new Hashtable<>();

    /**
     * Single-method callback through which each async operation here reports its result: a success
     * flag for loads and pin changes, or the prefixed id list for pinned conversations.
     */
    public interface OnOperateCallback<T> {
        void callback(T event);
    }

    private static FriendShipInfo instance;

    /**
     * Profile cache keyed by user id; filled from the database, from network loads, from
     * setProfileMap and refreshBuyerInfo, and read by the getters below.
     */
    private final ConcurrentHashMap<String, FriendProfile> profileMap = new ConcurrentHashMap<>();

    /**
     * One request runner shared by the profile, pinned-list and pin-change calls.
     */
    private final PPRequest mRequest = new PPRequest();

    private FriendShipInfo() {

    }

    /**
     * Wraps a single id in a list and delegates, so it follows the same cache, database and
     * network steps as the batch form.
     */
    public void loadUserInfo(String id, OnOperateCallback<Boolean> func) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        loadUserInfo(ids, func);
    }

    /**
     * The lock covers only the synchronous checks below; the database and network work runs later
     * on their own steps, outside it.
     */
    public synchronized void loadUserInfo(List<String> ids, OnOperateCallback<Boolean> func){
        final List<String> needLoadIds = new ArrayList<>();
        final OnOperateCallback<Boolean> callback = func;
        // 获取当前登录用户
        final User user = AccountManager.getInstance().getUser();
        // With no logged-in account there is no database scope to read, so the callback gets false
        // at once; func must not be null.
        if(user == null){
            callback.callback(false);
            return;
        }
        for (String id : ids) {
            if(!profileMap.containsKey(id)){
                needLoadIds.add(id);
            }
        }
        // Example: ids ["7", "9"] both already cached leaves needLoadIds empty, so the callback
        // gets true with no database or network work.
        if(needLoadIds.size() == 0){
            callback.callback(true);
            return;
        }

        // The first step reads the database for the logged-in account's id, then the second step
        // decides whether a network request is still needed.
        RxUtil.execute(new RxListener<String, List<BuyerInfo>>(user.getUserId()) {

            @Override
            public List<BuyerInfo> doInIOThread(String data) {

                final Map<String, FriendProfile> newProfiles = new HashMap<>();
                // Loads every stored record for this account, not only the requested ids, and all
                // of them are merged into the cache.
                List<BuyerInfo> list = UserDB.getAllUserInfos(data);
                if (!ArrayUtil.isEmpty(list)) {
                    int len = list.size();
                    for (int i = 0; i < len; i++) {
                        BuyerInfo buyerInfo = list.get(i);
                        newProfiles.put(buyerInfo.getUserid(), new FriendProfile(buyerInfo));
                    }
                    // Records are collected into a local map first and merged into the shared
                    // cache in one putAll call.
                    profileMap.putAll(newProfiles);
                }

                return null;
            }

            @Override
            public void doInUIThread(RxUtil.RxData<List<BuyerInfo>> rxData) {
                // 去网络获取
                List<String> needRequestIds = new ArrayList<>();
                // Rechecks the cache after the database step, so ids it supplied are not requested
                // again.
                for (String id : needLoadIds) {
                    if(!profileMap.containsKey(id)){
                        needRequestIds.add(id);
                    }
                }

                // The database covered every missing id, so the caller is told true without a
                // network call.
                if(needRequestIds.size() == 0){
                    callback.callback(true);
                    return;
                }

                request2LoadUserInfo(needRequestIds, callback);
            }

            @Override
            public void onError(Throwable throwable) {

            }

        });

    }

    /**
     * Only non-empty, integer-formatted ids are sent; for example ["123", "abc", ""] becomes
     * ["123"], and a list with none left reports false.
     */
    private void request2LoadUserInfo(List<String> ids, OnOperateCallback<Boolean> func){
        final OnOperateCallback<Boolean> callback = func;
        ArrayList<String> tmpIds = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            String tmpId = ids.get(i);
            if (!TextUtils.isEmpty(tmpId) && VerifyUtil.isInteger(tmpId)) {
                tmpIds.add(tmpId);
            }
        }
        if (tmpIds.size() == 0) {
            callback.callback(false);
            return;
        }

        PPParamSet paramSet = new PPParamSet();
        List<String> idLimits = new ArrayList<>();
        List<PPParamSet.Param> userParams = new ArrayList<>();

        // 每50个id一个请求
        for (int i = 0; i < tmpIds.size(); i++) {
            if (i > 0) {
                // Splits the basic user lookup into batches of 50: for 120 ids, a batch is flushed
                // at i = 50 (indices 0 to 49) and at i = 100 (50 to 99), and the last 20 are added
                // after the loop.
                if (i % 50 == 0) {
                    PPParamSet.Param userRequest = UserApi.createGetSimpleUserList(idLimits);
                    paramSet.addParam(userRequest);
                    userParams.add(userRequest);
                    idLimits = new ArrayList<>();
                }
            }
            idLimits.add(tmpIds.get(i));
        }

        // Adds the final, partly filled batch; it is never empty here because tmpIds has at least
        // one id.
        if (idLimits.size() > 0) {
            PPParamSet.Param userRequest = UserApi.createGetSimpleUserList(idLimits);
            paramSet.addParam(userRequest);
            userParams.add(userRequest);
        }

        // The level, store, store-message and label requests each cover all filtered ids at once,
        // without the 50-id split.
        PPParamSet.JavaParam javaParamSet = UserServerApi.requestParamSetUserLevelInfo(tmpIds);
        PPParamSet.Param userStoreRequest = UserApi.createFindStoreMultiuserInfo(tmpIds);
        PPParamSet.Param findRequest = UserApi.createStoreMsg(tmpIds);
        PPParamSet.Param userLabel = UserApi.createGetUserLabelAndRemark(tmpIds);

        // Only when the account state is 1 are the level and label requests added; otherwise the
        // response holds only the two store lists, and the level and label data read later stay
        // null.
        if (AccountManager.getInstance() != null && AccountManager.getInstance().getCurrentUserState() == 1) {
            paramSet.addParam(javaParamSet);
            paramSet.addParam(userStoreRequest);
            paramSet.addParam(findRequest);
            paramSet.addParam(userLabel);
        } else {
            paramSet.addParam(userStoreRequest);
            paramSet.addParam(findRequest);
        }

        // The handler builds one list of base records from all user batches, then layers store,
        // label and level data onto it before caching and saving.
        mRequest.excute(paramSet, (response) -> {
            final ArrayList<BuyerInfo> buyerInfos = new ArrayList<>();
            // The tags kept in userParams tie each batch's result back to its request.
            for (int j = 0; j < userParams.size(); j++) {
                ArrayList<BuyerInfo> buyerList = response.getData(userParams.get(j).getTag());
                if (buyerList != null) {
                    buyerInfos.addAll(buyerList);
                }
            }
            ArrayList<BuyerInfo> infoStoreList = response.getData(userStoreRequest.getTag());
            // The level list is looked up by its URL key rather than by a request tag.
            ArrayList<UserLevelInfo> userLevelList = (ArrayList<UserLevelInfo>) response.getData(JavaUrl.FINDMULUSERLEVELINFOLIST);
            ArrayList<BuyerInfo> storeAllList = response.getData(findRequest.getTag());
            ArrayList<BuyerInfo> userLabelRemarkList = response.getData(userLabel.getTag());

            // Copies store name, id, logo and part name onto every base record with the same user
            // id; there is no break, so duplicate records all get updated.
            if (infoStoreList != null && !ArrayUtil.isEmpty(infoStoreList)) {
                for (int j = 0; j < infoStoreList.size(); j++) {
                    BuyerInfo item = infoStoreList.get(j);
                    for (int k = 0; k < buyerInfos.size(); k++) {
                        BuyerInfo userItem = buyerInfos.get(k);
                        if (item.getUserid().equals(userItem.getUserid())) {
                            userItem.setStoreName(item.getStoreName());
                            userItem.setStoreId(item.getStoreId());
                            userItem.setStoreLogo(item.getStoreLogo());
                            userItem.setPartName(item.getPartName());
                        }
                    }
                }
            }

            // Here each entry's store id is compared with the base record's user id, and on a
            // match store name, id and logo are copied over.
            if (!ArrayUtil.isEmpty(storeAllList) && !ArrayUtil.isEmpty(buyerInfos)) {
                for (int j = 0; j < storeAllList.size(); j++) {
                    BuyerInfo userItem = storeAllList.get(j);
                    for (int k = 0; k < buyerInfos.size(); k++) {
                        BuyerInfo userTem = buyerInfos.get(k);
                        if (userItem.getStoreId().equals(userTem.getUserid())) {
                            userTem.setStoreName(userItem.getStoreName());
                            userTem.setStoreId(userItem.getStoreId());
                            userTem.setStoreLogo(userItem.getStoreLogo());
                        }
                    }
                }
            }

            // Label and remark go to the first base record with the matching user id only, then
            // the inner loop stops.
            if (userLabelRemarkList != null && !ArrayUtil.isEmpty(userLabelRemarkList)) {
                for (int j = 0; j < userLabelRemarkList.size(); j++) {
                    BuyerInfo item = userLabelRemarkList.get(j);
                    for (int k = 0; k < buyerInfos.size(); k++) {
                        BuyerInfo userItem = buyerInfos.get(k);
                        if (item.getUserid().equals(userItem.getUserid())) {
                            userItem.setUserLabel(item.getUserLabel());
                            userItem.setRemark(item.getRemark());
                            break;
                        }
                    }
                }
            }

            // If no base records came back, nothing is cached or saved and the callback gets
            // false.
            if (!ArrayUtil.isEmpty(buyerInfos)) {
                // Level data is applied under the same state check as the request that fetched it.
                if (AccountManager.getInstance() != null && AccountManager.getInstance().getCurrentUserState() == 1) {
                    if (!ArrayUtil.isEmpty(userLevelList)) {
                        for (int k = 0; k < userLevelList.size(); k++) {
                            for (int j = 0; j < buyerInfos.size(); j++) {
                                if (buyerInfos.get(j).getUserid().equals(userLevelList.get(k).getUserId())) {
                                    buyerInfos.get(j).setLevelIcon(userLevelList.get(k).getLevelIcon());
                                    buyerInfos.get(j).setLevelDescription(userLevelList.get(k).getLevelDescription());
                                    break;
                                }
                            }
                        }
                    }
                }

                // New profiles replace any cached entries with the same user id.
                for (BuyerInfo info : buyerInfos) {
                    profileMap.put(info.getUserid(), new FriendProfile(info));
                }

                // Saving runs after the cache update and does not delay the callback.
                saveUserInfo2Dao(buyerInfos);

                callback.callback(true);
            } else {
                callback.callback(false);
            }
        });
    }

    // 存储到数据库
    private void saveUserInfo2Dao(ArrayList<BuyerInfo> list) {
        // Records are stored under the logged-in account's id when one exists, otherwise through
        // the overload without an account id; both result steps are empty.
        RxUtil.execute(new RxListener<ArrayList<BuyerInfo>, String>(list) {

            @Override
            public String doInIOThread(ArrayList<BuyerInfo> data) {
                // 获取当前登录用户
                User user = AccountManager.getInstance().getUser();
                if (user != null) {
                    UserDB.saveBuyerInfo(user.getUserId(), data);
                } else {
                    UserDB.saveBuyerInfo(data);
                }
                return null;
            }

            @Override
            public void doInUIThread(RxUtil.RxData<String> rxData) {

            }

            @Override
            public void onError(Throwable throwable) {

            }

        });
    }

    /**
     * Merges the given profiles into the cache, overwriting entries with the same id; a null map
     * is ignored.
     */
    public synchronized void setProfileMap(Map<String, FriendProfile> map){
        if(map != null){
            profileMap.putAll(map);
        }
    }

    /**
     * Lazy creation under the class lock, so concurrent first callers share one instance until
     * clear drops it.
     */
    public static synchronized FriendShipInfo getInstance() {
        if (instance == null) {
            instance = new FriendShipInfo();
        }
        return instance;
    }

    /**
     * Replaces the cached profile for the record's user id; null records are ignored.
     */
    public synchronized void refreshBuyerInfo(BuyerInfo buyerInfo) {
        if (buyerInfo != null) {
            FriendProfile friendProfile = new FriendProfile(buyerInfo);
            profileMap.put(buyerInfo.getUserid(), friendProfile);
        }
    }

    public synchronized FriendProfile getProfile(String str) {
        return profileMap.get(str);
    }

    /**
     * Returns null only when the key is missing and no account is logged in, because then no
     * profile is stored under it.
     */
    public synchronized BuyerInfo getBuyerInfo(String str) {
        if(!profileMap.containsKey(str)){
            // 加载登录用户
            FriendProfile profile = createSelfUserInfo();
            if (profile != null) {
                profileMap.put(str, profile);
            }
        }
        FriendProfile profile = profileMap.get(str);
        if(profile == null){
            return null;
        }
        return profile.getProfile();
    }

    public synchronized boolean isBuerInfoExist(String id){
        return profileMap.containsKey(id);
    }

    /**
     * When the account has a store, its logo and name replace the user's portrait and display user
     * name, while name stays the user's nickname; returns null with no logged-in user.
     */
    private FriendProfile createSelfUserInfo() {
        User user = AccountManager.getInstance().getUser();
        if(user == null){
            return null;
        }
        Store store = AccountManager.getInstance().getStore();
        String portrait;
        String nickName;
        if (store == null) {
            portrait = user.getPortrait();
            nickName = user.getNickname();
        } else {
            portrait = store.getStoreLogo();
            nickName = store.getStoreName();
        }

        BuyerInfo buyerInfo = new BuyerInfo();
        buyerInfo.setPortrait(portrait);
        buyerInfo.setLoginId(user.getUserId());
        buyerInfo.setName(user.getNickname());
        buyerInfo.setUserid(user.getUserId());
        buyerInfo.setUserName(nickName);

        return new FriendProfile(buyerInfo);
    }

    /**
     * Only drops the shared reference; the next getInstance call builds a new instance with empty
     * caches.
     */
    public void clear() {
        if (instance == null) {
            return;
        }
        instance = null;
    }

    /**
     * 获取置顶会话id列表
     */
    public void getTopConversationIds(OnOperateCallback<List<String>> func) {
        // The cached list for an account is handed back directly, so a cached answer needs no
        // network call.
        final OnOperateCallback<List<String>> callback = func;
        final List<String> list = new ArrayList<>();

        final User user = AccountManager.getInstance().getUser();
        if(user == null){
            callback.callback(list);
            return;
        }

        final String userId = user.getUserId();
        if(mTopCIdCache.containsKey(userId)){
            callback.callback(mTopCIdCache.get(userId));
            return;
        }

        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.IMTOPUSER_LIST, TopIDMode.class);
        param.put("userId", userId);

        PPParamSet paramSet = new PPParamSet(param);
        mRequest.excute(paramSet, response -> {
            TopIDMode mode = response.getData(param.getTag());
            if (mode != null && mode.topUserIdList != null) {
                for (String id : mode.topUserIdList) {
                    // 是否群聊
                    if (id.startsWith("p_")) {
                        list.add(String.format("group_%s", id));
                    } else {
                        list.add(String.format("c2c_%s", id));
                    }
                }
            }

            // The callback runs before caching and gets the same list object that is then cached.
            callback.callback(list);

            // A failed request is not cached, so the next call asks the server again.
            if(!response.hasException()){
                mTopCIdCache.put(userId, list);
            }
        });
    }

    /**
     * enable 1 pins and any other value unpins; topUserId must be non-empty or the callback gets
     * false without a request.
     */
    public void operateaddTopCId(int enable, String topUserId, FriendShipInfo.OnOperateCallback<Boolean> func) {
        User user = AccountManager.getInstance().getUser();
        if(user == null || TextUtils.isEmpty(topUserId)){
            func.callback(false);
            return;
        }

        final OnOperateCallback<Boolean> callback = func;
        final String userId = user.getUserId();

        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.IMSET_TOP_USER, new TypeToken<ResultData<Boolean>>() {
        }.getType());
        param.put("userId", userId);
        param.put("type", enable);
        param.put("topUserId", topUserId);

        PPParamSet paramSet = new PPParamSet(param);
        mRequest.excute(paramSet, response -> {
            if (response.hasException()) {
                callback.callback(false);
            } else {
                String id;
                // Uses the same prefix rule as getTopConversationIds so add and remove match
                // cached entries.
                if (topUserId.startsWith("p_")) {
                    id = String.format("group_%s", topUserId);
                } else {
                    id = String.format("c2c_%s", topUserId);
                }

                List<String> list = null;
                if(mTopCIdCache.containsKey(userId)){
                    list = mTopCIdCache.get(userId);
                }
                // With nothing cached yet for this account, a new list holding only this change is
                // stored.
                if(list == null){
                    list = new ArrayList<>();
                }
                if (enable == 1) {
                    list.add(id);
                } else {
                    list.remove(id);
                }

                mTopCIdCache.put(userId, list);

                callback.callback(true);
            }

        });
    }

    /**
     * Reads only the cache, so it returns false until the pinned list for the current account has
     * been loaded or changed.
     */
    public boolean checkCIdIsTop(String cId){
        User user = AccountManager.getInstance().getUser();
        if(user == null){
            return false;
        }
        final String userId = user.getUserId();

        List<String> list = mTopCIdCache.get(userId);
        if(list != null){
            return list.contains(cId);
        }
        return false;
    }

}
