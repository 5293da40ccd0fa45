/*
 * Copies the "storeId" extra of a StoreDetailActivity's launching intent into its mStoreId field
 * when inject is called. If the field is still null afterwards, it logs an error.
 */
package com.sydato.app.biz.store.module.storeDetail.ui

import android.util.Log

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 为 StoreDetailActivity 注入路由参数 storeId
 */
class `StoreDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute: StoreDetailActivity = target as StoreDetailActivity
        // With no extras or no "storeId" key the field keeps its current value, because that value
        // is passed as the default.
        substitute.mStoreId =
            if (substitute.intent.extras == null) substitute.mStoreId else substitute.intent.extras!!.getString(
                "storeId",
                substitute.mStoreId
            )
        if (null == substitute.mStoreId) {
            Log.e(
                "ARouter::", "The field 'mStoreId' is null, in class '" + StoreDetailActivity::class.java.name
                        + "!"
            )
        }
    }
}
