/*
 * Camera scanner that hosts an HMS RemoteView inside a FrameLayout, limits decoding to a centred
 * square, and returns the first decoded text to the caller. Arguments passed in by
 * PPScan.startScan are kept and sent back with the result, so the caller can match the scan to its
 * request. Each lifecycle callback is forwarded to the RemoteView, which therefore must be built
 * in onCreate before any of them run.
 */
package com.sydato.app.lib.scan

import android.app.Activity
import com.galvito.pilaipiwang.R
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import com.huawei.hms.hmsscankit.RemoteView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class PPScanActivity : Activity() {

    var mArguments: HashMap<String, Any>? = null
    private var backBtn: ImageView? = null
    val SCAN_FRAME_SIZE = 240

    private var frameLayout: FrameLayout? = null
    var mScreenWidth = 0
    var mScreenHeight = 0

    private var remoteView: RemoteView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val serializableExtra = intent.getSerializableExtra(PPScan.ARGUMENTS)
        // PPScan.startScan puts this extra as a HashMap; when the extra is absent, mArguments
        // stays null.
        if (serializableExtra != null) this.mArguments = serializableExtra as HashMap<String, Any>

        // Android requires window features to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.libscan_activity_custom_scan)

        frameLayout = findViewById(R.id.rim)
        // 获取屏幕密度
        val density = this.resources.displayMetrics.density
        // 获取屏幕宽
        mScreenWidth = this.resources.displayMetrics.widthPixels
        // 获取屏幕高
        mScreenHeight = this.resources.displayMetrics.heightPixels

        // 定义扫描框的大小，这里为边长是SCAN_FRAME_SIZE的正方形
        val scanFrameSize = (SCAN_FRAME_SIZE * density).toInt()

        // 获取扫描框
        val rect = Rect()
        // This is a square of SCAN_FRAME_SIZE dp centred on the screen. For example, density 3
        // gives 720 px, so on a 1080 px wide screen left is 180 and right is 900.
        rect.left = mScreenWidth / 2 - scanFrameSize / 2
        rect.right = mScreenWidth / 2 + scanFrameSize / 2
        rect.top = mScreenHeight / 2 - scanFrameSize / 2
        rect.bottom = mScreenHeight / 2 + scanFrameSize / 2

        remoteView = RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(0)
            .build()
        /*
         * 监听RemoteView解码结果回调
         */
        remoteView?.setOnResultCallback { result ->
            if (result != null && result.isNotEmpty() && result[0] != null && !TextUtils.isEmpty(result[0].originalValue)) {
                // Only a non-empty first result finishes the activity; empty callbacks leave
                // scanning running.
                val scanResult = result[0].originalValue

                val intent = Intent()
                intent.putExtra(PPScan.SCAN_RESULT, scanResult)
                if (mArguments != null) intent.putExtra(PPScan.ARGUMENTS, mArguments)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        // 开始扫码
        remoteView?.onCreate(savedInstanceState)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        // 将该view添加到布局容器中。
        /*
         * 将远程视图添加到布局容器中
         */
        frameLayout?.addView(remoteView, params)
        setBackOperation()
    }

    /**
     * 处理返回
     */
    private fun setBackOperation() {
        // Leaving through this button finishes without setResult, so the caller gets
        // RESULT_CANCELED and no scan result.
        backBtn = findViewById(R.id.back_img)
        backBtn?.setOnClickListener { view: View? ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun onStart() {
        super.onStart()
        // The non-null assertion relies on onCreate having built remoteView, and the same holds
        // for the other lifecycle forwards.
        remoteView!!.onStart()
    }

    override fun onResume() {
        super.onResume()
        remoteView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        remoteView!!.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        remoteView!!.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        remoteView!!.onStop()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Hands the new intent to the push-tracking analytics helper; the scanning state is not
        // changed.
        PushAutoTrackHelper.onNewIntent(this, intent)
    }
}
