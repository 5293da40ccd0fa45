/*
 * Stores one application Context globally; reading context before install throws, because it is
 * lateinit.
 */
package com.sydato.app.lib.common

import android.content.Context

/**
 * 全局变量
 * 需要在用户创建Application注入
 */
object PPContext {
    lateinit var context: Context

    /**
     * 安装
     */
    @JvmStatic
    fun install(context: Context ) {
        this.context = context
    }
}
