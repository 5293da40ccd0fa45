/*
 * Holds route path strings for factory pages; all three share the /factory root.
 */
package com.sydato.app.biz.api.router

object BizFactoryRouterTable {
    /**
     * 　工厂主页
     */
    const val ACTIVITY_FACTORY_HOME = "/factory/home"

    /**
     * 工厂详情
     */
    const val ACTIVITY_FACTORY_DETAILS = "/factory/detail"

    /**
     * 申请开通工厂
     */
    const val ACTIVITY_FACTORY_APPLY_OPEN = "/factory/applyOpenFactory"
}
