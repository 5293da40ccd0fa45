/*
 * Counts how often each store or goods item is shown in the four kinds of slot named by the TYPE_
 * constants, and stores the tallies as one ExposureModel in a dedicated preference file. The
 * singleton seeds that file on first construction. saveExposureData reads the stored model, raises
 * or appends a per-id counter in the list chosen by type, and writes the whole model back.
 * getMaxExposureList compares those counts with the per-slot limits held in the same model, and
 * cleanExposureList drops one list. Every operation reads the model from storage under the single
 * key CACHE_EXPOSURE_DATA.
 */
package com.galvito.pilaipiwang.util.cache;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.model.live.LiveSample;
import com.galvito.pilaipiwang.model.user.ExposureModel;
import com.galvito.util.cache.CacheData;
import com.galvito.util.cache.SPUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页曝光manager
 *
 */
@Deprecated
public class ExposureSPManager {
    /**
     * 首页头部banner
     */
    public static final String TYPE_TOP_BANNER = "TOP_BANNER_TYPE";

    /**
     * 逛首页banner
     */
    public static final String TYPE_STROLL_BANNER = "TYPE_STROLL_BANNER";

    /**
     * 逛直播
     */
    public static final String TYPE_LIVE = "TYPE_LIVE";

    /**
     * 逛首页商品
     */
    public static final String TYPE_STROLL_GOODS = "TYPE_STROLL_GOODS";
    /**
     * Backed by the CACHE_EXPOSURE_DATA file; every read and write of the model goes through it
     * under the key of the same name.
     */
    private final SPUtil spUtil;

    /**
     * Private so instances come only from getInstance; building the store needs the application
     * context from MyApp.
     */
    private ExposureSPManager() {
        spUtil = new SPUtil.Builder().setContext(MyApp.getContext())
                .setFileName("CACHE_EXPOSURE_DATA").build();

        // The anonymous TypeToken carries the full generic type, so the stored value is rebuilt as
        // CacheData<ExposureModel> rather than as a raw type.
        CacheData<ExposureModel> cacheDataFromFile = spUtil.get("CACHE_EXPOSURE_DATA", new TypeToken<CacheData<ExposureModel>>() {
        }.getType());

        // Seeds the store only when nothing is stored yet, so exposureData has an entry to read,
        // while a tally already on disk is kept.
        if(cacheDataFromFile == null) {
            spUtil.save("CACHE_EXPOSURE_DATA", new CacheData<>(new ExposureModel(System.currentTimeMillis())));
        }
    }

    /**
     * volatile makes the fully constructed instance visible to other threads that take the
     * unsynchronized first check in getInstance.
     */
    private static volatile ExposureSPManager exposureSPManager;

