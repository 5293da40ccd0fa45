/*
 * Starts a Flutter engine from the app's engine group at the Dart entry point named by ENTRY_POINT
 * and caches it under the given engine id. It then wires the host API onto that engine's
 * messenger. mHostApi must be set before attach, because attach registers whatever it holds at
 * that moment. detach destroys the engine.
 */
package com.sydato.app.flutter.component.seller_refund_progress_view

import android.content.Context
import com.sydato.app.biz.flutter.PPFlutterEngineManager
import com.sydato.app.flutter.component.PPUIComponentBinding
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

class SellerRefundProgressViewBinding(
  context: Context,
  engineId: String,
) : PPUIComponentBinding {
  companion object {
    private const val ENTRY_POINT = "SellerRefundProgressViewEntryPoint"
  }
  val mEngine: FlutterEngine = PPFlutterEngineManager.getInstance().getEngineGroup().createAndRunEngine(
    context,
    DartExecutor.DartEntrypoint(
      FlutterInjector.instance().flutterLoader().findAppBundlePath(),
      "package:sydato_flutter/ui_component/entry_point.dart",
      ENTRY_POINT
    )
  )

  init {
    // This runs during construction, so the engine is already cached under engineId before attach
    // is called.
    FlutterEngineCache.getInstance().put(engineId, mEngine)
  }

  var mHostApi: SellerRefundProgressViewHostApi? = null

  fun attach() {
    SellerRefundProgressViewHostApi.setUp(
      binaryMessenger = mEngine.dartExecutor.binaryMessenger,
      api = mHostApi
    )
  }

  override fun detach() {
    mEngine.destroy()
  }
}
