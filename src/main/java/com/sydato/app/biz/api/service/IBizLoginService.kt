/*
 * Provider contract behind BizLoginService. Its three overloads add an optional module source and
 * then an optional navigate path.
 */
package com.sydato.app.biz.api.service

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

interface IBizLoginService : IProvider{

    fun toLogin(context: Context?)
    fun toLogin(context: Context?, moduleSource: String?)
    fun toLogin(context: Context?, moduleSource: String?, navigatePath: String?)

}
