/*
 * Holds a set of server switches that Gson parses, mostly integer flags that callers compare with
 * 1 or 0 to choose between old and new behaviour. There are no setters, so values come only from
 * parsing. A key the server leaves out gives 0, except for the two fields that have initializers.
 */
package com.galvito.pilaipiwang.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * 用户开关类
 */
public class UserSwitchInfo {

    @SerializedName("region_version")
    private String regionVersion ;//城市版本

    @SerializedName("use_es_order_search")
    private int useEsOrderSearch;//新同城搜索

    @SerializedName("isShowClearExpress")
    private int isShowClearExpress;//是否能显示：清理配送中的订单/（显示已派送，点击清掉所有已发货未完成订单）

    @SerializedName("isUseNewOrderList")
    private int isUseNewOrderList;//是否开启新的订单列表:1为开启，0为关闭

    @SerializedName("isUseNewGuangData")
    private int isUseNewGuangData;//新的广场主页开关

    @SerializedName("cheak_live_time")
    private long cheak_live_time;//检查关播时间间隔

    /**
     * The class has an implicit no-argument constructor, so Gson runs this initializer. A missing
     * key therefore leaves the value at 1 instead of 0.
     */
    @SerializedName("isUseNewLiveRoom")
    private int isUseNewLiveRoom= 1 ;//新样式直播间开启开关

    /**
     * The same default rule applies here. A missing key keeps 4, the last case listed in the note
     * on this field, rather than 0.
     */
    @SerializedName("isVipServiceLevel")
    private int isVipServiceLevel= 4 ;//0:订单全量显示VIP标签，1:4~0星级显示VIP标签,2:3~0星级显示VIP标签,3:2~0星级显示VIP标,4:订单不全量显示VIP标签

    @SerializedName("isPopupEvaluate")
    private int isPopupEvaluate;//是否弹出好评,1为开启，0为关闭

    @SerializedName("isBocPayWeChat")
    private int isBocPayWeChat;//是否开启中行微信支付,1为开启，0为关闭

    @SerializedName("newAdsSystemIsOn")
    private int newAdsSystemIsOn;//新的广告系统 1：开，0：关

    public String getRegionVersion() {
        return regionVersion;
    }

    public int getIsPopupEvaluate() {
        return isPopupEvaluate;
    }

    public int getIsBocPayWeChat() {
        return isBocPayWeChat;
    }

    public int getUseEsOrderSearch() {
        return useEsOrderSearch;
    }

    public int getIsShowClearExpress() {
        return isShowClearExpress;
    }

    public int getIsUseNewOrderList() {
        return isUseNewOrderList;
    }

    public int getIsUseNewGuangData() {
        return isUseNewGuangData;
    }

    public int getIsVipServiceLevel() {
        return isVipServiceLevel;
    }
}
