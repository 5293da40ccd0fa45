/*
 * Owns one Flutter engine per instance, created at construction from the shared engine group and
 * started at the given entrypoint function inside DART_ENTRYPOINT_LIBRARY. attach wires both
 * directions over that engine's binary messenger: outgoing calls go through mFlutterApi, and
 * incoming calls go to mCallback. detach destroys the engine.
 */
package com.sydato.module.demo

import android.content.Context
import com.sydato.app.biz.flutter.PPFlutterEngineManager
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.BinaryMessenger
import unnamed.TestGoodsViewFlutterApi
import unnamed.TestGoodsViewHostApi
import unnamed.TestGoodsViewInput

class TestGoodsViewBinding constructor(
    context: Context,
    entrypoint: String,
    private val input: TestGoodsViewInput
) {

    // 从引擎组创建并运行一个新引擎
    var mEngine: FlutterEngine = PPFlutterEngineManager.instance.getEngineGroup().createAndRunEngine(
        context,
        DartExecutor.DartEntrypoint(
            FlutterInjector.instance().flutterLoader().findAppBundlePath(),
            DART_ENTRYPOINT_LIBRARY,
            entrypoint
        )
    )
        /**
         * Only this class can replace the engine, so the channels bound in attach stay tied to the
         * engine that runs the Dart code.
         */
        private set

    // flutter 通信 API
    var mFlutterApi: TestGoodsViewFlutterApi? = null
        /**
         * Null until attach runs; callers use safe calls, so sends made before attach are skipped.
         */
        private set
    // 原生通信实现
    var mCallback: TestGoodsViewHostApi? = null

    private val mReplyCallback: Unit by lazy {

    }

    /**
     * mCallback must already be set, because its current value is what setUp registers for
     * incoming Dart calls.
     */
    fun attach() {
        val  messenger: BinaryMessenger = mEngine.dartExecutor.binaryMessenger
        mFlutterApi =  TestGoodsViewFlutterApi(messenger)
        TestGoodsViewHostApi.setUp(messenger,mCallback)
    }

    fun dismiss() {

    }

    fun detach() {
        mEngine.destroy()
    }

    companion object {

        // dart 的具体起始点
        private const val DART_ENTRYPOINT_LIBRARY =
            "package:sydato_flutter/ui_component/test_goods_view/test_goods_view.dart"
    }
}
