/*
 * Builds a Flutter route with parameters and then opens it. build sets the path and the with
 * methods fill a Bundle. navigation checks the route, warms an engine and shows a loading dialog
 * that cannot be cancelled. After delayMillis, which is 1000 ms unless noDelay or delay change it,
 * it dismisses the dialog and routes with the Bundle.
 */
package com.sydato.app.biz.flutter

import android.content.Context
import android.os.Bundle
import android.os.Handler
import com.sydato.app.biz.api.router.BizFlutterRouterTable
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.bundle.base.dialog.PPProgressDialog
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.toast.PPToast
import com.sydato.ppbase.utils.PPSafeDialogUtils
import kotlin.jvm.JvmStatic

class PPFlutterEngineBuilder(private var path: String = "", private var delayMillis: Long = 1000L) {

  private var mBundle: Bundle = Bundle()
  private var mDialog: PPProgressDialog? = null

  fun getPath(): String {
    return this.path
  }

  fun setPath(path: String) {
    this.path = path
  }

  /**
   * 无 Loading Dialog
   */
  fun noDelay(): PPFlutterEngineBuilder {
    delayMillis = 0L
    return this
  }

  /**
   *
   * @param delayMillis 延迟
   */
  fun delay(delayMillis: Long): PPFlutterEngineBuilder {
    this.delayMillis = delayMillis
    return this
  }

  fun withString(key: String?, value: String?): PPFlutterEngineBuilder {
    this.mBundle.putString(key, value)
    return this
  }

  fun withInt(key: String?, value: Int): PPFlutterEngineBuilder {
    this.mBundle.putInt(key, value)
    return this
  }

  fun withMap(params: Map<String, Any>?): PPFlutterEngineBuilder {
    params?.let {
      // Only Int and String values are copied, so a Boolean, Long, Double or nested map is
      // dropped. Each entry is also printed to standard output.
      it.forEach { (key, value) ->
        println("Key: $key, Value: $value")
        // 判断对象的具体类型并进行相应的操作
        when (value) {
          is Int -> {
            mBundle.putInt(key, value)
          }
          is String -> {
            mBundle.putString(key, value)
          }
        }
      }
    }

    return this
  }

  companion object {
    @JvmStatic
    fun build(path: String?): PPFlutterEngineBuilder {
      val builder = PPFlutterEngineBuilder()
      builder.setPath(path.toString())
      return builder
    }
  }

  fun navigation(context: Context?) {
   val path = getPath()


    if(path!=null && path.startsWith("/flutter")) {
      // The prefix is stripped before the route lookup, so "/flutter/order" becomes "/order". A
      // route missing from BizFlutterRouterTable.allRoute shows a toast and nothing opens.
      val needRelativePath = path.replace("/flutter", "")

      if (BizFlutterRouterTable.allRoute.contains(needRelativePath).not()) {
        PPToast.show("没有找到相关页面, 请更新应用版本")
        return
      }
    }

    //优先预热好引擎
    PPFlutterEngineManager.instance.cacheEngine(path)

    showLoadingDialog((context ?: PPContext.context))

    // The no-argument Handler binds to the calling thread's Looper, so navigation must run on a
    // thread that has one, normally the main thread.
    Handler().postDelayed({
      dismissLoadingDialog()
      PRouter.buildFlutter(this.path)
        .withBundle("FlutterBundleParameters", mBundle)
        .navigation()
    }, delayMillis)
  }

  fun showLoadingDialog(context: Context?) {
    // With a zero delay no dialog is shown, and dismissLoadingDialog skips for the same reason.
    if (delayMillis <= 0L) {
      return
    }
    val dialogContext = context ?: PPContext.context ?: return

    mDialog = PPProgressDialog(dialogContext)
    mDialog!!.setCancelable(false)
    mDialog?.setCanceledOnTouchOutside(false)

    PPSafeDialogUtils.showDialogSafely(mDialog)
  }

  fun dismissLoadingDialog() {
    if (delayMillis <= 0L) {
      return
    }
    mDialog ?: return

    PPSafeDialogUtils.dismissDialogSafely(mDialog)
  }
}
