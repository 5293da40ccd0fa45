/*
 * Fetches the current activity config and the signed-in user's mission list from the server, keeps
 * the accepted config and two task-enable flags in memory, and persists per-user progress through
 * SPUtil. requestActivitiesConfig drives the flow: a valid config refreshes the cached activity
 * info and, when a user is logged in, chains into requestActivityTaskConfig, whose response sets
 * the enable flags and the view-completion flags. Followed shops are stored under one key scoped
 * to an activity id, while follow counts and completion flags live under another key scoped to the
 * calendar day and start over when the day changes. The completion queries answer true while their
 * task flag is off, so they reflect cached progress only after a mission response has enabled the
 * task.
 */
package com.galvito.pilaipiwang.util.cache;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.model.activityweb.ActivityConfigBean;
import com.galvito.pilaipiwang.model.activityweb.ActivityTaskBean;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.util.cache.CacheData;
import com.galvito.util.cache.SPUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ActivitiesTaskManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static ActivitiesTaskManager me;
    /**
     * Name of the whole SPUtil store; clearActivityInfo wipes it, dropping both keys below at
     * once.
     */
    private static final String KEY_CACHE_ACTIVITIES_FILES_NAME = "key_cache_activities_files_name";
    /**
     * Holds a CacheData wrapping ActivitiesCacheBean, the day-scoped per-user counters and
     * completion flags.
     */
    private static final String KEY_CACHE_ACTIVITIES = "key_cache_activities";
    /**
     * Holds a CacheData wrapping StoreFollowCache, the activity-scoped lists of followed shop ids
     * per user.
     */
    private static final String KEY_CACHE_FOLLOW_STORE_IDS = "key_cache_follow_store_ids";

    private SPUtil mSPUtil;
    /**
     * Set by a successful config request only when status is 1 and the id is non-empty, or by
     * updateActivityConfig without checks; a failed request leaves the previous value in place.
     */
    private ActivityConfigBean mActivityConfigBean;
    /**
     * Both flags start false, so the completion queries return true until a mission of the
     * matching type arrives with status 1; a response without that type keeps the last value.
     */
    private boolean mIsBrandAreaTaskEnable = false;  // 是否开启打开品牌专场界面
    private boolean mIsLiveRoomTaskEnable = false;   // 是否开启进入直播间界面
    private ActivitiesTaskManager() {
        // Needs MyApp.getContext() to be ready before the first getInstance call.
        mSPUtil = new SPUtil(new SPUtil.Builder(MyApp.getContext(), KEY_CACHE_ACTIVITIES_FILES_NAME));
    }

    public static ActivitiesTaskManager getInstance() {
        if (me == null) {
            synchronized (ActivitiesTaskManager.class) {
                if (me == null) {
                    me = new ActivitiesTaskManager();
                }
            }
        }
        return me;
    }

    /**
     * Any exception, a missing bean, a status other than 1 or an empty id all end in
     * updateActivitInfo(null), which clears every cached key.
     */
    public void requestActivitiesConfig() {
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.ACTIVITY_CONFIG, ActivityConfigBean.class);
        param.method(PPParamSet.Method.GET);
        new PPRequest().excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                updateActivitInfo(null);
                return;
            }
            ActivityConfigBean bean = response.getData(JavaUrl.ACTIVITY_CONFIG);
            if (bean != null && bean.getStatus() == 1 && !TextUtils.isEmpty(bean.getId())) {
                mActivityConfigBean = bean;
                updateActivitInfo(bean.getId());
                // The mission list is requested only for a logged-in user; otherwise the task
                // flags keep their current values.
                User user = AccountManager.getInstance().getUser();
                if (user != null) {
                    requestActivityTaskConfig(user, bean.getId());
                }
            } else {
                updateActivitInfo(null);
            }
        });
    }

    /**
     * Each mission counts as done when finishNums >= limitCount, for example finishNums 2 with
     * limitCount 3 stores false, and 3 with 3 stores true; mission types other than 0 and 2 are
     * ignored, and a failed response changes nothing.
     */
    public void requestActivityTaskConfig(User user, String activityId) {
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.ACTIVITY_MISSION_LIST, new TypeToken<ArrayList<ActivityTaskBean>>() {
        }.getType());
        param.put("activityId", activityId);
        if (user != null) {
            param.put("userId", user.getUserId());
        }
        new PPRequest().excute(new PPParamSet(param), response -> {
            if (!response.hasException()) {
                ArrayList<ActivityTaskBean> activityTaskBeans = response.getData(JavaUrl.ACTIVITY_MISSION_LIST);
                if (activityTaskBeans != null && activityTaskBeans.size() > 0) {
                    for(ActivityTaskBean activityTaskBean : activityTaskBeans) {
                        // Type 0 drives the brand-area task and its isViewActivityLiveList flag;
                        // type 2 drives the live-room task and isViewLiveList.
                        if (activityTaskBean.getMissionType() == 0) {
                            cacheCompleteViewActivityLiveList(user.getUserId(), activityTaskBean.getFinishNums() >= activityTaskBean.getLimitCount());
                            // 1 启用
                            mIsBrandAreaTaskEnable = activityTaskBean.getStatus() == 1;
                        } else if (activityTaskBean.getMissionType() == 2) {
                            cacheCompleteViewLive(user.getUserId(), activityTaskBean.getFinishNums() >= activityTaskBean.getLimitCount());
                            // 1 启用
                            mIsLiveRoomTaskEnable = activityTaskBean.getStatus() == 1;
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces the config without validation; getValidActivityId still filters it by id and
     * status.
     */
    public void updateActivityConfig(ActivityConfigBean activityConfigBean) {
        this.mActivityConfigBean = activityConfigBean;
    }

    /**
     * 更新活动Id，如果不同，清空缓存信息
     * @param activityId
     */
    private void updateActivitInfo(final String activityId) {
        // An empty or null id clears the whole store, follow lists and daily counters alike.
        if (TextUtils.isEmpty(activityId)) {
            clearActivityInfo();
        } else {
            getActivitiesCacheData();
            CacheData<StoreFollowCache> storeFollowCacheCacheData = mSPUtil.get(KEY_CACHE_FOLLOW_STORE_IDS, new TypeToken<CacheData<StoreFollowCache>>(){}.getType());
            // When the stored follow cache belongs to another activity, it is replaced by an empty
            // one whose activityId is null, so the next saveFollowStore also treats it as stale
            // and starts fresh.
            if (storeFollowCacheCacheData != null && !activityId.equals(storeFollowCacheCacheData.getData().activityId)) {
                mSPUtil.save(KEY_CACHE_FOLLOW_STORE_IDS, new CacheData<>(new StoreFollowCache()));
            }
        }
    }

    public void clearActivityInfo() {
        mSPUtil.clear();
    }

    /**
     * @return 当前有效活动id，没有返回null
     */
    public String getValidActivityId() {
        // Status 1 marks the activity as enabled; any other status or an empty id yields null.
        if (mActivityConfigBean != null && !TextUtils.isEmpty(mActivityConfigBean.getId()) && mActivityConfigBean.getStatus() == 1) {
            return mActivityConfigBean.getId();
        } else {
            return null;
        }
    }

    /**
     * 保存店铺关注信息
     * @param activityId 当前活动Id
     * @param userId 当前用户Id
     * @return 是否需要跳转关注奖励界面
     */
    public boolean saveFollowStore(final String activityId, final String userId, final String shopId) {
        // Returns true only when the shop is newly recorded for this user and activity and the
        // user's follow count for today reaches a multiple of 3.
        if (TextUtils.isEmpty(activityId)) {
            return false;
        }
        CacheData<StoreFollowCache> storeFollowCacheCacheData = mSPUtil.get(KEY_CACHE_FOLLOW_STORE_IDS, new TypeToken<CacheData<StoreFollowCache>>(){}.getType());
        StoreFollowCache storeFollowCache;
        // Starting over for a new activity drops every user's followed shops once this cache is
        // saved.
        if (storeFollowCacheCacheData == null || storeFollowCacheCacheData.getData() == null || !activityId.equals(storeFollowCacheCacheData.getData().activityId)) {
            // 为null 或者 有新活动
            storeFollowCache = new StoreFollowCache();
            storeFollowCache.activityId = activityId;
        } else {
            storeFollowCache = storeFollowCacheCacheData.getData();
        }
        boolean isNewSaveResult = false;
        List<String> userFollowStore;
        HashMap<String, List<String>> followStoreIds = storeFollowCache.followStoreIds;
        if (followStoreIds.containsKey(userId)) {
            userFollowStore = followStoreIds.get(userId);
            // A duplicate shop id, or a null list stored for the user, saves nothing and leaves
            // the daily count unchanged.
            if (userFollowStore == null || userFollowStore.contains(shopId)) {
                // 本地已经包含这个id  不会重复存储
                isNewSaveResult = false;
            } else {
                userFollowStore.add(shopId);
                isNewSaveResult = true;
            }
        } else {
            userFollowStore = new ArrayList<>();
            userFollowStore.add(shopId);
            isNewSaveResult = true;
        }
        if (isNewSaveResult) {
            // The put matters for a newly created list; an existing list is already the mapped
            // object.
            storeFollowCache.followStoreIds.put(userId, userFollowStore);
            mSPUtil.save(KEY_CACHE_FOLLOW_STORE_IDS, new CacheData<>(storeFollowCache));
            // The follow list is saved before counting, so even when the count step returns false
            // the shop stays recorded.
            return addDayValidFollow(userId);
        }
        return false;
    }

    /**
     * 增加有效关注
     * @return 是否需要跳转关注奖励界面
     */
    private boolean addDayValidFollow(final String userId) {
        // An empty user id gets no daily count, so the answer is false although the follow was
        // already saved.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        // A new day yields a fresh bean, so followCount restarts from 0 each day.
        ActivitiesCacheBean activitiesCacheBean = getActivitiesCacheData();
        ActivitiesCacheItem activitiesCacheItem;
        if (activitiesCacheBean.activitiesCacheInfo.containsKey(userId)) {
            activitiesCacheItem = activitiesCacheBean.activitiesCacheInfo.get(userId);
        } else {
            activitiesCacheItem = new ActivitiesCacheItem();
        }
        if (activitiesCacheItem != null) {
            activitiesCacheItem.followCount++;
            activitiesCacheBean.activitiesCacheInfo.put(userId, activitiesCacheItem);
            mSPUtil.save(KEY_CACHE_ACTIVITIES, new CacheData<>(activitiesCacheBean));
        }
        // Example: the 1st and 2nd new follows of a day return false, the 3rd returns true, and
        // the 6th returns true again.
        return activitiesCacheItem != null && activitiesCacheItem.followCount % 3 == 0;
    }

    /**
     * 缓存已经完成逛直播间
     */
    public void cacheCompleteViewLive(final  String userId, final boolean isViewLiveList) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ActivitiesCacheBean activitiesCacheBean = getActivitiesCacheData();
        ActivitiesCacheItem activitiesCacheItem;
        if (activitiesCacheBean.activitiesCacheInfo.containsKey(userId)) {
            activitiesCacheItem = activitiesCacheBean.activitiesCacheInfo.get(userId);
        } else {
            activitiesCacheItem = new ActivitiesCacheItem();
        }
        if (activitiesCacheItem != null) {
            // Only this flag is overwritten; the other counters for the same user and day are
            // kept.
            activitiesCacheItem.isViewLiveList = isViewLiveList;
            activitiesCacheBean.activitiesCacheInfo.put(userId, activitiesCacheItem);
            mSPUtil.save(KEY_CACHE_ACTIVITIES, new CacheData<>(activitiesCacheBean));
        }
    }

    /**
     * 是否已经完成浏览直播间
     * 没有开启活动 返回true
     */
    public boolean isCompleteViewLive(final String userId) {
        // A disabled live-room task counts as complete.
        if (!mIsLiveRoomTaskEnable) {
            return true;
        }
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        ActivitiesCacheBean activitiesCacheBean = getActivitiesCacheData();
        if (activitiesCacheBean.activitiesCacheInfo.containsKey(userId)) {
            ActivitiesCacheItem activitiesCacheItem = activitiesCacheBean.activitiesCacheInfo.get(userId);
            if (activitiesCacheItem != null) {
                return activitiesCacheItem.isViewLiveList;
            }
        }
        // With no entry for this user today the answer is false, although a newly created item
        // would default to true.
        return false;
    }

    /**
     * 缓存已经完成逛品牌专场
     */
    public void cacheCompleteViewActivityLiveList(final  String userId, final boolean isViewActivityLiveList) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ActivitiesCacheBean activitiesCacheBean = getActivitiesCacheData();
        ActivitiesCacheItem activitiesCacheItem;
        if (activitiesCacheBean.activitiesCacheInfo.containsKey(userId)) {
            activitiesCacheItem = activitiesCacheBean.activitiesCacheInfo.get(userId);
        } else {
            activitiesCacheItem = new ActivitiesCacheItem();
        }
        if (activitiesCacheItem != null) {
            // Mirrors cacheCompleteViewLive but writes the brand-area flag instead.
            activitiesCacheItem.isViewActivityLiveList = isViewActivityLiveList;
            activitiesCacheBean.activitiesCacheInfo.put(userId, activitiesCacheItem);
            mSPUtil.save(KEY_CACHE_ACTIVITIES, new CacheData<>(activitiesCacheBean));
        }
    }

    /**
     * 是否已经完成浏览品牌专场
     * 没有开启活动 返回true
     */
    public boolean isCompleteViewActivityLiveListCount(final String userId) {
        // A disabled brand-area task counts as complete.
        if (!mIsBrandAreaTaskEnable) {
            return true;
        }
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        ActivitiesCacheBean activitiesCacheBean = getActivitiesCacheData();
        if (activitiesCacheBean.activitiesCacheInfo.containsKey(userId)) {
            ActivitiesCacheItem activitiesCacheItem = activitiesCacheBean.activitiesCacheInfo.get(userId);
            if (activitiesCacheItem != null) {
                return activitiesCacheItem.isViewActivityLiveList;
            }
        }
        return false;
    }

    private ActivitiesCacheBean getActivitiesCacheData() {
        Calendar calendar = Calendar.getInstance();
        // 获取当前日期，如果不是当天，说明已经过期。需要创建新的缓存对象
        String curDate = String.format("%s-%s-%s", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        CacheData<ActivitiesCacheBean> data = mSPUtil.get(KEY_CACHE_ACTIVITIES, new TypeToken<CacheData<ActivitiesCacheBean>>(){}.getType());
        ActivitiesCacheBean activitiesCacheBean;
        // A missing wrapper, missing data or a different date all give a new empty bean for today;
        // nothing is saved here, only by the callers that modify it.
        if (data == null || data.getData() == null || !curDate.equals(data.getData().date)) {
            // 为null 或者 不是当天 创建新缓存
            activitiesCacheBean = new ActivitiesCacheBean();
            activitiesCacheBean.date = curDate;
        } else {
            activitiesCacheBean = data.getData();
        }
        return activitiesCacheBean;
    }

    /**
     * Serialized with Gson field names; activitiesCacheInfo is keyed by user id.
     */
    private static class ActivitiesCacheBean {
        @SerializedName("date")
        String date;
        @SerializedName("activitiesCacheInfo")
        HashMap<String, ActivitiesCacheItem> activitiesCacheInfo = new HashMap<>();
    }

    private static class ActivitiesCacheItem {
        int followCount = 0;
        int payCount = 0;
        /**
         * Both flags default to true, so an item created while setting one flag leaves the other
         * reading true until it is written.
         */
        boolean isViewLiveList = true;
        boolean isViewActivityLiveList = true;
    }
    // 关注店铺缓存bean，
    // 一个活动开启，一个活动关闭，其所有数据都返回初始状态
    private static class StoreFollowCache {
        /**
         * Null for the empty cache saved by updateActivitInfo, which never equals a real activity
         * id.
         */
        @SerializedName("activityId")
        String activityId;
        @SerializedName("followStoreIds")
        HashMap<String, List<String>> followStoreIds = new HashMap<>();
    }
}
