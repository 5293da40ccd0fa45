package com.sydato.app.biz.api.router

/**
 * SERVICE is a const, so callers inline its value. Rebuild them after changing it.
 */
object BizAdRouterTable {
    /**
     * 返回参数 ：IAdService
     * 广告模块对外提供服务的接口
     */
    const val SERVICE = "/ad/service"
}
