/*
 * Looks up the page-opening provider by its ARouter path on every call and passes the request
 * through; when no provider is registered, nothing happens.
 */
package com.sydato.app.bundle.api.old

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter

object PPIntentUtilsService {
    private fun getService(): IPPIntentUtilService? {
        return ARouter.getInstance().build("/oldBiz/ppIntentUtil").navigation() as IPPIntentUtilService?
    }

    fun toPage(context: Context, buttonType: String?, relatedId: String?, linker: String?) {
        getService()?.toPage(context, buttonType, relatedId, linker)
    }


}