    public static ExposureSPManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both passed the outer check from each building one.
        if (exposureSPManager == null) {
            synchronized (ExposureSPManager.class) {
                if (exposureSPManager == null) {
                    exposureSPManager = new ExposureSPManager();
                }
            }
        }
        return exposureSPManager;
    }

    /**
     * 获取曝光相关设置和数据
     */
    public ExposureModel exposureData(){
        // Reads from storage on every call; saveExposureData and cleanExposureList edit the result
        // and then write it back through updateExposureModel.
        CacheData<ExposureModel> cacheDataFromFile = spUtil.get("CACHE_EXPOSURE_DATA", new TypeToken<CacheData<ExposureModel>>() {
        }.getType());

        return cacheDataFromFile.getData();
    }

    private ExposureModel exposureModel;

    public void updateExposureModel(ExposureModel exposureModel) {
        // Wraps the given model in a new CacheData and overwrites the whole stored entry, so every
        // list and limit is replaced by what this model holds.
        CacheData<ExposureModel> exposureInfoCacheData = new CacheData<>(exposureModel);
        spUtil.save("CACHE_EXPOSURE_DATA", exposureInfoCacheData);
    }


    public void saveExposureData(String storeId, String goodsId, String type) {
        // Returns before any storage read when isSaveExposure rejects the exposure, such as goods
        // of the user's own store or banner and live slots in the B group.
        if (!isSaveExposure(storeId, type)) {
            return;
        }

        ExposureModel exposureModel = exposureData();

        // Each case runs the same count-or-append scheme on its own list; a type matching no case
        // leaves the model as read, and it is still written back below.
        switch (type) {
            case TYPE_STROLL_BANNER:
                List<ExposureModel.ExposureStoreData> bannerDataList = exposureModel.getExposureStrollBannerData();
                if (bannerDataList == null) {
                    bannerDataList = new ArrayList<>();
                }

                // Example: list [{s1, 2}] with storeId s1 becomes [{s1, 3}], while storeId s2
                // gives [{s1, 2}, {s2, 1}]; the break means only the first matching entry is
                // raised, and an empty list gets its first entry in the else branch.
                if (bannerDataList.size() > 0) {
                    boolean isNewStore = true;
                    for (int i = 0; i < bannerDataList.size(); i++) {
                        if (bannerDataList.get(i).getStoreId().equals(storeId)) {
                            isNewStore = false;
                            bannerDataList.get(i).setExposureCount(bannerDataList.get(i).getExposureCount() + 1);
                            break;
                        }
                    }
                    if (isNewStore) {
                        bannerDataList.add(new ExposureModel.ExposureStoreData(storeId, 1));
                    }
                } else {
                    bannerDataList.add(new ExposureModel.ExposureStoreData(storeId, 1));
                }
                // Set back on the model because the list may be a new one created when the stored
                // list was null.
                exposureModel.setExposureStrollBannerData(bannerDataList);
                break;

            case TYPE_LIVE:
                List<ExposureModel.ExposureStoreData> liveDataList = exposureModel.getExposureLiveData();
                if (liveDataList == null) {
                    liveDataList = new ArrayList<>();
                }

                if (liveDataList.size() > 0) {
                    boolean isNewStore = true;
                    for (int i = 0; i < liveDataList.size(); i++) {
                        if (liveDataList.get(i).getStoreId().equals(storeId)) {
                            isNewStore = false;
                            liveDataList.get(i).setExposureCount(liveDataList.get(i).getExposureCount() + 1);
                            break;
                        }
                    }
                    if (isNewStore) {
                        liveDataList.add(new ExposureModel.ExposureStoreData(storeId, 1));
                    }
                } else {
                    liveDataList.add(new ExposureModel.ExposureStoreData(storeId, 1));
                }
                exposureModel.setExposureLiveData(liveDataList);
                break;
            case TYPE_STROLL_GOODS:
                List<ExposureModel.ExposureStoreData> goodsDataList = exposureModel.getExposureStrollGoodsData();
                if (goodsDataList == null) {
                    goodsDataList = new ArrayList<>();
                }

                // Goods entries are matched by goodsId, not storeId, so one store can own several
                // entries, one per item; each new entry also records storeId.
                if (goodsDataList.size() > 0) {
                    boolean isNewGoods = true;
                    for (int i = 0; i < goodsDataList.size(); i++) {
                        if (goodsDataList.get(i).getGoodsId().equals(goodsId)) {
                            isNewGoods = false;
                            goodsDataList.get(i).setExposureCount(goodsDataList.get(i).getExposureCount() + 1);
                            break;
                        }
                    }
                    if (isNewGoods) {
                        goodsDataList.add(new ExposureModel.ExposureStoreData(storeId, goodsId, 1));
                    }
                } else {
                    goodsDataList.add(new ExposureModel.ExposureStoreData(storeId, goodsId, 1));
                }
                exposureModel.setExposureStrollGoodsData(goodsDataList);
                break;
            case TYPE_TOP_BANNER:
                List<ExposureModel.ExposureStoreData> topBannerDataList = exposureModel.getExposureTopBannerData();
                if (topBannerDataList == null) {
                    topBannerDataList = new ArrayList<>();
                }

                if (topBannerDataList.size() > 0) {
                    boolean isNewStore = true;
                    for (int i = 0; i < topBannerDataList.size(); i++) {
                        if (topBannerDataList.get(i).getStoreId().equals(storeId)) {
                            isNewStore = false;
                            topBannerDataList.get(i).setExposureCount(topBannerDataList.get(i).getExposureCount() + 1);
                            break;
                        }
                    }
                    if (isNewStore) {
                        topBannerDataList.add(new ExposureModel.ExposureStoreData(storeId, 1));
                    }
                } else {
                    topBannerDataList.add(new ExposureModel.ExposureStoreData(storeId, 1));
                }
                exposureModel.setExposureTopBannerData(topBannerDataList);
                break;
        }
        // Persists after every single exposure, so each call costs one full read and one full
        // write of the model.
        updateExposureModel(exposureModel);
    }

    /**
     * Decides per type whether an exposure is counted at all.
     */
    private Boolean isSaveExposure(String storeId, String type) {
        Boolean isSave = false;
        switch (type) {
            case TYPE_STROLL_BANNER:
            case TYPE_LIVE:
            case TYPE_TOP_BANNER:
                // Banner and live exposures are counted unless getABTest returns exactly "B"; a
                // null value counts as not B.
                if (LiveSample.getABTest(MyApp.getContext()) != null && "B".equals(LiveSample.getABTest(MyApp.getContext()))) {
                    isSave = false;
                } else {
                    isSave = true;
                }
                break;
            case TYPE_STROLL_GOODS:
                User user = AccountManager.getInstance().getUser();
                // Goods exposures are counted unless the logged-in user has a non-empty store id
                // equal to storeId; with no user, every goods exposure counts.
                if (user == null || TextUtils.isEmpty(user.getStoreId()) || !user.getStoreId().equals(storeId)) {
                    isSave = true;
                } else {
                    isSave = false;
                }
                break;
            default:
                // Unknown types pass this filter, though saveExposureData then matches no case for
                // them.
                isSave = true;
                break;
        }
        return isSave;
    }

    /**
     * 获取达到曝光上限的店铺ID或商品ID
     */
    public List<String> getMaxExposureList(String type){
        ExposureModel exposureData = exposureData();

        List<String> exposureList = new ArrayList<>();
        // Limits come from the same stored model as the counts, and an id is returned once its
        // count reaches the limit, not only above it. Example: stroll banner limit 3 with [{A, 3},
        // {B, 2}] returns [A].
        switch (type){
            case TYPE_TOP_BANNER:
                List<ExposureModel.ExposureStoreData> topBannerDataList = exposureData.getExposureTopBannerData();
                if(topBannerDataList != null && topBannerDataList.size() > 0) {
                    for(int i = 0;i < topBannerDataList.size();i++) {
                        if(topBannerDataList.get(i).getExposureCount() >= exposureData.getHomePageBannerLimit()) {
                            //超过上限，筛掉
                            exposureList.add(topBannerDataList.get(i).getStoreId());
                        }
                    }
                }
                break;

            case TYPE_STROLL_BANNER:
                List<ExposureModel.ExposureStoreData> bannerDataList = exposureData.getExposureStrollBannerData();
                if(bannerDataList != null && bannerDataList.size() > 0) {
                    for(int i = 0;i < bannerDataList.size();i++) {
                        if(bannerDataList.get(i).getExposureCount() >= exposureData.getStrollBannerLimit()) {
                            //超过上限，筛掉
                            exposureList.add(bannerDataList.get(i).getStoreId());
                        }
                    }
                }
                break;

            case TYPE_LIVE:
                List<ExposureModel.ExposureStoreData> liveDataList = exposureData.getExposureLiveData();
                if(liveDataList != null && liveDataList.size() > 0) {
                    for(int i = 0;i < liveDataList.size();i++) {
                        if(liveDataList.get(i).getExposureCount() >= exposureData.getLivePageLimit()) {
                            //超过上限，筛掉
                            exposureList.add(liveDataList.get(i).getStoreId());
                        }
                    }
                }
                break;

            case TYPE_STROLL_GOODS:
                List<ExposureModel.ExposureStoreData> goodsDataList = exposureData.getExposureStrollGoodsData();
                if(goodsDataList != null && goodsDataList.size() > 0) {
                    for(int i = 0;i < goodsDataList.size();i++) {
                        // Goods return their goodsId; the other three types return store ids.
                        if(goodsDataList.get(i).getExposureCount() >= exposureData.getHomePageRecommendLimit()) {
                            //超过上限，筛掉
                            exposureList.add(goodsDataList.get(i).getGoodsId());
                        }
                    }
                }
                break;
        }

        // Empty rather than null when no list is stored, nothing reached its limit, or type
        // matches no case.
        return exposureList;
    }

    /**
     * 根据type清空exposureData中对应的list
     */
    public void cleanExposureList(String type) {
        ExposureModel exposureData = exposureData();

        // Nulling a list is enough to reset it, since saveExposureData rebuilds a null list and
        // getMaxExposureList skips one.
        switch (type) {
            case TYPE_STROLL_BANNER:
                if (exposureData.getExposureStrollBannerData() != null) {
                    exposureData.setExposureStrollBannerData(null);
                }
                break;

            case TYPE_LIVE:
                if (exposureData.getExposureLiveData() != null) {
                    exposureData.setExposureLiveData(null);
                }
                break;

            case TYPE_STROLL_GOODS:
                if (exposureData.getExposureStrollGoodsData() != null) {
                    exposureData.setExposureStrollGoodsData(null);
                }
                break;

            case TYPE_TOP_BANNER:
                if (exposureData.getExposureTopBannerData() != null) {
                    exposureData.setExposureTopBannerData(null);
                }
                break;
        }
        // Written back even for an unmatched type, which stores the model as read.
        updateExposureModel(exposureData);
    }

}
