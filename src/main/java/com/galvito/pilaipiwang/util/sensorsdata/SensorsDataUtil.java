/*
 * Builds analytics events for shopping, live-room, search, ad and account screens. Each public
 * method fills a fresh JSONObject with named properties and passes it to PPSensors.track under a
 * fixed event name. Most methods then call saveInfo2DB, which copies the same key and JSON text
 * into a local SensorsInfoDB, but only in debug builds. trackExpType and trackExpType2 serve the
 * ad and product exposure/click pairs, and they drop an event whose ad or product ID is empty.
 * Several ad events are also dropped once their endTime deadline has passed. Some methods read the
 * logged-in user and store from AccountManager, and JSONExceptions are printed and swallowed so
 * the caller carries on.
 */
package com.galvito.pilaipiwang.util.sensorsdata;

import android.text.TextUtils;

import com.galvito.pilaipiwang.doraemonKit.SensorsInfoDB;
import com.galvito.pilaipiwang.doraemonKit.SensorsInfoModel;
import com.galvito.pilaipiwang.model.device.ServerInfo;
import com.galvito.pilaipiwang.model.goods.CommonGoodsModel;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.SpringActivity;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.live.RedPacketInfo;
import com.galvito.pilaipiwang.model.store.StoreLevelInfo;
import com.galvito.pilaipiwang.model.talent.TalentStroll;
import com.galvito.pilaipiwang.model.upload.NewGoodsInfo;
import com.galvito.pilaipiwang.model.user.StrollCateNew;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager;
import com.sydato.app.biz.home.model.home.authentication.QueryIdentificationData;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.sensors.PPSensors;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.module.goods.details.model.GoodsDetailModel;

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state apart from string constants, and every method is static, so calls need no setup
 * and no particular order. Each call builds and sends its own JSONObject.
 */
public class SensorsDataUtil {

    /**
     * Fixed module labels written as the literal Chinese text. They are public constants, so
     * callers can refer to a label instead of retyping it. The numbering jumps from 24 to 62 and
     * 63.
     */
    public static final String MODULE_TYPE_0 = "首页大促banner";
    public static final String MODULE_TYPE_1 = "首页顶部banner";
    public static final String MODULE_TYPE_2 = "货源板块";
    public static final String MODULE_TYPE_3 = "首页直播板块（四方格）";
    public static final String MODULE_TYPE_4 = "首页直播板块（滚动栏）";
    public static final String MODULE_TYPE_5 = "活动板块";
    public static final String MODULE_TYPE_6 = "首页副banner";
    public static final String MODULE_TYPE_7 = "关键词楼层";
    public static final String MODULE_TYPE_8 = "猜你喜欢";
    public static final String MODULE_TYPE_9 = "插播banner";
    public static final String MODULE_TYPE_10 = "直播频道导航";
    public static final String MODULE_TYPE_11 = "直播频道列表";
    public static final String MODULE_TYPE_12 = "关注导航";
    public static final String MODULE_TYPE_13 = "关注频道";
    public static final String MODULE_TYPE_14 = "好店频道";
    public static final String MODULE_TYPE_15 = "精选频道";
    public static final String MODULE_TYPE_16 = "每日弹屏";
    public static final String MODULE_TYPE_17 = "VIP活动";
    public static final String MODULE_TYPE_18 = "活动列表";
    public static final String MODULE_TYPE_19 = "启动图";
    public static final String MODULE_TYPE_20 = "顶部分类按钮";
    public static final String MODULE_TYPE_21 = "顶部消息按钮";
    public static final String MODULE_TYPE_22 = "商品分类页";
    public static final String MODULE_TYPE_23 = "导航";
    public static final String MODULE_TYPE_24 = "买家个人中心";
    public static final String MODULE_TYPE_63 = "私聊";
    public static final String MODULE_TYPE_62 = "超级VIP";

