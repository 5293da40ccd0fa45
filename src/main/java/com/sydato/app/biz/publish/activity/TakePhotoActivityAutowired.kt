/*
 * Fills the fields of TakePhotoActivity from its launching intent when ARouter injects it. Each of
 * flag, count and roomId keeps the field's current value when the extra is missing.
 */
package com.sydato.app.biz.publish.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TakePhotoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast throws for any object that is not a TakePhotoActivity.
        val substitute = `object` as TakePhotoActivity
        substitute.isNeedActivityResult = substitute.intent.getBooleanExtra("flag", substitute.isNeedActivityResult)
        substitute.mSelectedSize = substitute.intent.getIntExtra("count", substitute.mSelectedSize)
        // When there are no extras at all, or getString yields null, mRoomID keeps its previous
        // value.
        substitute.mRoomID = substitute.intent.extras?.getString("roomId", substitute.mRoomID) ?: substitute.mRoomID
    }
}
