package com.sydato.app.biz.api.service

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * ARouter resolves this at /login/service. The screen to start from is never null (BizLoginService drops a call without one).
 */
interface IBizLoginService : IProvider{

    fun toLogin(context: Context)
    fun toLogin(context: Context, moduleSource: String?)
    fun toLogin(context: Context, moduleSource: String?, navigatePath: String?)

}
