/*
 * Fills LiveRoomWatchProxyActivity's routed fields from its launch intent, keeping each field's
 * current value as the default when an extra is missing. The passed object must be that activity,
 * or the cast throws. When the intent has no extras bundle, the three string fields stay unchanged
 * and isSkipStore keeps its current value.
 */
package com.galvito.pilaipiwang.ui.activity.live

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `LiveRoomWatchProxyActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as LiveRoomWatchProxyActivity
        target.mIsSkipStore = target.intent.getBooleanExtra("isSkipStore", target.mIsSkipStore)
        target.mRoomId = if (target.intent.extras == null) target.mRoomId else target.intent.extras!!.getString("roomId", target.mRoomId)
        target.mStoreId = if (target.intent.extras == null) target.mStoreId else target.intent.extras!!.getString("storeId", target.mStoreId)
        target.mExtModuleSource = if (target.intent.extras == null) target.mExtModuleSource else target.intent.extras!!.getString("moduleSource", target.mExtModuleSource)
    }
}
