/*
 * Declares the one native action a web page can ask for: closing.
 */
package com.sydato.module.web.base

interface BaseJsBridgeBehavior {

    /**
     * 关闭web页面
     */
    fun toClosePage()
}
