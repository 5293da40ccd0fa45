/*
 * Forwards the page's close request from JavaScript to an optional executor, moving to the main
 * thread first.
 */
package com.sydato.module.web.base

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * @Description 指定webView的JS接口层
 */
open class PPBaseJsInterface constructor(private val mRealExcutor: BaseJsBridgeBehavior?) : BaseJsBridgeBehavior {

    private val mMainThreadHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    @JavascriptInterface
    override fun toClosePage() {
        // Does nothing when no executor was given.
        mMainThreadHandler.post { mRealExcutor?.toClosePage() }
    }
}
