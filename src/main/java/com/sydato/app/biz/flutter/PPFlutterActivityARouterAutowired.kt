package com.sydato.app.biz.flutter

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by name
class `PPFlutterActivity$$ARouter$$Autowired`: ISyringe {

    private lateinit var serializationService: SerializationService

    override fun inject(target:Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        PPFlutterActivity.mRoute = if (null == (target as PPFlutterActivity).intent.extras) {
            PPFlutterActivity.mRoute
        } else {
            target.intent.extras!!.getString("route", PPFlutterActivity.mRoute)
        }
    }
}
