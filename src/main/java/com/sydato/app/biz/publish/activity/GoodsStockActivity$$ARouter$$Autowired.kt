package com.sydato.app.biz.publish.activity

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.biz.publish.model.GoodsColorSize

// ARouter looks this class up by name
class `GoodsStockActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  @Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
  override fun inject(`object`: Any?) {
    // Looks up the SerializationService on every injection. Without one, mOriginData keeps its
    // previous value and only an error is logged.
    val service = ARouter.getInstance().navigation(SerializationService::class.java)
    serializationService = service
    val target: GoodsStockActivity = `object` as GoodsStockActivity
    if (null != service) {
      // Parses the string extra "object_array". The anonymous TypeWrapper subclass keeps the
      // list's element type available at runtime. Without it, the Serializable "stock_arr" list is used.
      target.mOriginData = service.parseObject(
          target.getIntent().getStringExtra("object_array"), 
          object : TypeWrapper<MutableList<GoodsColorSize>>(){}.getType())
          ?: target.getIntent().getSerializableExtra("stock_arr") as? MutableList<GoodsColorSize>
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mOriginData' in class 'GoodsStockActivity' , then you should implement 'SerializationService' to support object auto inject!")
    }
  }
}
