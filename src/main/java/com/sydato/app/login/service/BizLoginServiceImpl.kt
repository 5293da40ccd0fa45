/*
 * Implements the login service. Each shorter toLogin overload passes null for the missing
 * arguments and ends in the three-argument version. That version builds a LoginHandle from the
 * context and navigatePath, passing it a lambda that routes to "/login/detail", and then calls
 * toLogin on the handle with moduleSource.
 */
package com.sydato.app.login.service

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.galvito.pilaipiwang.model.user.LoginHandle
import com.sydato.app.biz.api.service.IBizLoginService

class BizLoginServiceImpl : IBizLoginService {

    override fun init(context: Context) {
    }

    override fun toLogin(context: Context?) {
        toLogin(context, null)
    }

    override fun toLogin(context: Context?, moduleSource: String?) {
        toLogin(context, moduleSource, null)
    }

    override fun toLogin(context: Context?, moduleSource: String?, navigatePath: String?) {
        LoginHandle(context, navigatePath) {
            // Both extras are put on the route even when they are null.
            ARouter.getInstance()
                .build("/login/detail")
                .withString("navigatePath", navigatePath)
                .withString("moduleSource", moduleSource)
                .navigation()
        }.toLogin(moduleSource)
    }
}
