/*
 * Holds the single route path for the debug module's service.
 */
package com.sydato.app.biz.api.router

object BizDebugRouterTable {
    /**
     * 返回参数
     * IDebugService
     * 调试模块对外提供服务的接口
     */
    const val SERVICE = "/debug/service"
}
