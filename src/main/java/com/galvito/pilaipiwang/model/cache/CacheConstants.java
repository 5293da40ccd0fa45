/*
 * Collects keys, cache file names, on/off values and one expiry for cached app state.
 * cacheQuestionId is the only method, and it builds a key for each goods and session pair from
 * CACHE_QUESTION_ID.
 */
package com.galvito.pilaipiwang.model.cache;

/**
 * Keys here are bare strings, so any two constants with the same value address the same cache
 * entry.
 */
public class CacheConstants {

    /**
     * 声音设置
     */
    public static final String SETTING_SOUND = "SETTING_SOUND";
    /**
     * 震动开关
     */
    public static final String SETTING_SHAKE = "SETTING_SHAKE";


    public static final String SETTING_SHOW_BANNER = "SETTING_SHOW_BANNER";

    /**
     * 设置关闭
     */
    public static final int SETTING_CLOSE = 0;
    /**
     * 设置打开
     */
    public static final int SETTING_OPEN = 1;


    /**
     * 是否显示营销页
     */
    public static final String CACHE_KEY_DISCOUNT_BANNER = "discount_banner";

    /**
     * 是否显示营销页
     */
    public static final String CACHE_FILE_DISCOUNT_BANNER = "discount_banner_17005";

    /**
     * 高仿闲鱼接口的缓存字段
     */
    public static final String CACHE_KEY_SAAS_HOUSEKEEPER_DATA = "cache_key_saas_housekeeper_data";

    /**
     * 获取商品详情1
     */
    public static final String CACHE_KEY_SAAS_HOUSEKEEPER_GOODS = "cache_key_saas_housekeeper_goods";

    /**
     * 获取商品详情2
     */
    public static final String CACHE_KEY_SAAS_HOUSEKEEPER_ORDER = "cache_key_saas_housekeeper_order";

    /**
     * 获取假货名单
     */
    public static final String CACHE_KEY_SAAS_FALSE_PUNISHMEN = "cache_key_saas_false_punishmen";


    /**
     * 高仿闲鱼 问题id
     */
    public static final String CACHE_QUESTION_ID = "cache_question_id";


    /**
     * Joins the prefix and both ids with underscores: for goods 12 and session ab it returns
     * cache_question_id_12_ab. String concatenation turns a null id into the text null.
     */
    public static String cacheQuestionId(String goodsId, String sessionId) {
        return CACHE_QUESTION_ID + "_" + goodsId + "_" + sessionId;
    }


    ///////////////////////////////////////////////////////////////////////////
    // 记录主页广告图 值为是否展示过广告图 (未登录同样也有这个数据)
    ///////////////////////////////////////////////////////////////////////////
    public static String CACHE_FILE_NAME_GENERAL_AD_WINDOW = "general_ad_window";// 一般广告图
    public static final String PERSONAL_AD = "personal_ad";//新人专属优惠券


    /**
     * The product 5 * 60 * 60 is 18000, which matches five hours only because the value is counted
     * in seconds.
     */
    public static final int GENERAL_AD_WINDOW_SAVE_TIME = 5 * 60 * 60;// 5小时过期  ACache逻辑中的过期时间是以秒为单位

    ///////////////////////////////////////////////////////////////////////////
    // 记录使用了回退键返回到的Fragment的类名 用以处理特殊情况
    ///////////////////////////////////////////////////////////////////////////
    public static final String KEY_STAY_FRAGMENT_MAIN_HOME = "key_stay_fragment_main_home";// 首页
    public static final String KEY_STAY_FRAGMENT_STORE_MAIN = "key_stay_fragment_store_main";// 店铺首页
    public static final String KEY_STAY_ACTIVITY_GOODS_DETAIL = "key_stay_activity_goods_detail";// 商品详情页

    /**
     * The two H5 stay keys differ only by the time segment, so they point to separate entries.
     */
    public static final String KEY_STAY_ACTIVITY_TIME_H5 = "key_stay_activity_time_h5";
    public static final String KEY_STAY_ACTIVITY_H5 = "key_stay_activity_h5";


    public static final String KEY_STAY_ACTIVITY_SEARCH_CONTENT = "key_stay_activity_search_content";
    // 记录APP缓存的数据

    /**
     * 今日是否有数据弹框
     */
    public static  final String CACHE_HAS_SHOW_WINDOW_DIALOG="CACHE_HAS_SHOW_WINDOW_DIALOG";

    /**
     * 直播间角标的缓存
     */
    public static final String CACHE_WATCH_LIVE_IS_NO_SELLOUT = "CACHE_LIVE_IS_NO_SELLOUT";
    /**
     * 直播间角标的缓存
     */
    public static final String CACHE_PUSH_LIVE_IS_NO_SELLOUT = "CACHE_LIVE_IS_NO_SELLOUT";

    public static final String KEY_STAY_NAME_H5 = "key_stay_name_h5";


    // 考试进度缓存的KEY
    public static final String CACHE_EXAM_PROGRESS = "CACHE_EXAM_PROGRESS";


    /**
     * 最后一次留言的时间
     */
    public static final String CACHE_FIRST_COMMENT_TIME = "first_comment_time";
    /**
     * 最后一次回复的时间
     */
    public static final String CACHE_FIRST_CANCEL_COMMENT_TIME = "first_cancel_comment_time";


    //测试曝光数据
    public static final String CACHE_EXPOSURE_DATA = "CACHE_EXPOSURE_DATA";
}
