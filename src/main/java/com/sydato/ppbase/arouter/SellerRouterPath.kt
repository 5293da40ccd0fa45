package com.sydato.ppbase.arouter

/**
 * <pre>
 *     desc   : 卖家路由path
 * </pre>
 */
object SellerRouterPath {

    /** 注册-申请开店页面*/
    const val PUR_APPLY_OPEN_SHOP = "/shop/applyOpenShop"

    /** 注册-认证成功 */
    const val PUR_AUTHENTICATION_SUCCESS = "/shop/authenticationSuccess"

    /** 认证换绑 */
    const val PUR_AUTHENTICATION_CHANGE = "/shop/authenticationChange"

    /** 注册-完善资料 */
    const val PUR_MODIFY_STORE = "/shop/modifyStore"

    /** 注册-店铺认证条件 */
    const val PUR_SHOP_CERTIFICATION = "/shop/certification"

    /** 注册-个人认证 */
    const val PUR_PERSONAL_CERTIFICATION = "/shop/personalCertification"

    /** 微信 小额 认证 */
    const val PUR_MICROCERTIFICATION = "/shop/microcertification"

    /** 注册-企业认证 */
    const val PUR_ENTERPRISE_CERTIFICATION = "/shop/enterpriseCertification"

    /** 注册-店铺支付保证金 */
    const val PUR_GIVE_DEPOSITL = "/shop/giveDepositl"


    /** app用户的store主页 */
    const val PUR_MAIN_ACTIVITY = "/shop/mainActivity"

    /** 店铺认证条件变更 */
    const val PUR_SHOP_CERTIFICATION_CHANGE = "/shop/certificationChange"


    /**海外开店协议 */
    const val PUR_STORE_PROTOCOL = "/shop/StoreProtocol"

    /** 提现记录页面 */
    const val PATH_WITHDRAW_RECORD = "/income/withdrawRecord"

}
