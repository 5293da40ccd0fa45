/*
 * Opens Flutter pages through PPFlutterEngineBuilder using the builder's default delay and loading
 * dialog; init does nothing.
 */
package com.sydato.app.biz.flutter

import android.content.Context
import com.sydato.app.biz.api.service.IBizFlutterService

class BizFlutterServiceImpl : IBizFlutterService {
  override fun init(context: Context?) {
  }

  override fun build(context: Context?, route: String?, map: Map<String, Any>?) {
    PPFlutterEngineBuilder.build(route).withMap(map).navigation(context)
  }


}
