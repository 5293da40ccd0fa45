/*
 * Opens app screens through ARouter by route path. Each method builds a Postcard for a fixed path,
 * sometimes attaches an int or string extras, and calls navigation(). SkipKey gathers shared extra
 * key names. The single instance is obtained through get(), and each path must match a route known
 * to ARouter for navigation to find a target.
 */
package com.galvito.pilaipiwang.util.arouter

import com.alibaba.android.arouter.launcher.ARouter

class ARouterProxy private constructor() {

    companion object {
        /**
         * by lazy uses synchronized initialisation by default, so the first get() from any thread
         * creates exactly one instance.
         */
        private val INSTANCE: ARouterProxy by lazy { ARouterProxy() }

        fun get(): ARouterProxy = INSTANCE
    }

    //key集合
    object SkipKey {
        /* 通过Integer 传值的key值 */
        const val KEY_INTEGER: String = "key_integer"

        /* 通过Boolean 传值的key值 */
        const val KEY_BOOLEAN: String = "key_boolean"

        /* 通过id 传值的key值 */
        const val KEY_ID: String = "key_id"

        /* 通过url 传值的key值 */
        const val KEY_URL: String = "key_url"

        /* 通过type 传值的key值 */
        const val KEY_TYPE: String = "key_type"
        const val KEY_DATA: String = "key_data"
    }

    /**
     * 到WithdrawNewActivity
     */
    fun startWithdrawNewActivity() {
        ARouter.getInstance().build("/income/withdrawRecord").navigation()
    }

    /**
     * 商铺模块->申请开店
     */
    fun startApplyOpenShopActivity() {
        ARouter.getInstance().build("/shop/applyOpenShop").navigation()
    }

    /**
     * 商铺模块->实名认证
     */
    fun startShopCertificationActivity(type: Int) {
        // The state goes under the literal key "AUTHENTICATION_STATE", not a SkipKey constant. The
        // target screen must read that exact key.
        ARouter.getInstance().build("/shop/certification")
            .withInt("AUTHENTICATION_STATE", type)
            .navigation()
    }

    fun startShopCertificationChangeActivity() {
        ARouter.getInstance().build("/shop/certificationChange").navigation()
    }

    /**
     * 商铺模块->微众认证
     */
    fun startShopMicroCertificationActivity(type: Int) {
        // This uses the same "AUTHENTICATION_STATE" key as the other certification routes, so all
        // four targets share one extra name.
        ARouter.getInstance().build("/shop/microcertification")
            .withInt("AUTHENTICATION_STATE", type)
            .navigation()
    }

    /**
     * 商铺模块->入驻-认证信息填写
     */
    fun startShopPersonalCertificationActivity(type: Int) {
        ARouter.getInstance().build("/shop/personalCertification")
            .withInt("AUTHENTICATION_STATE", type)
            .navigation()
    }

    /**
     * 商铺模块->入驻-认证信息填写-填写公司基础信息
     */
    fun startShopEnterpriseCertificationActivity(type: Int) {
        ARouter.getInstance().build("/shop/enterpriseCertification")
            .withInt("AUTHENTICATION_STATE", type)
            .navigation()
    }

    /**
     * 商铺模块->认证结果--认证成功
     */
    fun startAuthenticationSuccessActivity() {
        ARouter.getInstance().build("/shop/authenticationSuccess").navigation()
    }

    /**
     * 商铺模块->认证结果--认证失败
     */
    fun startAuthenticationChangeActivity() {
        ARouter.getInstance().build("/shop/authenticationChange").navigation()
    }

    /**
     * 商铺模块->开店协议
     */
    fun startOpenStoreProtocolActivity() {
        ARouter.getInstance().build("/shop/StoreProtocol").navigation()
    }

    /**
     * 商铺模块->缴纳保证金
     */
    fun startGiveDepositActivity() {
        ARouter.getInstance().build("/shop/giveDepositl").navigation()
    }

    /**
     * 商铺模块->编辑店铺
     */
    fun startModifyStoreActivity(type: Int, returnId: String?, orderId: String?) {
        // returnId and orderId may be null, and withString then stores a null string under the key
        // instead of leaving it out.
        ARouter.getInstance().build("/shop/modifyStore")
            .withInt("enter_type", type)
            .withString("KEY_RETURN_ID", returnId)
            .withString("KEY_ORDER_ID", orderId)
            .navigation()
    }

    /**
     * 商铺模块->商铺主页面
     */
    fun startMainActivity() {
        // page_type is always 4 here, so callers cannot choose another page through this method.
        ARouter.getInstance().build("/shop/mainActivity")
            .withInt("page_type", 4)
            .navigation()
    }
}
