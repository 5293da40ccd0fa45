package com.sydato.app.biz.api.router

/**
 * Most pages sit under /im, but ACTIVITY_IM_SUB_ACCOUNT sits under /biz_im. A check on the /im
 * prefix therefore misses it, and every value here is inlined into callers as a const.
 */
object BizIMRouterTable {
    /**
     * 返回参数 null
     * IM 主页面
     */
    const val ACTIVITY_IM_LIST = "/im/list"

    /**
     * 返回参数 null
     * IM 系统消息
     */
    const val ACTIVITY_IM_SYSTEM = "/im/system"

    /**
     * 返回参数 null
     * IM 设置页
     */
    const val ACTIVITY_IM_SETTING = "/im/setting"

    /**
     * 返回参数 merchantId merchantType
     * IM　客服设置消息页面
     */
    const val ACTIVITY_IM_CUSTOMER_SERVICE = "/im/customer_service"

    /**
     * 返回参数 flutterDebugRoute
     * IM 聊天页面
     */
    const val ACTIVITY_IM_DETAIL = "/im/detail"

    /**
     * 返回参数 null
     * IM 聊天客服顾客列表页
     */
    const val ACTIVITY_IM_CUSTOMER_DETAIL = "/im/customer_detail"

    /**
     * 返回参数 null
     * IM 聊天快捷回复设置页
     */
    const val ACTIVITY_IM_SPEEDY_REPLY = "/im/speedy_reply"

    /**
     * 返回参数 null
     * IM 子账号设置页
     */
    const val ACTIVITY_IM_SUB_ACCOUNT = "/biz_im/sub_account"
}
