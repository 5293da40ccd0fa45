package com.sydato.app.biz.api.router

/**
 * 扩展type
 */
object RouterExtra {
    /**
     * 跳转需要验证登录
     */
    const val NEED_LOGIN = 10
}
