/*
 * Starts a separate Flutter engine for the refund progress component and exposes native calls to
 * it. The constructor runs the named entry point from the shared Dart library through the app's
 * engine group. It caches the engine under the given id so the component's FlutterFragment can
 * find it. Set mHostApi before calling attach, because setUp registers whichever handler is
 * present at that moment.
 */
package com.sydato.app.flutter.component.seller_refund_progress_dialog_view

import android.content.Context
import com.sydato.app.biz.flutter.PPFlutterEngineManager
import com.sydato.app.flutter.component.PPUIComponentBinding
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

class SellerRefundProgressDialogViewBinding(context: Context, engineId: String) :
    PPUIComponentBinding {
    var mHostApi: SellerRefundProgressDialogViewHostApi? = null
    val mEngine: FlutterEngine

    companion object {
        private const val ENTRY_POINT = "SellerRefundProgressDialogViewEntryPoint"
    }

    init {
        val engineGroup = PPFlutterEngineManager.getInstance().getEngineGroup()
        val entryPoint =
            DartExecutor.DartEntrypoint(
                FlutterInjector.instance().flutterLoader().findAppBundlePath(),
                PPUIComponentBinding.DART_ENTRY_POINT_LIBRARY,
                ENTRY_POINT
            )
        mEngine = engineGroup.createAndRunEngine(context, entryPoint)
        FlutterEngineCache.getInstance().put(engineId, mEngine)
    }

    fun attach() {
        val binaryMessenger = mEngine.dartExecutor.binaryMessenger
        SellerRefundProgressDialogViewHostApi.setUp(binaryMessenger, mHostApi)
    }

    override fun detach() {
        // Destroys the engine directly but leaves its entry in FlutterEngineCache.
        mEngine.destroy()
    }
}