    /**
     * 自动回复问题点击
     */
    public static void trackAutoResponseClk(String storeName, String storeId, String question, String questionId) {
        // Sends all four values under the autoResponseClk event, with storeId written as storeID.
        // With org.json, putting a null value removes that key rather than storing null, so a
        // missing question ID leaves the field out.
        try {
            JSONObject properties = new JSONObject();
            properties.put("storeName", storeName);
            properties.put("storeID", storeId);
            properties.put("autoResponseQuestion", question);
            properties.put("autoResponseQuestionID", questionId);
            // track runs first. saveInfo2DB then records the same event key and JSON text, and it
            // does so only in a debug build.
            PPSensors.track("autoResponseClk", properties);
            saveInfo2DB("autoResponseClk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the entrance and the customer-service name under addVIP. csName is written under the
     * key CSName, in capitals.
     */
    public static void trackAddVIP(String entrance, String csName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entrance", entrance);
            properties.put("CSName", csName);
            PPSensors.track("addVIP", properties);
            saveInfo2DB("addVIP", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the visit only when the stay is strictly longer than 1000 ms. Returns true only when
     * the event was built and sent. False means the stay was too short or a JSONException was
     * caught.
     */
    public static boolean trackDepthOfUserAccess(String storeId, String storeName, String visitPosition, long duration) {
        if (duration > 1000L) {
            try {
                // Converts milliseconds to whole seconds, rounding half up at scale 0. For
                // example, 2500 ms gives 2.5, which rounds to 3. Any duration that passes the
                // guard, even 1001 ms, yields at least 1.
                BigDecimal bi1 = new BigDecimal("" + duration);
                BigDecimal bi2 = new BigDecimal("1000");
                BigDecimal result = bi1.divide(bi2, 0, BigDecimal.ROUND_HALF_UP);

                JSONObject properties = new JSONObject();
                properties.put("storeName", storeName);
                properties.put("storeID", storeId);
                properties.put("visitPosition", visitPosition);
                // The rounded BigDecimal has scale 0, so its toString is a plain integer that
                // Integer.parseInt accepts.
                properties.put("stayTime", Integer.parseInt(result.toString())); //需要对曝光时间做单位转换，需要转换成：秒
                PPSensors.track("depthOfUserAccess", properties);
                saveInfo2DB("depthOfUserAccess", properties);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Home-screen variant with no store context. The minimum duration is beginTime when beginTime
     * is non-zero, otherwise 1000 ms. For example, beginTime 0 with duration 1500 passes and
     * reports 2 seconds, while beginTime 3000 with duration 2500 sends nothing.
     */
    public static void trackDepthOfUserAccess(String visitPosition, long duration, long beginTime) {
        if (duration > (beginTime == 0 ? 1000L : beginTime)) {
            try {
                BigDecimal bi1 = new BigDecimal("" + duration);
                BigDecimal bi2 = new BigDecimal("1000");
                BigDecimal result = bi1.divide(bi2, 0, BigDecimal.ROUND_HALF_UP);
                int seconds = Integer.parseInt(result.toString());
                // A stay over 7200 seconds is dropped entirely rather than clipped. 7200 is still
                // reported; 7201 is not.
                if (seconds > 60 * 60 * 2) {//限定2小时
                    return;
                }
                JSONObject properties = new JSONObject();
                // The store fields are fixed at the text "0" because this variant receives no
                // store.
                properties.put("storeName", "0");
                properties.put("storeID", "0");
                properties.put("visitPosition", visitPosition);
                properties.put("stayTime", seconds);
                // Logs the computed seconds through PPLog before sending, which makes the rounding
                // easy to check.
                PPLog.d("yifpro", "首页停留时长 -> " + seconds);
                PPSensors.track("depthOfUserAccess", properties);
                saveInfo2DB("depthOfUserAccess", properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查看错题
     */
    public static void trackCheckWrongQuetion(String storeId, String storeName, String examResult) {
        // Sends the store ID, store name and exam result under checkWrongQuetion. This string is
        // the event name passed to PPSensors.track, so changing its spelling would send a
        // different event.
        try {
            JSONObject properties = new JSONObject();
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            properties.put("examResult", examResult);
            PPSensors.track("checkWrongQuetion", properties);
            saveInfo2DB("checkWrongQuetion", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 滚动栏直播板块曝光
     */
    public static void trackLiveFloWindowExp(String storeId, String storeName, String AdId) {
        // Delegates to trackExpType with only the ad fields. The empty strings for schedule,
        // period, material and location leave those keys out, and an empty AdId means nothing is
        // sent.
        trackExpType("liveFloWindowExp", false, storeId, storeName, AdId, "", "", "", "");
    }

    /**
     * 滚动栏直播板块点击
     */
    public static void trackLiveFloWindowClk(String storeId, String storeName, String AdId) {
        // Click twin of the exposure above; only the event key liveFloWindowClk differs.
        trackExpType("liveFloWindowClk", false, storeId, storeName, AdId, "", "", "", "");
    }

    /**
     * 滚动栏直播板块曝光
     */
    public static void trackListExp(String storeId, String storeName, int position, String liveListType, String liveListName, String planId, String unitId, RedPacketInfo redPacketInfo) {
        // The store, list-type and list-name keys appear only when non-empty. planID and unitID
        // always appear, falling back to "0", so the ad identifiers are never missing from this
        // event.
        try {
            JSONObject properties = new JSONObject();
            if (!TextUtils.isEmpty(storeId))
                properties.put("storeID", storeId);
            if (!TextUtils.isEmpty(storeName))
                properties.put("storeName", storeName);
            if (!TextUtils.isEmpty(liveListType))
                properties.put("liveListType", liveListType);
            if (!TextUtils.isEmpty(liveListName))
                properties.put("liveListName", liveListName);
            if (!TextUtils.isEmpty(planId))
                properties.put("planID", planId);
            else properties.put("planID", "0");
            if (!TextUtils.isEmpty(unitId))
                properties.put("unitID", unitId);
            else properties.put("unitID", "0");
            // The result is a nullable Boolean. The flag is reported only when it holds a value;
            // otherwise isGoldCoinTime is left out rather than sent as false.
            Boolean isGoldCoinTime = ExtensionsKt.isGoldCoinTime(redPacketInfo);
            if (isGoldCoinTime != null) {
                properties.put("isGoldCoinTime", isGoldCoinTime);
            }
            // position is always present, including when it is 0.
            properties.put("position", position);
            PPSensors.track("liveListExp", properties);
            saveInfo2DB("liveListExp", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 滚动栏直播板块位置点击
     */
    public static void trackListClk(String storeId, String storeName, int position, String liveListType, String liveListName, String planId, String unitId, RedPacketInfo redPacketInfo) {
        // Same property set as trackListExp, sent under liveListClk. Here position is written
        // before the gold-coin flag.
        try {
            JSONObject properties = new JSONObject();
            if (!TextUtils.isEmpty(storeId))
                properties.put("storeID", storeId);
            if (!TextUtils.isEmpty(storeName))
                properties.put("storeName", storeName);
            if (!TextUtils.isEmpty(liveListType))
                properties.put("liveListType", liveListType);
            if (!TextUtils.isEmpty(liveListName))
                properties.put("liveListName", liveListName);
            if (!TextUtils.isEmpty(planId))
                properties.put("planID", planId);
            else properties.put("planID", "0");
            if (!TextUtils.isEmpty(unitId))
                properties.put("unitID", unitId);
            else properties.put("unitID", "0");
            properties.put("position", position);
            // The flag is guarded by redPacketInfo being non-null rather than by the result. If
            // the result is null, org.json's put drops the key, so no null value goes out.
            Boolean isGoldCoinTime = ExtensionsKt.isGoldCoinTime(redPacketInfo);
            if (redPacketInfo != null) {
                properties.put("isGoldCoinTime", isGoldCoinTime);
            }
            PPSensors.track("liveListClk", properties);
            saveInfo2DB("liveListClk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动图
     */
    public static void trackLaunchPicExp(String storeId, String storeName, String AdId, String startTime, String endTime, String materialId, String locationType) {
        // Forwards all seven values. Inside trackExpType, startTime and endTime become
        // scheduleDate and periodTime, and locationType is turned into a logged-in or logged-out
        // label.
        trackExpType("launchPicExp", false, storeId, storeName, AdId, startTime, endTime, materialId, locationType);
    }

    /**
     * 启动图
     */
    public static void trackLaunchPicClk(String storeId, String storeName, String AdId, String startTime, String endTime, String materialId, String locationType) {
        // Click event for the launch picture, with the same fields under launchPicClk.
        trackExpType("launchPicClk", false, storeId, storeName, AdId, startTime, endTime, materialId, locationType);
    }

    /**
     * 首页弹窗被展示
     */
    public static void trackHpFloWindowExp(String storeId, String storeName, String AdId, String startTime, String endTime, String materialId, String locationType) {
        // Home popup exposure routed through trackExpType, so like the others it needs a non-empty
        // AdId to be sent.
        trackExpType("hpFloWindowExp", false, storeId, storeName, AdId, startTime, endTime, materialId, locationType);
    }

    /**
     * 首页弹窗被点击
     */
    public static void trackHpFloWindowClk(String storeId, String storeName, String AdId, String startTime, String endTime, String materialId, String locationType) {
        // Home popup click, with the same field mapping as the exposure.
        trackExpType("hpFloWindowClk", false, storeId, storeName, AdId, startTime, endTime, materialId, locationType);
    }

    /**
     * 首页弹屏被展示
     */
    public static void trackHpFloScrenExp(String storeId, String storeName, String AdId, String startTime, String endTime, String materialId, String locationType) {
        // Home pop-screen exposure. It differs from the popup window events only in the event key.
        trackExpType("hpFloScrenExp", false, storeId, storeName, AdId, startTime, endTime, materialId, locationType);
    }

    /**
     * 首页弹屏被点击
     */
    public static void trackHpFloScrenClk(String storeId, String storeName, String AdId, String startTime, String endTime, String materialId, String locationType) {
        // Home pop-screen click, sent under hpFloScrenClk.
        trackExpType("hpFloScrenClk", false, storeId, storeName, AdId, startTime, endTime, materialId, locationType);
    }

    /**
     * Shared builder for the ad exposure and click events above. Each optional field is added only
     * when non-empty, so a caller passes "" to leave a key out of the event.
     */
    private static void trackExpType(String key, boolean isNeedDB, String storeId, String storeName, String AdId, String startTime, String endTime, String materialId, String locationType) {
        // Returns before any work when the caller asks for the gate and
        // ServerInfo.isTotalSensorsData is off. Every caller in this class passes false, so for
        // them only the AdId check applies.
        if (isNeedDB && (!ServerInfo.isTotalSensorsData)) return;
        // An ad event without an ID is dropped without tracking or storing anything. Because of
        // this, the AdId emptiness check further down always passes.
        if (TextUtils.isEmpty(AdId)) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            if (!TextUtils.isEmpty(storeId))
                properties.put("storeID", storeId);
            if (!TextUtils.isEmpty(storeName))
                properties.put("storeName", storeName);
            if (!TextUtils.isEmpty(AdId))
                properties.put("ad_id", AdId);
            if (!TextUtils.isEmpty(startTime))
                properties.put("scheduleDate", startTime);
            if (!TextUtils.isEmpty(endTime))
                properties.put("periodTime", endTime);
            if (!TextUtils.isEmpty(materialId))
                properties.put("materialID", materialId);
            // locationType "0" maps to 未登录 (not logged in). Any other non-empty value, such as
            // "1", maps to 登录 (logged in).
            if (!TextUtils.isEmpty(locationType))
                properties.put("locationType", locationType.equals("0") ? "未登录" : "登录");
            PPSensors.track(key, properties);
            saveInfo2DB(key, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 幸运弹屏曝光
     */
    public static void trackInBannerExp(String storeId, String storeName, String AdId, String planId, String unitId, String materialId, long endTime) {
        // endTime is an epoch-millisecond deadline compared with the current clock, and the event
        // is skipped once it has passed. An endTime equal to now is still reported; one
        // millisecond earlier is not.
        if (endTime < System.currentTimeMillis()) return;
        try {
            JSONObject properties = new JSONObject();
            // Unlike the trackExpType family, every field is written as given, with no empty
            // check. A null value is simply dropped by org.json.
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            properties.put("ad_id", AdId);
            properties.put("planID", planId);
            properties.put("unitID", unitId);
            properties.put("materialID", materialId);
            PPSensors.track("inBannerExp", properties);
            saveInfo2DB("inBannerExp", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 幸运弹屏点击
     */
    public static void trackInBannerClk(String storeId, String storeName, String AdId, String planId, String unitId, String materialId, long endTime) {
        // Click twin of the lucky-screen exposure, with the same expiry gate and fields under
        // inBannerClk.
        if (endTime < System.currentTimeMillis()) return;
        try {
            JSONObject properties = new JSONObject();
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            properties.put("ad_id", AdId);
            properties.put("planID", planId);
            properties.put("unitID", unitId);
            properties.put("materialID", materialId);
            PPSensors.track("inBannerClk", properties);
            saveInfo2DB("inBannerClk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 商城副banner
     */
    public static void trackGuangBannerExp(String storeId, String storeName, String AdId) {
        // Sends the store and ad fields as given, with no expiry gate and no empty checks.
        try {
            JSONObject properties = new JSONObject();
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            properties.put("ad_id", AdId);
            PPSensors.track("guangBannerExp", properties);
            saveInfo2DB("guangBannerExp", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 商城副banner
     */
    public static void trackGuangBannerClk(String storeId, String storeName, String AdId) {
        // Click twin of the mall sub-banner exposure, sent under guangBannerClk.
        try {
            JSONObject properties = new JSONObject();
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            properties.put("ad_id", AdId);
            PPSensors.track("guangBannerClk", properties);
            saveInfo2DB("guangBannerClk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 好店频道-好店
     *
     * @param storeId
     * @param storeName
     * @param productId
     * @param productTitle
     */
    public static void trackShopRecExp(String storeId, String storeName, String productId, String productTitle) {
        // Goes through trackExpType2, which drops the event when productId is empty. The event key
        // ShopRecExp starts with a capital S.
        trackExpType2("ShopRecExp", false, storeId, storeName, productId, productTitle);
    }

    /**
     * 好店频道-好店
     *
     * @param storeId
     * @param storeName
     * @param productId
     * @param productTitle
     */
    public static void trackShopRecClk(String storeId, String storeName, String productId, String productTitle) {
        // Click twin sent under ShopRecClk; the same productId requirement applies.
        trackExpType2("ShopRecClk", false, storeId, storeName, productId, productTitle);
    }

    /**
     * Product counterpart of trackExpType. productId is required, and the other three fields are
     * optional and appear only when non-empty.
     */
    private static void trackExpType2(String key, boolean isNeedDB, String storeId, String storeName, String productId, String productTitle) {
        // Same server-flag gate as trackExpType. Every caller shown passes false, so it does not
        // apply to them.
        if (isNeedDB && (!ServerInfo.isTotalSensorsData)) return;
        // An empty productId means nothing is tracked or stored, so the productId check further
        // down always passes.
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            if (!TextUtils.isEmpty(storeId))
                properties.put("storeID", storeId);
            if (!TextUtils.isEmpty(storeName))
                properties.put("storeName", storeName);
            if (!TextUtils.isEmpty(productId))
                properties.put("productID", productId);
            if (!TextUtils.isEmpty(productTitle))
                properties.put("productTitle", productTitle);
            PPSensors.track(key, properties);
            saveInfo2DB(key, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播内购物车推荐位曝光
     */
    public static void trackShoppingCartRecExp(String storeId, String storeName, String productId, String productTitle) {
        // Cart recommendation exposure inside a live room, using the same product gate.
        trackExpType2("shoppingCartRecExp", false, storeId, storeName, productId, productTitle);
    }

    /**
     * 直播内购物车推荐位点击
     */
    public static void trackShoppingCartRecClk(String storeId, String storeName, String productId, String productTitle) {
        // Cart recommendation click inside a live room.
        trackExpType2("shoppingCartRecClk", false, storeId, storeName, productId, productTitle);
    }

    /**
     * 买家个人中心气泡推荐位曝光
     */
    public static void trackBuyerCenterRecExp(String storeId, String storeName, String productId, String productTitle) {
        // Bubble recommendation exposure in the buyer center. An empty productId suppresses it.
        trackExpType2("buyerCenterRecExp", false, storeId, storeName, productId, productTitle);
    }

    /**
     * 买家个人中心气泡推荐位点击
     */
    public static void trackBuyerCenterRecClk(String storeId, String storeName, String productId, String productTitle) {
        // Bubble recommendation click in the buyer center.
        trackExpType2("buyerCenterRecClk", false, storeId, storeName, productId, productTitle);
    }

    /**
     * 好店 -> 直播频道通用banner的曝光
     */
    public static void trackSupChannelBannerExp(String storeId, String storeName, String AdId, String supChannelType, String planId, String unitId, String materialId, long endTime) {
        // Same expiry gate as trackInBannerExp: once the ad's endTime has passed, nothing is sent.
        // supChannelType tells which channel showed the banner.
        if (endTime < System.currentTimeMillis()) return;
        try {
            JSONObject properties = new JSONObject();
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            properties.put("supChannelType", supChannelType);                                   // 好店、精选
            properties.put("ad_id", AdId);
            properties.put("planID", planId);
            properties.put("unitID", unitId);
            properties.put("materialID", materialId);
            PPSensors.track("supChannelBannerExp", properties);
            saveInfo2DB("supChannelBannerExp", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 好店 -> 直播频道通用banner的点击
     */
    public static void trackSupChannelBannerClk(String storeId, String storeName, String AdId, String supChannelType, String planId, String unitId, String materialId, long endTime) {
        // Click twin with the identical expiry rule and field set.
        if (endTime < System.currentTimeMillis()) return;
        try {
            JSONObject properties = new JSONObject();
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            properties.put("supChannelType", supChannelType);                                   // 好店、精选
            properties.put("ad_id", AdId);
            properties.put("planID", planId);
            properties.put("unitID", unitId);
            properties.put("materialID", materialId);
            PPSensors.track("supChannelBannerClk", properties);
            saveInfo2DB("supChannelBannerClk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null model. The retail price string must parse as a float; a parse
     * failure raises NumberFormatException, which the JSONException catch does not cover.
     */
    public static void trackProductForward(GoodsDetailModel model, String forwardPath, float increaseAmount) {
        if (model == null) {
            return;
        }

        try {
            // The price is parsed before any property is written, so an unusable price stops the
            // method before any event is sent.
            final float retailPrice = Float.parseFloat(model.getRetailPrice());

            JSONObject properties = new JSONObject();
            properties.put("productTitle", model.getDescription());
            properties.put("productID", model.getGoodsId());
            properties.put("storeName", model.getStoreName());
            properties.put("storeID", model.getStoreId());
            // Formats the price to two decimals: "12.5" becomes "12.50" and "3" becomes "3.00".
            properties.put("amount", String.format("%.2f", retailPrice));
            properties.put("forwardPath", forwardPath);
            // increaseAmount is sent as the caller's raw float, without formatting.
            properties.put("increaseAmount", increaseAmount);
            PPSensors.track("productForward", properties);
            saveInfo2DB("productForward", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same productForward event built from the list-level Goods model. Goods exposes its ID
     * through getGoodsdId.
     */
    public static void trackProductForward(Goods goodsModel, String forwardPath, float increaseAmount) {
        if (goodsModel == null) {
            return;
        }

        try {
            final float retailPrice = Float.parseFloat(goodsModel.getRetailPrice());

            JSONObject properties = new JSONObject();
            properties.put("productTitle", goodsModel.getDescription());
            properties.put("productID", goodsModel.getGoodsdId());
            properties.put("storeName", goodsModel.getStoreName());
            properties.put("storeID", goodsModel.getStoreId());
            properties.put("amount", String.format("%.2f", retailPrice));
            properties.put("forwardPath", forwardPath);
            properties.put("increaseAmount", increaseAmount);
            PPSensors.track("productForward", properties);
            saveInfo2DB("productForward", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the keyword and the flags describing how the search started. keywordQuantity and
     * keywordType are passed through from the caller unchanged.
     */
    public static void trackSearch(String keyword, boolean isHotSearch, boolean isHistory, boolean hasResult, boolean isShading, int keywordQuantity,String keywordType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("keyword", keyword);
            properties.put("isHotSearch", isHotSearch);
            properties.put("isHistory", isHistory);
            properties.put("hasResult", hasResult);
            properties.put("isShading", isShading);
            properties.put("keywordQuantity", keywordQuantity);
            properties.put("keywordType", keywordType);
            PPSensors.track("search", properties);
            saveInfo2DB("search", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches Exception rather than only JSONException, so any failure while building, tracking or
     * storing this event is printed and swallowed.
     */
    public static void trackSeacrhBottomBnnrExp(String AdId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("ad_id", AdId);
            PPSensors.track("SeacrhBottomBnnrExp", properties);
            saveInfo2DB("SeacrhBottomBnnrExp", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click twin of the search-bottom banner exposure, with the same broad catch.
     */
    public static void trackSeacrhBottomBnnrClk(String AdId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("ad_id", AdId);
            PPSensors.track("SeacrhBottomBnnrClk", properties);
            saveInfo2DB("SeacrhBottomBnnrClk", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives a source code from the goods' SpringActivity by checking sale kinds in a fixed
     * priority: live 1, VIP 2, spring 3, team 5, store custom 6. The first non-null sale wins, so
     * an activity with both a live sale and a VIP sale yields "1". goodsModel must be non-null.
     */
    public static String getGoodsSourceType(Goods goodsModel) {
        SpringActivity activity = goodsModel.getSpringActivity();
        // "0" is the default when there is no activity or none of the five sale kinds is set. No
        // branch produces "4".
        String goodsSourceType = "0";
        if (activity != null) {
            if (null != activity.getLiveSale()) {
                goodsSourceType = "1";
            } else if (null != activity.getVipSale()) {
                goodsSourceType = "2";
            } else if (null != activity.getSpringSale()) {
                goodsSourceType = "3";
            } else if (null != activity.getTeamSale()) {
                goodsSourceType = "5";
            } else if (null != activity.getStoreCustom()) {
                goodsSourceType = "6";
            }
        }
        return goodsSourceType;
    }

    /**
     * Reports one search result item shown to the user. factoryId, factoryName, searchType and
     * searchQuery are dereferenced directly, so they must be non-null here; productId may be null.
     */
    public static void trackSearchResultExp(String keyword, String storeId, String storeName, String productId, String factoryId, String factoryName, String goodsId, String productTitle, String guangId, String searchType, int position, Boolean isPromotion, String searchLocation,
                                            String requestId, String traceId, String traceInfo, String searchQuery, boolean isHotSearch, boolean isHistory, boolean isShading) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("keyword", keyword);
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            // The factory keys are added only for non-empty values, so results not tied to a
            // factory carry no factory keys.
            if (!factoryId.isEmpty()) {
                properties.put("factoryID", factoryId);
            }
            if (!factoryName.isEmpty()) {
                properties.put("factoryName", factoryName);
            }
            // productID is filled from goodsId. The separate productId argument is reported as
            // spuID further down.
            properties.put("productID", goodsId);
            properties.put("productTitle", productTitle);
            properties.put("guangID", guangId);
            properties.put("searchType", searchType);
            properties.put("position", position);
            properties.put("isPromotion", isPromotion);
            properties.put("searchLocation", searchLocation);
            properties.put("isHotSearch", isHotSearch);
            properties.put("isHistory", isHistory);
            properties.put("isShading", isShading);
            // Only the 商品 and 逛逛 search types carry the request ID, trace ID, trace info and
            // spuID; other types omit them. The match is exact string equality.
            if (searchType.equals("商品") || searchType.equals("逛逛")) {
                properties.put("requestID", requestId);
                properties.put("traceID", traceId);
                properties.put("traceInfo", traceInfo);
                // A null or empty productId becomes spuID "0", so these two types always carry the
                // key.
                if (productId != null && !productId.isEmpty()) {
                    properties.put("spuID", productId);
                } else properties.put("spuID", "0");
            }
            // An empty search query is reported as 无 (none).
            properties.put("goodsSearch", searchQuery.isEmpty() ? "无" : searchQuery);
            PPSensors.track("searchResultExp", properties);
            saveInfo2DB("searchResultExp", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Click twin of trackSearchResultExp with the same mapping. Here a null factoryId or
     * factoryName is tolerated and simply omitted.
     */
    public static void trackSearchResultClk(String keyword, String storeId, String storeName, String productId, String factoryId, String factoryName, String goodsId, String productTitle, String guangId, String searchType, int position, Boolean isPromotion, String searchLocation,
                                            String requestId, String traceId, String traceInfo, String searchQuery, boolean isHotSearch, boolean isHistory, boolean isShading) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("keyword", keyword);
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            if (factoryId != null && !factoryId.isEmpty()) {
                properties.put("factoryID", factoryId);
            }
            if (factoryName != null && !factoryName.isEmpty()) {
                properties.put("factoryName", factoryName);
            }
            properties.put("productID", goodsId);
            properties.put("productTitle", productTitle);
            properties.put("guangID", guangId);
            properties.put("searchType", searchType);
            properties.put("position", position);
            properties.put("isPromotion", isPromotion);
            properties.put("searchLocation", searchLocation);
            properties.put("isHotSearch", isHotSearch);
            properties.put("isHistory", isHistory);
            properties.put("isShading", isShading);
            if (searchType.equals("商品") || searchType.equals("逛逛")) {
                properties.put("requestID", requestId);
                properties.put("traceID", traceId);
                properties.put("traceInfo", traceInfo);
                if (productId != null && !productId.isEmpty()) {
                    properties.put("spuID", productId);
                } else properties.put("spuID", "0");
            }
            properties.put("goodsSearch", searchQuery.isEmpty() ? "无" : searchQuery);
            PPSensors.track("searchResultClk", properties);
            saveInfo2DB("searchResultClk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Extends the result exposure with time-interval and plan fields for the 商品 and 逛逛 types. It
     * sends under the same searchResultExp event name as the plain variant, so both land in one
     * event stream.
     */
    public static void trackSearchGoodsResultExp(String keyword, String storeId, String storeName, String productId, String factoryId, String factoryName, String goodsId, String productTitle, String guangId, String searchType, int position, Boolean isPromotion, String searchLocation,
                                                 String requestId, String traceId, String traceInfo, String searchQuery, boolean isHotSearch, boolean isHistory, boolean isShading, String goodsTimeIntervalId, String goodsPlanId, String goodsUnitId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("keyword", keyword);
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            if (!factoryId.isEmpty()) {
                properties.put("factoryID", factoryId);
            }
            if (!factoryName.isEmpty()) {
                properties.put("factoryName", factoryName);
            }
            properties.put("productID", goodsId);
            properties.put("productTitle", productTitle);
            properties.put("guangID", guangId);
            properties.put("searchType", searchType);
            properties.put("position", position);
            properties.put("isPromotion", isPromotion);
            properties.put("searchLocation", searchLocation);
            properties.put("isHotSearch", isHotSearch);
            properties.put("isHistory", isHistory);
            properties.put("isShading", isShading);
            if (searchType.equals("商品") || searchType.equals("逛逛")) {
                properties.put("requestID", requestId);
                properties.put("traceID", traceId);
                properties.put("traceInfo", traceInfo);
                if (productId != null && !productId.isEmpty()) {
                    properties.put("spuID", productId);
                } else properties.put("spuID", "0");
                // goodsTimeIntervalID and goodsPlanID are written only inside this type branch.
                properties.put("goodsTimeIntervalID", goodsTimeIntervalId);
                properties.put("goodsPlanID", goodsPlanId);
                // goodsUnitId is treated as epoch milliseconds and formatted through DateUtils as
                // yyyy-MM-dd HH:mm:ss. An empty value or "0" is sent as "0". A non-numeric value
                // fails in Long.parseLong, outside the JSONException catch.
                if (!TextUtils.isEmpty(goodsUnitId) && !goodsUnitId.equals("0")) {
                    properties.put("goodsTimeInterval", DateUtils.dateToString(new Date(Long.parseLong(goodsUnitId)), "yyyy-MM-dd HH:mm:ss"));
                } else {
                    properties.put("goodsTimeInterval", "0");
                }
            }
            properties.put("goodsSearch", searchQuery.isEmpty() ? "无" : searchQuery);
            PPSensors.track("searchResultExp", properties);
            saveInfo2DB("searchResultExp", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Click twin of the goods variant, sending under searchResultClk. goodsTimeInterval and
     * goodsPlanID start at "0" for every search type, so non-goods results carry them as well.
     */
    public static void trackSearchGoodsResultClk(String keyword, String storeId, String storeName, String productId, String factoryId, String factoryName, String goodsId, String productTitle, String guangId, String searchType, int position, Boolean isPromotion, String searchLocation,
                                                 String requestId, String traceId, String traceInfo, String searchQuery, boolean isHotSearch, boolean isHistory, boolean isShading, String goodsTimeIntervalId, String goodsPlanId, String goodsTimeIntervalMillis) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("keyword", keyword);
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            if (factoryId != null && !factoryId.isEmpty()) {
                properties.put("factoryID", factoryId);
            }
            if (factoryName != null && !factoryName.isEmpty()) {
                properties.put("factoryName", factoryName);
            }
            properties.put("productID", goodsId);
            properties.put("productTitle", productTitle);
            properties.put("guangID", guangId);
            properties.put("searchType", searchType);
            properties.put("position", position);
            properties.put("isPromotion", isPromotion);
            properties.put("searchLocation", searchLocation);
            properties.put("isHotSearch", isHotSearch);
            properties.put("isHistory", isHistory);
            properties.put("isShading", isShading);
            // These defaults are overwritten inside the 商品/逛逛 branch. A null goodsPlanId there
            // removes the goodsPlanID key, because org.json drops a key put with null.
            properties.put("goodsTimeInterval", "0");
            properties.put("goodsPlanID", "0");
            if (searchType.equals("商品") || searchType.equals("逛逛")) {
                properties.put("requestID", requestId);
                properties.put("traceID", traceId);
                properties.put("traceInfo", traceInfo);
                if (productId != null && !productId.isEmpty()) {
                    properties.put("spuID", productId);
                } else properties.put("spuID", "0");
                properties.put("goodsTimeIntervalID", goodsTimeIntervalId);
                properties.put("goodsPlanID", goodsPlanId);
                // "0" or an empty string leaves goodsTimeInterval at "0". A millisecond timestamp
                // string is parsed with Long.parseLong and formatted by DateUtils.
                if (!TextUtils.isEmpty(goodsTimeIntervalMillis) && !goodsTimeIntervalMillis.equals("0")) {
                    properties.put("goodsTimeInterval", DateUtils.dateToString(new Date(Long.parseLong(goodsTimeIntervalMillis)), "yyyy-MM-dd HH:mm:ss"));
                } else {
                    properties.put("goodsTimeInterval", "0");
                }
            }
            properties.put("goodsSearch", searchQuery.isEmpty() ? "无" : searchQuery);
            PPSensors.track("searchResultClk", properties);
            saveInfo2DB("searchResultClk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Promoted search product exposure. All twelve fields are sent as given, with the postion
     * argument written under position. No expiry gate or empty check applies.
     */
    public static void trackPromSearchProdExp(String storeId, String storeName, String productId, String productTitle, String topCategory, String subCategory, String price, String keyword, int postion, String planId, String unitId, String materialId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            properties.put("productID", productId);
            properties.put("productTitle", productTitle);
            properties.put("topCategory", topCategory);
            properties.put("subCategory", subCategory);
            properties.put("price", price);
            properties.put("keyword", keyword);
            properties.put("position", postion);
            properties.put("planID", planId);
            properties.put("unitID", unitId);
            properties.put("materialID", materialId);
            PPSensors.track("promSearchProdExp", properties);
            saveInfo2DB("promSearchProdExp", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Click twin of the promoted search exposure, sent under promSearchProdClk.
     */
    public static void trackPromSearchProdClk(String storeId, String storeName, String productId, String productTitle, String topCategory, String subCategory, String price, String keyword, int postion, String planId, String unitId, String materialId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            properties.put("productID", productId);
            properties.put("productTitle", productTitle);
            properties.put("topCategory", topCategory);
            properties.put("subCategory", subCategory);
            properties.put("price", price);
            properties.put("keyword", keyword);
            properties.put("position", postion);
            properties.put("planID", planId);
            properties.put("unitID", unitId);
            properties.put("materialID", materialId);
            PPSensors.track("promSearchProdClk", properties);
            saveInfo2DB("promSearchProdClk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 新人优惠券入口点击
     */
    public static void trackNewcomerDiscountCouponClk(Long newcomerDiscountCouponExposureTime) {
        // The exposure time is a boxed Long. When it is null, org.json removes the key and the
        // event goes out with no properties.
        try {
            JSONObject properties = new JSONObject();
            properties.put("newcomerDiscountCouponExposureTime", newcomerDiscountCouponExposureTime);
            PPSensors.track("newcomerDiscountCouponClk", properties);
            saveInfo2DB("newcomerDiscountCouponClk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 新人优惠券入口关闭
     */
    public static void trackNewcomerDiscountCouponCloseClk(Long newcomerDiscountCouponExposureTime) {
        // Close counterpart with the same single property and the same null behavior.
        try {
            JSONObject properties = new JSONObject();
            properties.put("newcomerDiscountCouponExposureTime", newcomerDiscountCouponExposureTime);
            PPSensors.track("newcomerDiscountCouponCloseClk", properties);
            saveInfo2DB("newcomerDiscountCouponCloseClk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the goods-detail channel event. goodsModel must be non-null, because the first put
     * already reads from it.
     */
    public static void trackShopChannel(
            GoodsDetailModel goodsModel, Boolean isShopFiestBuy, Boolean isStoreFans, Boolean isShopMember,
            String moduleSource, String internalSource) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("productID", goodsModel.getGoodsId());
            properties.put("productTitle", goodsModel.getDescription());
            properties.put("storeID", goodsModel.getStoreId());
            properties.put("storeName", goodsModel.getStoreName());
            properties.put("topCategory", goodsModel.getFirstCateName());
            properties.put("subCategory", goodsModel.getSecondCateName());
            // packPrice is formatted to two decimals when present, so "8" becomes "8.00". A null
            // price sends an empty string, and a non-numeric price fails in Float.parseFloat.
            properties.put("price", goodsModel.getPackPrice() != null ? String.format("%.2f", Float.parseFloat(goodsModel.getPackPrice())) : "");

            // One check drives two properties. The presence of an explain video URL sets both
            // isPlayBack (是 yes / 否 no) and goodsStype.
            final boolean hasExplainVideo = !TextUtils.isEmpty(goodsModel.getExplainVideoUrl());
            if (hasExplainVideo) {
                //是否能播放回放
                properties.put("isPlayBack", "是");
            } else {
                properties.put("isPlayBack", "否");
            }

            //商品编码
            final String spuID = goodsModel.getCode();
            // An empty product code is reported as spuID "0", so the key never carries a blank
            // value.
            if (TextUtils.isEmpty(spuID)) {
                properties.put("spuID", "0");
            } else {
                properties.put("spuID", spuID);
            }

            properties.put("goodsSource", goodsModel.getAddSourceType());

            //商品类型： ["视频讲解", "普通商品"]
            properties.put("goodsStype", hasExplainVideo ? "视频讲解" : "普通商品");

            // The three membership flags are boxed Booleans. Null means the state is not known,
            // and the key is left out instead of being sent as false.
            if (isShopFiestBuy != null) {
                properties.put("isShopFiestBuy", isShopFiestBuy);
            }
            if (isStoreFans != null) {
                properties.put("isStoreFans", isStoreFans);
            }
            if (isShopMember != null) {
                properties.put("isShopMember", isShopMember);
            }

            properties.put("moduleSource", moduleSource);
            properties.put("internalSource", internalSource);

            PPSensors.track("shopChannel", properties);
            saveInfo2DB("shopChannel", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Live-room entry event; a null live sends nothing. The room and store fields come from the
     * Live object, and the sources, list details and flags come from the caller.
     */
    public static void trackAppWatchLive(
            Live mLive, String moduleSource, String internalSource, boolean isFromActivity, String liveListType, String liveListName,
            Boolean isShopFiestBuy, Boolean isStoreFans, StoreLevelInfo memberInfo) {
        if (mLive == null) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("liveRoomID", mLive.getRoomID());
            properties.put("storeID", mLive.getStoreID());
            properties.put("storeName", mLive.getStoreName());

            properties.put("moduleSource", moduleSource);
            properties.put("internalSource", internalSource);
            properties.put("isFromActivity", isFromActivity);
            properties.put("liveListType", liveListType);
            properties.put("liveListName", liveListName);
            if (isShopFiestBuy != null) {
                properties.put("isShopFiestBuy", isShopFiestBuy);
            }
            if (isStoreFans != null) {
                properties.put("isStoreFans", isStoreFans);
            }
            // Membership is read from StoreLevelInfo only when one was supplied. A null memberInfo
            // leaves isShopMember out.
            if (memberInfo != null) {
                properties.put("isShopMember", memberInfo.getIsMember());
            }

            PPSensors.track("appWatchLive", properties);
            saveInfo2DB("appWatchLive", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience overload. It needs both a Live and its room ID, then delegates to the string
     * overload so both paths build the same event.
     */
    public static void trackAppDropOutlive(Live live, int stayTime) {
        if (live == null || live.getRoomID() == null) {
            return;
        }
        trackAppDropOutlive(live.getRoomID(), live.getStoreID(), live.getStoreName(), stayTime);
    }

    /**
     * Adds the talent name and ID from the logged-in user only when that user's type is
     * USER_TYPE_TALENT. Other users and logged-out sessions send only the room, store and stayTime
     * fields.
     */
    public static void trackAppDropOutlive(String liveRoomID, String storeID, String storeName, int stayTime) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("liveRoomID", liveRoomID);
            properties.put("storeID", storeID);
            properties.put("storeName", storeName);
            properties.put("stayTime", stayTime);

            User user = AccountManager.getInstance().getUser();
            if (user != null && user.getType() == User.USER_TYPE_TALENT) {
                properties.put("talentName", user.getNickname());
                properties.put("talentID", user.getUserId());
            }

            PPSensors.track("appDropOutlive", properties);
            saveInfo2DB("appDropOutlive", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the entry source with the talent's ID and name under talentChannel.
     */
    public static void trackTalentChannel(String moduleSource, String talentID, String talentName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("moduleSource", moduleSource);
            properties.put("talentID", talentID);
            properties.put("talentName", talentName);
            PPSensors.track("talentChannel", properties);
            saveInfo2DB("talentChannel", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches any Exception, not just JSONException, so a failure here is printed and swallowed.
     */
    public static void trackLogin(String loginMethod) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("loginMethod", loginMethod);
            PPSensors.track("login", properties);
            saveInfo2DB("login", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转化成给神策埋点的type
     */
    public static String sourceTypeToName(int sourceType) {
        // Translates a numeric source code into the label sent with events. Codes without a case,
        // such as 0, 6, 8, 9 or 22, return an empty string. For example, 5 returns 搜索 (search) and
        // 11 returns 直播 (live).
        String sourceName = "";
        switch (sourceType) {
            case 23:
                sourceName = "精选专题";
                break;
            case 1:
                sourceName = "已买到商品";
                break;
            case 2:
                sourceName = "进货车";
                break;
            case 3:
                sourceName = "店铺关注";
                break;
            case 4:
                sourceName = "商品收藏";
                break;
            case 5:
                sourceName = "搜索";
                break;
            case 7:
                sourceName = "猜你喜欢";
                break;
            case 10:
                sourceName = "自主访问";
                break;
            case 11:
                sourceName = "直播";
                break;
            case 12:
                sourceName = "IM";
                break;
            case 13:
                sourceName = "类目";
                break;
            case 14:
                sourceName = "商圈";
                break;
            case 15:
                sourceName = "站内其它";
                break;
            case 16:
                sourceName = "首页推荐";
                break;
            case 17:
                sourceName = "首页大焦点图";
                break;
            case 18:
                sourceName = "插播广告";
                break;
            case 19:
                sourceName = "足迹";
                break;
            case 20:
                sourceName = "app启动图";
                break;
            case 21:
                sourceName = "首页弹窗";
                break;
            case 29:
                sourceName = "好店频道";
                break;
            case 26:
                sourceName = "关键词广告";
                break;
            case 33:
                sourceName = "货源频道";
                break;
            case 34:
                sourceName = "货源频道banner";
                break;
            case 35:
                sourceName = "货源频道置顶";
                break;
            case 36:
                sourceName = "VIP专区";
                break;
            case 37:
                sourceName = "视频";
                break;
            case 38:
                sourceName = "猜你喜欢定向推荐";
                break;
            case 39:
                sourceName = "首页弹屏定向推荐";
                break;
            case 40:
                sourceName = "金币活动banner";
                break;
            case 41:
                sourceName = "天天有好货banner";
                break;
            case 42:
                sourceName = "双十一活动banner";
                break;
            case 43:
                sourceName = "品质好店banner";
                break;
            case 48:
                sourceName = "逛好店活动banner";
                break;
            case 49:
                sourceName = "逛好店";
                break;
            case 51:
                sourceName = "清货节秒杀活动banner";
                break;
            case 52:
                sourceName = "清货节品质好店活动banner";
                break;
            case 54:
                sourceName = "逛逛详情页";
                break;
            case 60:
                sourceName = "直播列表搜索";
                break;
        }
        return sourceName;
    }

    /**
     * Home banner exposure with the expiry gate: nothing is sent once endTime has passed. All six
     * fields are written as given.
     */
    public static void trackhpBnnrExp(String AdId, String storeId, String storeName, String planId, String unitId, String materialId, long endTime) {
        if (endTime < System.currentTimeMillis()) return;
        try {
            JSONObject properties = new JSONObject();
            properties.put("ad_id", AdId);
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            properties.put("planID", planId);
            properties.put("unitID", unitId);
            properties.put("materialID", materialId);
            PPSensors.track("hpBnnrExp", properties);
            saveInfo2DB("hpBnnrExp", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Home banner click with the same expiry rule and field set.
     */
    public static void trackHpBnnrClk(String AdId, String storeId, String storeName, String planId, String unitId, String materialId, long endTime) {
        if (endTime < System.currentTimeMillis()) return;
        try {
            JSONObject properties = new JSONObject();
            properties.put("ad_id", AdId);
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            properties.put("planID", planId);
            properties.put("unitID", unitId);
            properties.put("materialID", materialId);
            PPSensors.track("hpBnnrClk", properties);
            saveInfo2DB("hpBnnrClk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //好店
    public static void trackExcellentShopBannerExp(String AdId, String storeId, String storeName, String planId, String unitId, String materialId, long endTime) {
        // Banner exposure for the good-store channel. It is dropped after endTime, like the home
        // banner.
        if (endTime < System.currentTimeMillis()) return;
        try {
            JSONObject properties = new JSONObject();
            properties.put("ad_id", AdId);
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            properties.put("planID", planId);
            properties.put("unitID", unitId);
            properties.put("materialID", materialId);
            PPSensors.track("excellentShopBannerExp", properties);
            saveInfo2DB("excellentShopBannerExp", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Banner click for the good-store channel, with the same expiry gate.
     */
    public static void trackExcellentShopBannerClk(String AdId, String storeId, String storeName, String planId, String unitId, String materialId, long endTime) {
        if (endTime < System.currentTimeMillis()) return;
        try {
            JSONObject properties = new JSONObject();
            properties.put("ad_id", AdId);
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            properties.put("planID", planId);
            properties.put("unitID", unitId);
            properties.put("materialID", materialId);
            PPSensors.track("excellentShopBannerClk", properties);
            saveInfo2DB("excellentShopBannerClk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 逛逛观看
    public static void trackGuangWtch(TalentStroll talentStroll, boolean isFinished) {
        // talentStroll must be non-null, since every field is read from it. isFinished is the
        // caller's boolean, passed through.
        try {
            JSONObject properties = new JSONObject();
            properties.put("guangID", talentStroll.getStrollID());
            properties.put("authorID", talentStroll.getAuthorID());
            properties.put("authorName", talentStroll.getUserName());
            properties.put("storeID", talentStroll.getAuthorID()); //稿源主id，与authorID一致
            properties.put("storeName", talentStroll.getUserName());//稿源主名称，与authorName一致
            properties.put("isFinished", isFinished);
            PPSensors.track("guangWtch", properties);
            saveInfo2DB("guangWtch", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 逛逛分类点击
     */
    public static void trackGuangCatClk(StrollCateNew strollCateNew) {
        // strollCateNew must be non-null. Its id and tag name become the category ID and name.
        try {
            JSONObject properties = new JSONObject();
            properties.put("guangCatID", strollCateNew.getId());
            properties.put("guangCatName", strollCateNew.getTagName());//逛逛分类名称
            PPSensors.track("guangCatClk", properties);
            saveInfo2DB("guangCatClk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the store fields and the two source labels for a private chat opened from some module.
     */
    public static void trackPrivateChat(String storeId, String storeName, String moduleSource, String internalSource) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            properties.put("moduleSource", moduleSource);
            properties.put("internalSource", internalSource);
            PPSensors.track("privateChat", properties);
            saveInfo2DB("privateChat", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Store page entry with the same optional membership pattern as trackShopChannel. Null flags
     * or a null memberInfo leave their keys out.
     */
    public static void trackStoreChannel(String storeId, String storeName, String moduleSource, String internalSource, Boolean isShopFiestBuy, Boolean isStoreFans, StoreLevelInfo memberInfo) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            properties.put("moduleSource", moduleSource);
            properties.put("internalSource", internalSource);
            if (isShopFiestBuy != null) {
                properties.put("isShopFiestBuy", isShopFiestBuy);
            }
            if (isStoreFans != null) {
                properties.put("isStoreFans", isStoreFans);
            }
            if (memberInfo != null) {
                properties.put("isShopMember", memberInfo.getIsMember());
            }

            PPSensors.track("storeChannel", properties);
            saveInfo2DB("storeChannel", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 老接口需要liveList
     */
    @Deprecated
    public static void trackNextLive(
            Live live, int stayTime,
            String liveListType, String liveListName,
            Boolean isShopFiestBuy, Boolean isStoreFans, StoreLevelInfo memberInfo) {
        // The live type decides which identity fields are sent. Type 3 sends talent fields instead
        // of store fields, while type 2 and every other value send storeID and storeName. live
        // must be non-null.
        try {
            JSONObject properties = new JSONObject();
            properties.put("liveRoomID", live.getRoomID());
            if (live.getType() == 3) {
                properties.put("talentName", live.getStoreName());
                if (TextUtils.isEmpty(live.getTalentId())) {
                    //这种情况下 就把talentID设置成storeid
                    properties.put("talentID", live.getStoreID());
                } else {
                    properties.put("talentID", live.getTalentId());
                }
            } else if (live.getType() == 2) {
                properties.put("storeID", live.getStoreID());
                properties.put("storeName", live.getStoreName());
            } else {
                properties.put("storeID", live.getStoreID());
                properties.put("storeName", live.getStoreName());
            }
            properties.put("stayTime", stayTime);
            properties.put("liveListType", liveListType);
            properties.put("liveListName", liveListName);
            if (isShopFiestBuy != null) {
                properties.put("isShopFiestBuy", isShopFiestBuy);
            }
            if (isStoreFans != null) {
                properties.put("isStoreFans", isStoreFans);
            }
            if (memberInfo != null) {
                properties.put("isShopMember", memberInfo.getIsMember());
            }
            PPSensors.track("nextLive", properties);
            saveInfo2DB("nextLive", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Current overload without list type or name. It always sends the store fields, whatever the
     * live type.
     */
    public static void trackNextLive(
            Live live, int stayTime,
            Boolean isShopFiestBuy, Boolean isStoreFans, StoreLevelInfo memberInfo) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("liveRoomID", live.getRoomID());
            properties.put("storeID", live.getStoreID());
            properties.put("storeName", live.getStoreName());
            properties.put("stayTime", stayTime);
            if (isShopFiestBuy != null) {
                properties.put("isShopFiestBuy", isShopFiestBuy);
            }
            if (isStoreFans != null) {
                properties.put("isStoreFans", isStoreFans);
            }
            if (memberInfo != null) {
                properties.put("isShopMember", memberInfo.getIsMember());
            }
            PPSensors.track("nextLive", properties);
            saveInfo2DB("nextLive", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * live must be non-null. Now minus the release end date is positive only after the end, and
     * then the event is skipped. With the end 5000 ms ahead the value is -5000 and the event is
     * sent; exactly at the end it is 0 and still sent.
     */
    public static void trackNextLiveExp(Live live, int stayTime) {
        long releaseEndDate = System.currentTimeMillis() - live.getReleaseEndDate();
        if (releaseEndDate > 0) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();

            properties.put("liveRoomID", live.getRoomID());
            properties.put("storeID", live.getStoreID());
            properties.put("storeName", live.getStoreName());
            // planId and unitId are read as public fields of Live, not through getters.
            properties.put("planID", live.planId);
            properties.put("unitID", live.unitId);
            properties.put("stayTime", stayTime);

            PPSensors.track("nextLiveExp", properties);
            saveInfo2DB("nextLiveExp", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent under the event name activityPage618, which differs from the method name. lengthOfStay
     * is passed in whatever unit the caller measured.
     */
    public static void track618activityPage(long lengthOfStay, String moduleSource) {
        try {
            JSONObject properties = new JSONObject();

            properties.put("lengthOfStay", lengthOfStay);
            properties.put("moduleSource", moduleSource);
            PPSensors.track("activityPage618", properties);
            saveInfo2DB("activityPage618", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stay time as lastTime, together with the activity name, under activityPageTime.
     */
    public static void trackActivityPageTime(long lastTime, String activityName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("lastTime", lastTime);
            properties.put("activityName", activityName);
            PPSensors.track("activityPageTime", properties);
            saveInfo2DB("activityPageTime", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the activity name and both source labels under enterActivityPage.
     */
    public static void trackEnterActivityPage(String activityName, String moduleSource, String internalSource) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("activityName", activityName);
            properties.put("moduleSource", moduleSource);
            properties.put("moduleSource", moduleSource);
            properties.put("internalSource", internalSource);
            PPSensors.track("enterActivityPage", properties);
            saveInfo2DB("enterActivityPage", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent under searchBrandResultExp, which differs from the method name.
     */
    public static void trackExcellentSearchBrandDirectExp(String keyword, String storeId, String storeName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("keyword", keyword);
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            PPSensors.track("searchBrandResultExp", properties);
            saveInfo2DB("searchBrandResultExp", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Click twin sent under searchBrandResultClk.
     */
    public static void trackExcellentSearchBrandDirectClk(String keyword, String storeId, String storeName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("keyword", keyword);
            properties.put("storeID", storeId);
            properties.put("storeName", storeName);
            PPSensors.track("searchBrandResultClk", properties);
            saveInfo2DB("searchBrandResultClk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records which page led into the new zone and from which module.
     */
    public static void trackenterNewZone(String moduleSource, String enterPage) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("moduleSource", moduleSource);
            properties.put("enterPage", enterPage);
            PPSensors.track("enterNewZone", properties);
            saveInfo2DB("enterNewZone", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the block's position and title under blockClk.
     */
    public static void trackBlockClk(int position, String title) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("position", position);
            properties.put("title", title);
            PPSensors.track("blockClk", properties);
            saveInfo2DB("blockClk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The event goes only to the tracker; no debug-database copy is written. An empty
     * operationContent sends the event with no properties.
     */
    public static void trackCartOperation(String operationContent) {
        try {
            JSONObject properties = new JSONObject();
            if (!TextUtils.isEmpty(operationContent)) {
                properties.put("operationContent", operationContent);
            }
            PPSensors.track("cartOperation", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a single banner identifier under activityBannerClk.
     */
    public static void trackActivityBannerClk(String activityBannerId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("activityBannerID", activityBannerId);
            PPSensors.track("activityBannerClk", properties);
            saveInfo2DB("activityBannerClk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the banner's ID, name, jump type and related ID exactly as given.
     */
    public static void trackPromotionBnnrClk(String bannerId, String bannerName, String jumpType, String relevanceId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("bannerId", bannerId);
            properties.put("bannerName", bannerName);
            properties.put("jumpType", jumpType);
            properties.put("relevanceId", relevanceId);
            PPSensors.track("promotionBnnrClk", properties);
            saveInfo2DB("promotionBnnrClk", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 任务窗曝光
     *
     * @param mMoudule
     * @param isFinished
     * @param activityName
     */
    public static void taskWindowExp(String mMoudule, boolean isFinished, String activityName) {
        // taskName and activityName are added only when non-null, while isFinished is always sent.
        try {
            JSONObject jsonObject = new JSONObject();
            if (mMoudule != null) jsonObject.put("taskName", mMoudule);
            jsonObject.put("isFinished", isFinished);
            if (activityName != null) jsonObject.put("activityName", activityName);
            PPSensors.track("taskWindowExp", jsonObject);
            saveInfo2DB("taskWindowExp", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 任务窗点击
     *
     * @param mMoudule
     * @param activityName
     */
    public static void taskWindowClk(String mMoudule, String activityName) {
        // Same null rules as the exposure, without the finished flag.
        try {
            JSONObject jsonObject = new JSONObject();
            if (mMoudule != null) jsonObject.put("taskName", mMoudule);
            if (activityName != null) jsonObject.put("activityName", activityName);
            PPSensors.track("taskWindowClk", jsonObject);
            saveInfo2DB("taskWindowClk", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void taskLivePlayBack(Goods mCommonGoodsModel,
                                        String mMoudule,
                                        long stayTime,
                                        boolean isFinished) {
        // Returns without an event for a null goods object or one without an explain video URL, so
        // only goods that have an explanation video are reported.
        try {

            if (mCommonGoodsModel == null || TextUtils.isEmpty(mCommonGoodsModel.getExplainVideoUrl()))
                return;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("moduleSource", mMoudule);
            jsonObject.put("storeID", mCommonGoodsModel.getStoreId());
            jsonObject.put("storeName", mCommonGoodsModel.getStoreName());
            jsonObject.put("productTitle", mCommonGoodsModel.getDescription());
            jsonObject.put("productID", mCommonGoodsModel.getGoodsdId());
            // The category names are added only when non-empty, so goods without categories omit
            // both keys.
            if (!TextUtils.isEmpty(mCommonGoodsModel.getParentName()))
                jsonObject.put("topCategory", mCommonGoodsModel.getParentName());//一级分类
            if (!TextUtils.isEmpty(mCommonGoodsModel.getCateName()))
                jsonObject.put("subCategory", mCommonGoodsModel.getCateName());//二级名称
            jsonObject.put("stayTime", stayTime);
            jsonObject.put("isFinished", isFinished);
            jsonObject.put("goodsSource", mCommonGoodsModel.getGoodsSourceName());
            // isAlbumUpload is 是 (yes) only when the video source is exactly "1". Any other value,
            // including null, gives 否 (no).
            jsonObject.put("isAlbumUpload", "1".equals(mCommonGoodsModel.getVideoSource()) ? "是" : "否");
            PPSensors.track("livePlayBack", jsonObject);
            saveInfo2DB("livePlayBack", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void taskLiveMarkPlayBack(Goods mCommonGoodsModel, int stayTime, String mMoudule) {
        // Stops when AccountManager has no instance. storeID is first taken from the goods, then
        // replaced by the logged-in store's ID when that ID is non-empty; storeName comes only
        // from the store.
        try {
            if (AccountManager.getInstance() == null) return;
            Store store = AccountManager.getInstance().getStore();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("storeID", mCommonGoodsModel.getStoreId());
            if (store != null) {
                if (!TextUtils.isEmpty(store.getStoreName()))
                    jsonObject.put("storeName", store.getStoreName());
                if (!TextUtils.isEmpty(store.getStoreId()))
                    jsonObject.put("storeID", store.getStoreId());
            }
            jsonObject.put("productTitle", mCommonGoodsModel.getDescription());
            jsonObject.put("productID", mCommonGoodsModel.getGoodsdId());
            jsonObject.put("topCategory", mCommonGoodsModel.getParentName());//一级分类
            jsonObject.put("subCategory", mCommonGoodsModel.getCateName());//二级名称
            jsonObject.put("markPlayBackTime", stayTime);
            jsonObject.put("goodsSource", mCommonGoodsModel.getGoodsSourceName());
            jsonObject.put("entrance", mMoudule);
            // isAlbumUpload is fixed at 否 (no) on this path, whatever the goods' video source.
            jsonObject.put("isAlbumUpload", "否");
            // The event goes to the tracker only; saveInfo2DB is not called here.
            PPSensors.track("liveMarkPlayBack", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频标记
     *
     * @param mCommonGoodsModel
     * @param stayTime
     * @param mMoudule
     */
    public static void taskVideoMarkPlayBack(CommonGoodsModel mCommonGoodsModel, int stayTime, String mMoudule) {
        // Reports under the same liveMarkPlayBack event as the goods variant. Here the store
        // fields come only from the logged-in store, so both are absent when no store is set.
        try {
            if (AccountManager.getInstance() == null) return;
            Store store = AccountManager.getInstance().getStore();
            JSONObject jsonObject = new JSONObject();

            if (store != null) {
                if (!TextUtils.isEmpty(store.getStoreName()))
                    jsonObject.put("storeName", store.getStoreName());
                if (!TextUtils.isEmpty(store.getStoreId()))
                    jsonObject.put("storeID", store.getStoreId());
            }
            jsonObject.put("productTitle", mCommonGoodsModel.getDescription());
            jsonObject.put("productID", mCommonGoodsModel.getGoodsId());
            jsonObject.put("subCategory", mCommonGoodsModel.getCateName());//二级名称
            jsonObject.put("topCategory", mCommonGoodsModel.getParentCateName());//一级分类
            jsonObject.put("markPlayBackTime", stayTime);
            jsonObject.put("goodsSource", mCommonGoodsModel.getGoodsSourceName());
            jsonObject.put("entrance", mMoudule);
            // Unlike the goods variant, the album flag follows the model's video source: "1" gives
            // 是 (yes).
            jsonObject.put("isAlbumUpload", "1".equals(mCommonGoodsModel.getVideoSource()) ? "是" : "否");
            // Tracker only; no debug-database copy is written.
            PPSensors.track("liveMarkPlayBack", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void taskAddGoods(NewGoodsInfo mInfo,
                                    String markPlayBackTime,
                                    String mMoudule) {
        // A third producer of liveMarkPlayBack, built from NewGoodsInfo. Unlike the two variants
        // above, it also mirrors the event to the debug database. markPlayBackTime arrives here as
        // a String rather than an int.
        try {
            if (AccountManager.getInstance() == null) return;
            Store store = AccountManager.getInstance().getStore();

            JSONObject jsonObject = new JSONObject();
            // Same storeID rule as the goods variant: the info's store ID is replaced by the
            // logged-in store's ID when that ID is non-empty.
            jsonObject.put("storeID", mInfo.getStoreId());
            if (store != null) {
                if (!TextUtils.isEmpty(store.getStoreName()))
                    jsonObject.put("storeName", store.getStoreName());
                if (!TextUtils.isEmpty(store.getStoreId()))
                    jsonObject.put("storeID", store.getStoreId());
            }
            jsonObject.put("productTitle", mInfo.getDescription());
            jsonObject.put("productID", mInfo.getGoodsId());
            jsonObject.put("subCategory", mInfo.getCateName());//二级名称
            jsonObject.put("topCategory", mInfo.getParentName());//一级分类
            jsonObject.put("markPlayBackTime", markPlayBackTime);
            jsonObject.put("goodsSource", mInfo.getAddSoure());
            jsonObject.put("entrance", mMoudule);
            jsonObject.put("isAlbumUpload", "1".equals(mInfo.getVideoSource()) ? "是" : "否");
            PPSensors.track("liveMarkPlayBack", jsonObject);
            saveInfo2DB("liveMarkPlayBack", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 任务完成点击
     *
     * @param mMoudule
     * @param activityName
     */
    public static void taskFinishClk(String mMoudule, String activityName) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (mMoudule != null) jsonObject.put("taskName", mMoudule);
            if (activityName != null) jsonObject.put("activityName", activityName);
            PPSensors.track("taskFinishClk", jsonObject);
            saveInfo2DB("taskFinishClk", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播间聊天
     *
     * @param storeId
     * @param storeName
     * @param liveID
     */
    public static void taskLiveRoomChat(String storeId, String storeName, String liveID) {
        // Sends the store fields and the live room ID for a chat message in a live room.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("storeID", storeId);
            jsonObject.put("storeName", storeName);
            jsonObject.put("liveRoomID", liveID);
            PPSensors.track("liveRoomChat", jsonObject);
            saveInfo2DB("liveRoomChat", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 买家端
     *
     * @param operationContent
     */
    public static void taskBuyerOrderManagementOperation(String operationContent) {
        // Buyer-side operations carry fixed store fields of "0" and operationPlace 买家端 (buyer
        // side). This separates them from the seller variant, which shares the same event name.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("storeID", "0");
            jsonObject.put("storeName", "0");
            jsonObject.put("operationPlace", "买家端");
            jsonObject.put("orderOperationContent", operationContent);//备注（订单中心内容的操作）
            PPSensors.track("orderManagementOperation", jsonObject);
            saveInfo2DB("orderManagementOperation", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 卖家端
     *
     * @param operationContent
     */
    public static void taskSellerOrderManagementOperation(String operationContent) {
        // Reads the logged-in store before the try block. getStore() must return a store, because
        // its result is dereferenced without a check. A null ID or name is sent as an empty
        // string.
        String storeId = AccountManager.getInstance().getStore().getStoreId();
        String storeName = AccountManager.getInstance().getStore().getStoreName();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("storeID", storeId == null ? "" : storeId);
            jsonObject.put("storeName", storeName == null ? "" : storeName);
            jsonObject.put("operationPlace", "卖家端");
            jsonObject.put("orderOperationContent", operationContent);//备注（订单中心内容的操作）
            PPSensors.track("orderManagementOperation", jsonObject);
            saveInfo2DB("orderManagementOperation", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 管理-曝光
     * promLocation  投放位置  固定位/直推格子位/直推顶部 /商品分类页/猜你喜欢/买家个人中心气泡/
     */
    public static void taskPromProductExp(String storeId, String storeName, String productID, String productTitle,
                                          String topCategory, String subCategory, String price, String promLocation,
                                          String planID, String unitID, String materialID) {
        // Every field falls back to "0" when null, so the event always carries all eleven keys.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("storeID", storeId == null ? "0" : storeId);
            jsonObject.put("storeName", storeName == null ? "0" : storeName);
            jsonObject.put("productID", productID == null ? "0" : productID);
            jsonObject.put("productTitle", productTitle == null ? "0" : productTitle);
            jsonObject.put("topCategory", topCategory == null ? "0" : topCategory);//一级分类
            jsonObject.put("subCategory", subCategory == null ? "0" : subCategory);//二级名称
            jsonObject.put("price", price == null ? "0" : price);
            jsonObject.put("promLocation", promLocation == null ? "0" : promLocation);//投放位置
            jsonObject.put("planID", planID == null ? "0" : planID);//所属计划id
            jsonObject.put("unitID", unitID == null ? "0" : unitID);//所属单元id
            jsonObject.put("materialID", materialID == null ? "0" : materialID);//所属素材id
            PPSensors.track("promProductExp", jsonObject);
            saveInfo2DB("promProductExp", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 管理-点击
     * isCharge  是否收费
     *
     * @param storeId
     * @param storeName
     * @param productID
     * @param productTitle
     * @param topCategory
     * @param subCategory
     * @param price
     * @param promLocation
     */
    public static void taskPromProductClk(String storeId, String storeName, String productID, String productTitle,
                                          String topCategory, String subCategory, String price,
                                          String promLocation, String planID, String unitID, String materialID) {
        // The first block writes the raw values. The second block writes each of the same keys
        // again with null replaced by "0", and since put replaces a key's value, the second block
        // decides the final content. The result matches taskPromProductExp plus isCharge.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("storeID", storeId);
            jsonObject.put("storeName", storeName);
            jsonObject.put("productID", productID);
            jsonObject.put("productTitle", productTitle);
            jsonObject.put("topCategory", topCategory); //一级分类
            jsonObject.put("subCategory", subCategory);//二级名称
            jsonObject.put("price", price);
            jsonObject.put("promLocation", promLocation);//投放位置
            jsonObject.put("planID", planID);//所属计划id
            jsonObject.put("unitID", unitID);//所属单元id
            jsonObject.put("materialID", materialID);//所属素材id

            jsonObject.put("storeID", storeId == null ? "0" : storeId);
            jsonObject.put("storeName", storeName == null ? "0" : storeName);
            jsonObject.put("productID", productID == null ? "0" : productID);
            jsonObject.put("productTitle", productTitle == null ? "0" : productTitle);
            jsonObject.put("topCategory", topCategory == null ? "0" : topCategory);//一级分类
            jsonObject.put("subCategory", subCategory == null ? "0" : subCategory);//二级名称
            jsonObject.put("price", price == null ? "0" : price);
            jsonObject.put("promLocation", promLocation == null ? "0" : promLocation);//投放位置
            jsonObject.put("planID", planID == null ? "0" : planID);//所属计划id
            jsonObject.put("unitID", unitID == null ? "0" : unitID);//所属单元id
            jsonObject.put("materialID", materialID == null ? "0" : materialID);//所属素材id
            // isCharge is always "1" for promoted product clicks.
            jsonObject.put("isCharge", "1");
            PPSensors.track("promProductClk", jsonObject);
            saveInfo2DB("promProductClk", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 导航，底部tab+个人中心+发布页导航
     * navigationType  ["任务中心", "猜你喜欢", "我的"，"购物车"，"逛", "直播"]
     *
     * @param navigationType
     * @param navigationName
     */
    public static void trackNavigationClk(String navigationType, String navigationName) {
        // Sends the navigation type and name as given under navigationClk.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("navigationType", navigationType);
            jsonObject.put("navigationName", navigationName);
            PPSensors.track("navigationClk", jsonObject);
            saveInfo2DB("navigationClk", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * p小管家唤醒提醒，看到且点击提醒/选择不提醒
     * entrance  入口  [p小管家悬浮窗, 我的页]
     *
     * @param entrance
     */
    public static void trackPStewardReminder(String entrance) {
        // Sends only the entrance that showed the reminder.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("entrance", entrance);
            PPSensors.track("pStewardReminder", jsonObject);
            saveInfo2DB("pStewardReminder", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 身份识别-入口点击
     * entrance【["登陆弹窗", "订单页面开通提货码弹窗", "提货码详情-立即启用"，"订单搜索页-点击开通提货码"，"地址引导提示"】
     * userStatus  ["新用户", "老用户", "未登录"]
     *
     * @param entrance
     */
    public static void trackIdentifyClk(String entrance) {
        // A null user gives 未登录 (not logged in). For a logged-in user, isNewUser picks 新用户 (new)
        // or 老用户 (existing). userStatus stays "0" when AuthenticationStateManager holds no
        // identification data.
        User user = AccountManager.getInstance().getUser();
        final QueryIdentificationData queryIdentificationData =
                AuthenticationStateManager.getInstance().getQueryIdentificationData();

        String userStatus = "0";//用户类型： "新用户", "老用户", "未登录"]
        if (user == null) {
            userStatus = "未登录";
        } else {
            if (queryIdentificationData != null) {
                userStatus = queryIdentificationData.isNewUser ? "新用户" : "老用户";
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("entrance", entrance);
            jsonObject.put("userStatus", userStatus);

            // Tracker only; this event is not mirrored to the debug database.
            PPSensors.track("identifyClk", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前正在看的是空直播间
     *
     * @param liveRoom
     */
    public static void trackEmptyLiveWindowOpen(Live liveRoom) {
        // Needs both a logged-in user and a store; otherwise nothing is sent. storeID comes from
        // the user record and storeName from the store. roomID is added only when a live room is
        // given.
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        Store store = AccountManager.getInstance().getStore();
        if (store == null) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", user.getUserId());
            jsonObject.put("storeID", user.getStoreId());
            jsonObject.put("storeName", store.getStoreName());
            if (null != liveRoom) {
                jsonObject.put("roomID", liveRoom.getRoomID());
            }
            // Tracker only, like the other empty-room events.
            PPSensors.track("emptyLiveWindowOpen", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * String overload with the same user and store requirements. A null room ID leaves roomID out.
     */
    public static void trackEmptyLiveWindowOpen(String liveRoom) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        Store store = AccountManager.getInstance().getStore();
        if (store == null) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", user.getUserId());
            jsonObject.put("storeID", user.getStoreId());
            jsonObject.put("storeName", store.getStoreName());
            if (null != liveRoom) {
                jsonObject.put("roomID", liveRoom);
            }
            PPSensors.track("emptyLiveWindowOpen", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores a null live; otherwise it delegates with the live's room ID.
     */
    public static void trackEmptyLiveWindowClose(Live liveRoom) {
        if (null != liveRoom) {
            trackEmptyLiveWindowClose(liveRoom.getRoomID());
        }
    }

    /**
     * Close counterpart with the same user and store requirements as the open event. It too is
     * sent to the tracker only.
     */
    public static void trackEmptyLiveWindowClose(String roomID) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        Store store = AccountManager.getInstance().getStore();
        if (store == null) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", user.getUserId());
            jsonObject.put("storeID", user.getStoreId());
            jsonObject.put("storeName", store.getStoreName());
            if (null != roomID) {
                jsonObject.put("roomID", roomID);
            }
            PPSensors.track("emptyLiveWindowClose", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传资质
     */
    public static void trackStoreUploadQualification(String brandName,
                                                     String brandType,
                                                     String joinMethod,
                                                     String applicationTime,
                                                     String stayTime) {
        try {
            // The store fields are included only when a store is logged in. The five brand
            // application values are sent as given, with stayTime as a string.
            Store store = AccountManager.getInstance().getStore();
            JSONObject jsonObject = new JSONObject();
            if (store != null) {
                jsonObject.put("storeID", store.getStoreId());
                jsonObject.put("storeName", store.getStoreName());
            }

            jsonObject.put("brandName", brandName);
            jsonObject.put("brandType", brandType);
            jsonObject.put("joinMethod", joinMethod);
            jsonObject.put("applicationTime", applicationTime);
            jsonObject.put("stayTime", stayTime);
            PPSensors.track("storeUploadQualification", jsonObject);
            saveInfo2DB("storeUploadQualification", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入申请资质页面
     */
    public static void trackViewApplyUrl() {
        // No properties are attached. Both the tracker and the debug database receive an empty
        // JSON object.
        JSONObject jsonObject = new JSONObject();
        PPSensors.track("viewApplyUrl", new JSONObject());
        saveInfo2DB("viewApplyUrl", jsonObject);
    }

    /**
     * 离开申请资质页面
     */
    public static void trackLeaveApplyUrl(String lengthOfStay) {
        try {
            JSONObject jsonObject = new JSONObject();
            // lengthOfStay is passed as the caller's string, without conversion.
            jsonObject.put("lengthOfStay", lengthOfStay);
            PPSensors.track("leaveApplyUrl", jsonObject);
            saveInfo2DB("leaveApplyUrl", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 店铺收藏和推荐店铺模块曝光时上报
     *
     * @param storeListType 店铺列表类型   收藏店铺、推荐店铺
     * @param storeListName 店铺列表名称   [收藏店铺、推荐店铺]
     * @param storeID
     * @param storeName
     * @param position      店铺位置
     */
    public static void trackStoreListExp(String storeListType, String storeListName, String storeID, String storeName,
                                         String position) {
        // position arrives as a String here, unlike the int positions of the factory list events.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("storeListType", storeListType);
            jsonObject.put("storeListName", storeListName);
            jsonObject.put("storeID", storeID);
            jsonObject.put("storeName", storeName);
            jsonObject.put("position", position);
            PPSensors.track("storeListExp", jsonObject);
            saveInfo2DB("storeListExp", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 店铺收藏和推荐店铺模块点击时上报
     */
    public static void trackStoreListClk(String storeListType, String storeListName, String storeID, String storeName,
                                         String position) {
        // Click twin of the store list exposure, with identical fields under storeListClk.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("storeListType", storeListType);
            jsonObject.put("storeListName", storeListName);
            jsonObject.put("storeID", storeID);
            jsonObject.put("storeName", storeName);
            jsonObject.put("position", position);
            PPSensors.track("storeListClk", jsonObject);
            saveInfo2DB("storeListClk", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 工厂列表曝光时上报
     */
    public static void trackFactoryListExp(String factoryID, String factoryName, int position, String classifiedList) {
        // Sends the factory, its int position and the list it belongs to.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("factoryID", factoryID);
            jsonObject.put("factoryName", factoryName);
            jsonObject.put("position", position);
            jsonObject.put("classifiedList", classifiedList);
            PPSensors.track("factoryListExp", jsonObject);
            saveInfo2DB("factoryListExp", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 工厂列表点击时上报
     */
    public static void trackFactoryListClk(String factoryID, String factoryName, int position, String classifiedList) {
        // Click twin of the factory list exposure.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("factoryID", factoryID);
            jsonObject.put("factoryName", factoryName);
            jsonObject.put("position", position);
            jsonObject.put("classifiedList", classifiedList);
            PPSensors.track("factoryListClk", jsonObject);
            saveInfo2DB("factoryListClk", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param pageName  页面名称
     * @param operation 上报操作    瀑布流-筛选、瀑布流-会员
     */
    public static void trackPageOperation(String pageName, String operation) {
        // The operation text goes out under operationContent, the same key that trackCartOperation
        // uses.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageName", pageName);
            jsonObject.put("operationContent", operation);
            PPSensors.track("pageOperation", jsonObject);
            saveInfo2DB("pageOperation", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param areaName  特殊区域名称
     * @param areaType  特殊区域类型   ['品牌基地', '推荐工厂', '区域基地']
     * @param specialID 特殊区域ID，为空时不上报
     */
    public static void trackFactorySelectionExp(String areaName, String areaType, String specialID) {
        // The specialID argument is reported under the key subjectID, while the area name and type
        // are always sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("specialAreaName", areaName);
            jsonObject.put("specialAreaType", areaType);
            if (!TextUtils.isEmpty(specialID))jsonObject.put("subjectID", specialID);
            PPSensors.track("factorySelectionExp", jsonObject);
            saveInfo2DB("factorySelectionExp", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the exposure, subjectID is always written. The business plate and module arguments
     * are mapped onto the shared moduleSource and internalSource keys.
     */
    public static void trackFactorySelectionClk(String areaName, String areaType, String subjectID, String businessPlate, String businessModule) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("specialAreaName", areaName);
            jsonObject.put("specialAreaType", areaType);
            jsonObject.put("subjectID", subjectID);
            jsonObject.put("moduleSource", businessPlate);//业务板块
            jsonObject.put("internalSource", businessModule);//所属模块
            PPSensors.track("factorySelectionClk", jsonObject);
            saveInfo2DB("factorySelectionClk", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param storeId       店铺ID
     * @param storeName     店铺名称
     * @param liveRoomID    直播间id
     * @param userId        用户ID
     * @param goodsId       商品id
     * @param productTitle  商品标题
     * @param SPUID         SPU编码
     * @param packPrice     手购价
     * @param consumePrice  零售价
     */
    public static void trackLiveAskExplain(String userId, String liveRoomID, String storeId, String storeName, String goodsId, String productTitle, String SPUID, String packPrice, String consumePrice) {
        // Both prices are parsed as doubles and formatted to two decimals. For example, packPrice
        // "19.9" becomes "19.90" under packPrice, and consumePrice is sent under retailPrice. A
        // null or non-numeric price fails before tracking, outside the JSONException catch.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("liveRoomID", liveRoomID);//直播间ID
            jsonObject.put("storeID", storeId);
            jsonObject.put("storeName", storeName);
            jsonObject.put("goodsId", goodsId);
            jsonObject.put("productTitle", productTitle);
            // SPUID goes out under the lower-camel key spuID, the same key the other events use.
            jsonObject.put("spuID", SPUID);
            jsonObject.put("packPrice", String.format("%.2f", Double.parseDouble(packPrice)));
            jsonObject.put("retailPrice", String.format("%.2f", Double.parseDouble(consumePrice)));
            PPSensors.track("liveAskExplain", jsonObject);
            saveInfo2DB("liveAskExplain", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param channelName    频道名称    ['极速交易府专区', '猜你喜欢专区']
     * @param channelLinkId  频道链接ID
     * @param jumpType       跳转类型
     */
    public static void trackChannelPromotion(String channelName, String channelLinkId, String jumpType) {
        // Sends the channel name, link ID and jump type exactly as given.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channelName", channelName);
            jsonObject.put("channelLinkId", channelLinkId);
            jsonObject.put("jumpType", jumpType);
            PPSensors.track("channelPromotion", jsonObject);
            saveInfo2DB("channelPromotion", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param jumpType   跳转类型编号，上报时转换为文字
     * @param bannerId   banner id
     * @param bannerName banner名称
     * @param bannerType banner类型   ['app启动图', '首页弹屏']
     */
    public static void trackBannerExp(String jumpType, String bannerId, String bannerName, String bannerType) {
        // Only the converted label is sent. The jump type code is looked up in getShopCartJumpType
        // and written as jumpTypeText, so the code itself never appears in the event.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bannerId", bannerId);
            jsonObject.put("bannerName", bannerName);
            jsonObject.put("bannerType", bannerType);
            jsonObject.put("jumpTypeText", getShopCartJumpType(jumpType));
            PPSensors.track("bannerExp", jsonObject);
            saveInfo2DB("bannerExp", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param jumpType    跳转类型编号，上报时转换为文字
     * @param bannerId    banner id
     * @param bannerName  banner名称
     * @param bannerType  banner类型    ['app启动图', '首页弹屏']
     */
    public static void trackBannerClk(String jumpType, String bannerId, String bannerName, String bannerType) {
        // Click twin with the same jump-type conversion, sent under bannerClk.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bannerId", bannerId);
            jsonObject.put("bannerName", bannerName);
            jsonObject.put("bannerType", bannerType);
            jsonObject.put("jumpTypeText", getShopCartJumpType(jumpType));
            PPSensors.track("bannerClk", jsonObject);
            saveInfo2DB("bannerClk", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param moduleContent 模块内容     ['采购版块', '新手引导板块']
     */
    public static void trackModuleClick(String moduleContent) {
        // Sends one module content label under moduleClick.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("moduleContent", moduleContent);
            PPSensors.track("moduleClick", jsonObject);
            saveInfo2DB("moduleClick", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a jump type code string to its label; any code not listed, such as "2" or "", returns
     * 无需跳转 (no jump needed). For example, "35" returns 原生页面 (native page). jumpType must be
     * non-null, because a Java switch on a null string throws NullPointerException.
     */
    private static String getShopCartJumpType(String jumpType) {
        switch (jumpType) {
            case "25"://专属直播列表
                return "专属直播列表";
            case "29"://店铺工厂
                return "店铺工厂";
            case "31"://星选好货专题详情
                return "星选好货专题详情";
            case "33"://工厂严选固定专题详情
                return "工厂严选固定专题详情";
            case "34"://工厂严选商品列表专题详情
                return "工厂严选商品列表专题详情";
            case "35"://原生页面
                return "原生页面";
            case "1"://指定链接
                return "指定链接";
            case "23"://店铺/直播间
                return "店铺/直播间";
        }
        return "无需跳转";
    }

    /**
     * Mirrors an event into a local SensorsInfoDB, but only in debug builds, storing the event key
     * and the JSON text. Callers run it after PPSensors.track, and any failure while saving is
     * printed and swallowed, so the already-tracked event is unaffected.
     */
    private static void saveInfo2DB(String key, JSONObject value) {
        if (PPBuildConfig.isDebug()) {
            try {
                // value.toString() serializes the properties at this moment, so later changes to
                // the JSONObject do not reach the stored copy.
                SensorsInfoModel model = new SensorsInfoModel(key, value.toString());
                // A new SensorsInfoDB is created for every save, so no database handle is kept
                // between events.
                SensorsInfoDB sensorsInfoDB = new SensorsInfoDB();
                sensorsInfoDB.save(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void taskPushLiveOperation(String act) {
    }

    public static void taskPushLiveOperation(String act, String page) {
    }

    public static void taskWatchLiveOperation(String act, String page, String reason) {
    }

    @Deprecated
    public static void trackAppModuleClick(String moduleSource, int position, String internalSource) {
    }
}
