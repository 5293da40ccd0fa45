/*
 * Keeps local records of ad exposures in the AdAnalyze table and builds the parameters for
 * reporting ad actions to the server. brandExposure converts the ad end time to milliseconds,
 * drops ended or id-less ads, and saves one row per ad id through an RxUtil task.
 * getAdAnalyzeByStoreId later reads those rows to find a store's ad that has not ended, and
 * clearPastDueData removes old rows through another task. The param6304 methods build a
 * ServerValue holding the ad ids, action type and visiting user id.
 */
package com.galvito.pilaipiwang.model.datastatis;

import android.text.TextUtils;
import android.util.Log;

import com.galvito.pilaipiwang.db.AdAnalyzeDB;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.rxutil.RxListener;
import com.sydato.ppbase.utils.rxutil.RxUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 广告数据统计
 **/

public class BrandADGather {

    private OkGoRequestUtil requestUtil;
    /**
     * Shared by the lookup, check and clear tasks; SaveDataRunable opens its own AdAnalyzeDB
     * instead.
     */
    private AdAnalyzeDB db;
    public static BrandADGather instance;

    private BrandADGather() {
        requestUtil = new OkGoRequestUtil();
        db = new AdAnalyzeDB();
    }

    /**
     * Lazily created single instance; the private constructor sets up the request helper and
     * database.
     */
    public static BrandADGather getInstance() {
        if (instance == null) {
            instance = new BrandADGather();
        }
        return instance;
    }

    /**
     * Passes the current date to ClearDataTask, which hands it to AdAnalyzeDB.clearPastDueData and
     * logs the number of rows removed.
     */
    public void clearPastDueData() {
        ClearDataTask clearDataTask = new ClearDataTask(new Date());
        RxUtil.execute(clearDataTask);
    }

    /**
     * 保存广告曝光记录
     *
     * @param adId 广告ID
     */
    public void brandExposure(String adId, String storeId, Long adEndTime, String planId, String unitId, String materialId, String typeOfAd) {
        // A null end time means the ad has no known expiry, so nothing is stored.
        if (adEndTime == null) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        long time = adEndTime;
        // Values below 10^12 are taken as seconds: for example 1,700,000,000 becomes
        // 1,700,000,000,000 ms, while a value already in milliseconds stays as it is.
        if (time < Math.pow(10, 12)) {
            time = time * 1000;//秒转毫秒
        }
        // An ad whose end time has already passed is not recorded.
        if (time < currentTimeMillis) {
            return;
        }

        //非正式环境：从当前时间起3分钟后过期
        if (PPBuildConfig.ENVIRONMENT == PPBuildConfig.NETWORK.TEST || PPBuildConfig.ENVIRONMENT == PPBuildConfig.NETWORK.GRAY || PPBuildConfig.ENVIRONMENT == PPBuildConfig.NETWORK.RC || PPBuildConfig.ENVIRONMENT == PPBuildConfig.NETWORK.DEV) {
            // In the test, gray, RC and dev environments the stored end time is replaced by now
            // plus 180,000 ms, so records expire three minutes later.
            time = currentTimeMillis + 3 * 60 * 1000;
        }

        // Checked after the time steps, but still before any work is queued.
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        // The save runs as an RxUtil task, so the database write happens in doInIOThread rather
        // than in this call.
        SaveDataRunable r = new SaveDataRunable(adId, storeId, time, planId, unitId,
                materialId, typeOfAd);
        RxUtil.execute(r);
    }

    /**
     * Carries one exposure's values into the task; the ad id is also passed to the RxListener as
     * its data.
     */
    private class SaveDataRunable extends RxListener<String, Integer> {

        private String adID;
        private String storeId;
        private Long adEndTime;
        private String planId;
        private String unitId;
        private String materialId;
        private String typeOfAd;

        public SaveDataRunable(String adID, String storeId, Long adEndTime,
                               String planId, String unitId,
                               String materialId, String typeOfAd) {
            super(adID);
            this.adID = adID;
            this.storeId = storeId;
            this.adEndTime = adEndTime;
            this.planId = planId;
            this.unitId = unitId;
            this.materialId = materialId;
            this.typeOfAd = typeOfAd;
        }

        /**
         * Deleting by ad id before saving replaces any earlier record for the same ad, keeping one
         * row per id.
         */
        private int saveData() {
            AdAnalyzeDB db = new AdAnalyzeDB();
            AdAnalyze exposure = new AdAnalyze(adID, adEndTime, storeId,
                    planId, unitId, materialId, typeOfAd);
            db.delete(adID);
            return db.save(exposure);
        }

