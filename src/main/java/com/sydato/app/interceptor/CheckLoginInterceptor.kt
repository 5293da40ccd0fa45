/*
 * Gates router navigation on login state. A route whose postcard extra equals the need-login flag
 * passes only when the account manager reports a logged-in user. Otherwise the login screen is
 * opened with the target path and navigation is interrupted, while every other route continues
 * unchanged.
 */
package com.sydato.app.interceptor

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.sydato.app.biz.api.router.RouterExtra
import com.sydato.app.biz.api.service.BizLoginService
import com.sydato.app.bundle.account.AccountManager

/**
 * 用户登录检查
 * note: 获取需要登陆才能进行下一步的界面
 */
class CheckLoginInterceptor : IInterceptor {

    private var mContext:Context?=null

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // extra == 10 标记需要登录的路由
        if (postcard != null && (postcard.extra == RouterExtra.NEED_LOGIN)) {
            if (AccountManager.getInstance().isLogin()) { // 已登录
                // 继续
                callback?.onContinue(postcard)
            } else {
                // 拦截导航
                val path = postcard.path
                BizLoginService.toLogin(postcard.context, "", path)
                // Interrupting instead of continuing stops the router from opening the protected
                // page; the exception only carries the reason.
                callback?.onInterrupt(RuntimeException("未登录, 需要登录"))
            }
        } else {
            // A null postcard, or a route without the need-login flag, passes straight through.
            callback?.onContinue(postcard)
        }
    }

    override fun init(context: Context?) {
        mContext = context
    }
}
