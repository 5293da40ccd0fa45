/*
 * Provider contract reached through BizFlutterService; the context, route and map are all
 * nullable.
 */
package com.sydato.app.biz.api.service

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

interface IBizFlutterService : IProvider{

    fun build(context: Context?, route: String?, map: Map<String, Any>?)

}
