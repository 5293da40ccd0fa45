/*
 * Defines the key strings under which cached flags, timestamps and settings are stored. It
 * contains no storage logic itself, only companion constants that other code passes to its cache.
 */
package com.galvito.pilaipiwang.util.cache

class PPCacheManager {
    /**
     * Several key values differ from the constant names, such as the ones ending in "_IS_FIRST".
     * Renaming a constant is harmless, but changing its string value would lose entries already
     * stored under the old key.
     */
    companion object{
        /**
         *  是否弹过店铺的认证框
         */
        const val KEY_AUTHENTICATION_DIALOG = "KEY_AUTHENTICATION_DIALOG"

        /**
         *  是否弹过直播的获取好样引导窗
         */
        const val KEY_GET_GOOD_VIDEO_STEP_DIALOG = "KEY_GET_GOOD_VIDEO_STEP_DIALOG"

        /**
         * 存储当前店铺是否开启坐标
         */
        const val KEY_RELATE_FACTORY_STATUS = "KEY_RELATE_FACTORY_STATUS"

        /**
         * 订单中是否同意平台规则
         */
        const val KEY_ORDER_SUBMIT_AGREE_PLATFORM_RULE = "key_order_submit_agree_platform_rule"

        /**
         * 权限权限说明弹窗冷却时间
         */
        const val KEY_USER_PERMISSION_TIP_DIALOG_TIMESTEAMP = "key_user_permission_tip_dialog_timesteamp"

        /**
         * 用户拒绝权限冷却时间
         */
        const val KEY_USER_REFUSED_PERMISSION_TIMESTEAMP = "key_user_refused_permission_timesteamp"

        /**
         * 来自哪里 考核客服
         */
        const val KEY_CS_STAFF = "CS_STAFF"

        //商铺审核变更提示弹窗出现的第一开关
        const val KEY_STORE_AUTHENTICATION_CHANGE_FIRST = "KEY_STORE_AUTHENTICATION_CHANGE_IS_FIRST"

        //到账管理-变更账户条件弹窗出现第一次开关
        const val KEY_STORE_AUTHENTICATION_MONEY_MANAGER_FIRST = "KEY_STORE_AUTHENTICATION_MONEY_MANAGER_IS_FIRST"

        //是否第一次进入
        const val KEY_IS_FIRST_TIME = "IS_FIRST_TIME"



        // ========================================直播相关start=======================================


        /**
         * 直播间商品列表可拖动消失的提示
         */
        const val KEY_LIVE_GOODS_SHOW_DRAG_HINT = "KEY_LIVE_GOODS_SHOW_DRAG_HINT"

        /**
         *  直播推流清晰度
         */
        const val KEY_LIVE_PUSH_QUALITY = "KEY_LIVE_PUSH_QUALITY"

    }
}
