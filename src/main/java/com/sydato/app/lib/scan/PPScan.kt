/*
 * Starts PPScanActivity for a result with REQUEST_CODE_SCAN, passing an optional argument map
 * under ARGUMENTS. getResult then reads the decoded text back from the returned intent. The object
 * also wraps HMS Scan Kit to draw content as a QR bitmap and to check whether a bitmap holds a
 * readable QR code.
 */
package com.sydato.app.lib.scan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.hmsscankit.WriterException
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions

object PPScan {

    const val SCAN_RESULT: String = "scanResult"
    const val ARGUMENTS: String = "arguments"

    const val REQUEST_CODE_SCAN: Int = 0x42// 请求码

    @JvmStatic
    @JvmOverloads
    fun startScan(context: Activity?, arguments: HashMap<String, Any>? = null) {
        val intent = Intent(context ?: return, PPScanActivity::class.java)
        if (arguments != null) {
            intent.putExtra(PPScan.ARGUMENTS, arguments)
        }
        // With a null context nothing is started.
        context?.startActivityForResult(intent, REQUEST_CODE_SCAN)
    }

    @JvmStatic
    @JvmOverloads
    fun startScan(context: Fragment?, arguments: HashMap<String, Any?>? = null) {
        // A null fragment, or one not attached to an activity, returns early. The request is
        // started from the fragment, so the result is delivered to that fragment's
        // onActivityResult.
        val intent = Intent(context?.activity ?: return, PPScanActivity::class.java)
        if (arguments != null) {
            intent.putExtra(PPScan.ARGUMENTS, arguments)
        }
        context?.startActivityForResult(intent, REQUEST_CODE_SCAN)
    }

    @JvmStatic
    fun getResult(intent: Intent?): String? {
        // Returns null for a null intent, or when the activity finished without a scan, such as
        // after the back button is pressed.
        return intent?.getStringExtra(PPScan.SCAN_RESULT)
    }

    @JvmStatic
    fun createQRCode(content: String, width: Int, height: Int): Bitmap? {
        // 生成二维码
        var qrBitmap: Bitmap? = null
        try {
            val options = HmsBuildBitmapOption.Creator().setBitmapMargin(0).create()
            // A margin of 0 lets the code fill the requested width and height. A WriterException
            // is printed and the method returns null.
            qrBitmap = ScanUtil.buildBitmap(content, HmsScan.QRCODE_SCAN_TYPE, width, height, options)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return qrBitmap
    }

    /**
     * 二维码识别方法（以Bitmap模式为例）
     */
    @JvmStatic
    fun hasQRCode(context: Context, bitmap: Bitmap): Boolean {

        val options = HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE)
            .setPhotoMode(true)
            .create() // 设置photoMode模式
        val hmsScans: Array<HmsScan>? = ScanUtil.decodeWithBitmap(context, bitmap, options)
        // Returns true only when at least one code is found and the first one has non-empty text.
        return !(hmsScans == null || hmsScans.isEmpty() || TextUtils.isEmpty(hmsScans[0].originalValue))

    }
}
