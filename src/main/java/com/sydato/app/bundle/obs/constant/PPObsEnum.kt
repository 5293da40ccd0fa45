/*
 * Groups upload constants: path-prefix and scenario enums whose string values PPObs passes to its
 * upload executors, a file-type enum, and an anonymous text constant.
 */
package com.sydato.app.bundle.obs.constant

class PPObsEnum {

    /**
     * PPObs forwards pathPrefix?.value as pathPrefixName, so the string in parentheses is what
     * gets used, not the enum name.
     */
    enum class PathPrefix(val value: String) {
        // 用户相关
        USER_OPINION("opinion"),
        USER_PORTRAIT("portrait"),
        USER_IDENTIFY("identify"),

        /**
         * Any prefix can be combined with any scenario; this enum does not tie a prefix to a
         * particular scenario.
         */
        MONITOR_IM_DULIMAGE("imDulImage"),
        MONITOR_IM_DULVOICE("imDulVoice"),

        TEMP_SEARCH("search"),

        // 选品库-视频
        GOODS_VIDEO("video"),
        // 选品库-图片
        GOODS_IMAGES("images"),
        // 选品库-详情
        GOODS_DETAIL("detail"),
        // 拿货
        GOODS_TAKE_UPDATE("upload"),

        // 服务商品sku库
        GOODS_SKU_IMAGES("skuImages"),
        // 服务商品-直播商品库-图库
        GOODS_LIVE_IMAGES("liveImages"),
        // 服务商品-直播商品库-视频库
        GOODS_LIVE_VIDEOS("liveVideos"),

        //商家入驻
        STORE_IDENTITY("storeIdentity"),
        //投诉申诉
        STORE_COMPLAIN("complain"),
        //工厂认证和实体店认证
        SUPPLIER_VOUCHER("supplierVoucher"),
        //资质信息申诉
        SUPPLIER_INFO("supplierInfo"),
        //店铺对接意向
        STORE_FACTORY_CONSULT("consult"),
        // 工厂店 店铺档案 用户资料
        STORE_INFO("info"),
        // 工厂店 活动报名
        ACTIVITY_REGISTRATION("registration"),
        // 工厂店 货品修改
        STORE_REPORT("report"),
        // 工厂店 第三方签章
        STORE_THIRDPARTYSIGNING("thirdPartySigning"),
        // 评价
        ORDER_EVALUATION("evaluation"),

        // 售后拿退款
        AFTERSALE_REFUND("refund"),

        // 售后仲裁
        AFTERSALE_ARBITRATION("arbitration"),


        //直播间直播监测
        MONITOR_LIVE("liveMonitor"),
        //品牌监测
        MONITOR_BRAND("brand"),
        //监测身份证
        MONITOR_BRAND_IDENTITY("brandIdentity"),

        // 直播封面图
        LIVE_COVER("cover"),

        // IM 聊天图片
        IM_CHAT("chat"),
        // 商家订单凭证
        ORDER_PROOF("proof")
    }

    /** 接入场景 **/
    enum class ObsScenario(val value: String) {
        /**
         * Each value is what PPObs passes as scenarioName, so editing a string alters every upload
         * using that entry while its call sites stay unchanged.
         */
        TEST("test"),
        USER("user"),

        GOODS("goods"),

        VIDEO("video"),
        ORDER("order"),
        STORE("store"),

        // store-private 目录
        STORE_PRIVATE("store-private"),
        STORE_FACTORY("store-factory"),
        AFTERSALE("aftersale"),
        AFTERSALE_PRIVATE("aftersale-private"),

        // monitor-private 目录
        MONITOR_PRIVATE("monitor-private"),
        // monitor 目录
        MONITOR("monitor"),

        LIVE("live"),
        // im 目录
        IM("im"),

        // monitor-anonymous 目录
        MONITOR_ANONYMOUS("monitor-anonymous"),
        // temp-anonymous 路由
        TEMP_ANONYMOUS("temp-anonymous"),
        ACTIVITY("actvity")
    }

    /**
     * File kinds are carried as explicit string codes rather than ordinals, so reordering the
     * entries leaves each value unchanged.
     */
    enum class UPLOAD_FILE_TYPE(val value: String) {
        IMAGE("0"),
        VIDEO("1")
    }

    companion object {
        /**
         * Declared const in the companion, so Kotlin callers read it as PPObsEnum.ANONYAMOUS_TEXT
         * and it is inlined at compile time.
         */
        const val ANONYAMOUS_TEXT = "anonymous"
    }
}
