/*
 * FrameLayout that embeds a Flutter goods component as a child fragment. init creates a
 * TestGoodsViewBinding with its own engine and stores that engine in the global FlutterEngineCache
 * under this view's id. It then binds the message channels and adds a FlutterFragment built from
 * the cached engine into this view. insertGoods and deleteGoods call Dart through the binding's
 * Flutter API, and Dart calls back into TestGoodsViewHostApiHandler, which forwards goods lists to
 * mCallback. When the fragment is destroyed, the cache entry is removed and the engine is
 * destroyed.
 */
package com.sydato.module.demo

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngineCache
import java.util.UUID
import unnamed.TestGoodsModel
import unnamed.TestGoodsViewHostApi
import unnamed.TestGoodsViewInput

/** 演示：API 双向通信 **/
class TestGoodsView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Random per instance, so two views on one screen never share or overwrite each other's entry
     * in the process-wide engine cache.
     */
    private val mEngineId = UUID.randomUUID().toString()
    private val entryPoint = "TestGoodsViewEntryPoint"
    private val dartEntrypointLibrary =
        "package:sydato_flutter/ui_component/test_goods_view/test_goods_view.dart"
    private var mFragmentManager: FragmentManager? = null
    private var mEngineBinding: TestGoodsViewBinding? = null

    var mCallback: Callback? = null

    interface Callback {
        fun sendData(goodsList: List<TestGoodsModel?>?) {
        }
    }


    fun init(fragmentManager: FragmentManager) {
        // A repeated call returns at once, so each view gets at most one engine and one fragment.
        // This also holds after the fragment is destroyed, because the field is never reset.
        if (mFragmentManager != null) {
            return
        }

        mFragmentManager = fragmentManager

        val input = TestGoodsViewInput().apply {
            goodsId = "1"
            goodsName = "2"
            count = 3
            price = 4.4
        }

        // The handler is set before attach because attach passes mCallback to the host API setup
        // at that moment; a later assignment would not be registered.
        mEngineBinding = TestGoodsViewBinding(context, entryPoint, input).apply {
            mCallback = TestGoodsViewHostApiHandler()
        }

        val flutterEngine = mEngineBinding!!.mEngine

        // 缓存 flutter 引擎
        FlutterEngineCache.getInstance().put(mEngineId, flutterEngine)
        // 管理 dart 和 原生的通信绑定
        mEngineBinding!!.attach()

        // withCachedEngine looks the engine up by id, so the put above must happen before the
        // fragment attaches.
        val flutterFragment: FlutterFragment = FlutterFragment.withCachedEngine(mEngineId)
            .renderMode(RenderMode.texture)
            .build()

        // Clearing the cache entry and destroying the engine here ties the engine's lifetime to
        // the fragment rather than to this view.
        flutterFragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // 移除缓存
                FlutterEngineCache.getInstance().remove(mEngineId)
                // 移除通信
                mEngineBinding?.detach()
            }
        })

        // The view's own id is the container, so it needs an id, as given in the layout;
        // commitAllowingStateLoss lets the add go through even after the activity state was saved.
        fragmentManager.beginTransaction().add(id, flutterFragment).commitAllowingStateLoss()
    }

    fun dismiss() {
        mEngineBinding?.dismiss()
    }

    fun insertGoods(goods: TestGoodsModel) {
        mEngineBinding?.mFlutterApi?.insertGoods(goods) {
        }
    }

    fun deleteGoods(goodsId: String) {
        mEngineBinding?.mFlutterApi?.deleteGoods(goodsId) {
            println("deleteGoods $it")
        }
    }

    /**
     * Inner, so it can read the outer view's current mCallback on each call.
     */
    inner class TestGoodsViewHostApiHandler : TestGoodsViewHostApi {
        override fun getTestGoodsViewInput(): TestGoodsViewInput {
            return TestGoodsViewInput().apply {
                goodsId = "我是原生传进来的初始化数据"
                goodsName = "2"
                count = 3
                price = 4.4
            }
        }

        override fun sendData(goodsList: List<TestGoodsModel>) {
            mCallback?.sendData(goodsList)
        }
    }
}