        /**
         * Any exception during the save is printed and the task returns 0 instead of the saved
         * count.
         */
        @Override
        public Integer doInIOThread(String data) {
            int i = 0;
            try {
                i = saveData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return i;
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void doInUIThread(RxUtil.RxData<Integer> rxData) {
        }
    }

    /**
     * Takes a store id as its data and queries that store's saved records, returning null for an
     * empty id.
     */
    private class CheckStoreBannerEffect extends RxListener<String, List<AdAnalyze>> {

        public CheckStoreBannerEffect(String data) {
            super(data);
        }

        @Override
        public List<AdAnalyze> doInIOThread(String storeId) {
            if (TextUtils.isEmpty(storeId)) {
                return null;
            }
            return db.findByStoreId(storeId);
        }

        @Override
        public void doInUIThread(RxUtil.RxData<List<AdAnalyze>> rxData) {

        }

        @Override
        public void onError(Throwable e) {

        }
    }

    /**
     * 查询店铺未过期的广告记录
     */
    public AdAnalyze getAdAnalyzeByStoreId(String storeId) {
        Log.e("fadsfads", "222==storeId==" + storeId);
        // Runs on the caller's thread, and the result is checked from the last row backwards.
        List<AdAnalyze> analyzes = db.findByStoreId(storeId);

        if (analyzes == null || analyzes.size() == 0) {
            return null;
        }

        // Walks from the end of the list and returns the first record whose end time is still in
        // the future; it returns null when none is.
        for (int i = analyzes.size() - 1; i >= 0; i--) {
            long time = analyzes.get(i).adEndTime;
            // Same seconds-to-milliseconds rule as brandExposure, for example 1,700,000,000
            // becomes 1,700,000,000,000 before the comparison.
            if (time < Math.pow(10, 12)) {
                time = time * 1000;//毫秒
            }
            if (time > System.currentTimeMillis()) {
                return analyzes.get(i);
            }
        }
        return null;
    }

    /**
     * 店铺轮播点击
     *
     * @param storeId
     */
    public void commitStoreBannerEffect(String storeId) {
    }

    public void collectStore(String storeId) {
    }

    public void addShopCar(String goodsId) {
    }

    public void addOrder(String s, ArrayList<String> aIds) {
    }

    /**
     * The ad id becomes param6304's first argument, so it is sent as store_id while idList is sent
     * as ad_id.
     */
    public static ServerValue paramShopCar6304(String adId, ArrayList<String> idList) {
        return param6304(adId, idList, null, AdAnalyze.ACTION_TYPE_SHOP_CAR);
    }

    public static ServerValue paramCollect6304(String adId, ArrayList<String> idList) {
        return param6304(adId, idList, null, AdAnalyze.ACTION_TYPE_COLLECT);
    }

    /**
     * The single ad id is wrapped in a one-item list for ad_id, and storeId is passed first so it
     * is sent as store_id.
     */
    public static ServerValue paramClick6304(String adId, String storeId) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(adId);
        return param6304(storeId, ids, null, AdAnalyze.ACTION_TYPE_CLICK);
    }

    /**
     * The first argument only appears as store_id, and only when it is non-empty; order_id is
     * added only when orderIds is non-null.
     */
    public static ServerValue param6304(String adId, ArrayList<String> ids, ArrayList<String> orderIds,
                                        int actionType) {
        // With no logged-in user, visitor is sent as an empty string.
        User user = AccountManager.getInstance().getUser();
        String userId = "";
        if (user != null) {
            userId = user.getUserId();
        }
        ServerValue sv = new ServerValue();
        sv.setCmd("6304");
        // The server reply for this command is parsed as a Boolean.
        sv.setDataClass(Boolean.class);
        sv.addParam("ad_id", ids);
        sv.addParam("action_type", actionType);
        sv.addParam("visitor", userId);
        if (!TextUtils.isEmpty(adId)) {
            sv.addParam("store_id", adId);
        }
        if (orderIds != null) {
            sv.addParam("order_id", orderIds);
        }
        return sv;
    }

    /**
     * Removal task: doInIOThread asks the database to remove records according to the given date,
     * onError logs the message, and doInUIThread logs the count when one is returned.
     */
    private class ClearDataTask extends RxListener<Date, Integer> {

        public ClearDataTask(Date data) {
            super(data);
        }

        @Override
        public Integer doInIOThread(Date data) {
            return db.clearPastDueData(data);
        }

        @Override
        public void onError(Throwable e) {
            PPLog.d("BrandADGather", "deleteonError:" + e.getMessage());
        }

        @Override
        public void doInUIThread(RxUtil.RxData<Integer> rxData) {
            if (rxData != null && rxData.data != null) {
                PPLog.d("BrandADGather", "delete data count:" + rxData.data);
            }
        }
    }

}
