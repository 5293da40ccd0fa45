/*
 * Fills PublishTakePhotoActivity's route fields when its onReady calls ARouter.inject. roomId and
 * goodsId are read as strings from the launch intent's extras; the fields keep their current
 * values when there are no extras or no such key. The "object_array" string extra is parsed into a
 * list of strings through the registered SerializationService. If no such service is available, an
 * error is logged and mTakePhotoData stays as it was.
 */
package com.sydato.app.biz.publish.activity

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

@Suppress("UNCHECKED_CAST")
class `PublishTakePhotoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PublishTakePhotoActivity
        substitute.mRoomID =
            if (null == substitute.intent.extras) substitute.mRoomID else substitute.intent.extras!!.getString(
                "roomId",
                substitute.mRoomID
            )
        substitute.mGoodsID =
            if (null == substitute.intent.extras) substitute.mGoodsID else substitute.intent.extras!!.getString(
                "goodsId",
                substitute.mGoodsID
            )

        if (null != serializationService) {
            substitute.mTakePhotoData = serializationService!!.parseObject(
                substitute.intent.getStringExtra("object_array"),
                object : TypeWrapper<MutableList<String?>?>() {}.type
            ) as MutableList<String>?
        } else {
            Log.e(
                "ARouter::",
                "You want automatic inject the field 'mTakePhotoData' in class 'PublishTakePhotoActivity' , then you should implement 'SerializationService' to support object auto inject!"
            )
        }
    }
}
