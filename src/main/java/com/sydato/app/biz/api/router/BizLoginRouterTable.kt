package com.sydato.app.biz.api.router

/**
 * Both values are compile-time consts and are inlined wherever they are used.
 */
object BizLoginRouterTable {
    /**
     * 返回参数 roleType
     * 注意 roleType 为 1 卖家模式，2 买家模式
     * 登陆界面
     */
    const val ACTIVITY_LOGIN = "/login/detail"

    /**
     * 返回参数 ILoginService
     * 登陆模块对外提供服务的接口
     */
    const val SERVICE = "/login/service"
}
