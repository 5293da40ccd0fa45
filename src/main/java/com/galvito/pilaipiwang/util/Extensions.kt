/*
 * Top-level helpers that read colours, sizes and strings through the application context from
 * MyApp, so callers pass no Context. compareTo parses both strings as BigDecimal, treating null or
 * empty as 0, and isGoldCoinTime and showVipService are built on it. Other helpers keep a
 * generated id in the cache, add up to three badge icons to a span config, delete an image file
 * with its media-store row, and turn a date string into milliseconds. The extension twins only
 * forward to the plain functions.
 */
package com.galvito.pilaipiwang.util

import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.galvito.pilaipiwang.MyApp
import com.galvito.pilaipiwang.model.live.RedPacketInfo
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.utils.PPDeviceUtil
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.DeviceUtil
import java.io.File
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

fun getColour(color: Int): Int {
    return ContextCompat.getColor(MyApp.getContext(), color)
}

fun dp2px(dp: Float): Int {
    return DeviceUtil.dipToPx(MyApp.getContext(), dp)
}

fun px2dp(px: Float): Int {
    return DeviceUtil.px2Dip(MyApp.getContext(), px)
}

fun toast(msg: String?) {
    // A null or empty message shows nothing.
    if (!TextUtils.isEmpty(msg)) {
        msg?.let { PPToast.show(it) }
    }
}

/**
 * "text".toast(): the same as toast(text).
 */
@JvmName("toastText")
fun String?.toast() {
    toast(this)
}

/**
 * 弹窗显示
 */
fun toast(msg: Int) {
    PPToast.show(MyApp.getContext().getString(msg))
}

/**
 * 按数值比较两个字符串，空字符串按 "0" 处理
 */
fun compareTo(value: String?, other: String?): Int {
    val s1 = if (value == null || value.isEmpty()) "0" else value
    val s2 = if (other == null || other.isEmpty()) "0" else other
    // BigDecimal.compareTo ignores scale, so "1.0" and "1" compare as 0. A non-numeric string such
    // as "abc" makes the BigDecimal constructor throw NumberFormatException.
    return BigDecimal(s1).compareTo(BigDecimal(s2))
}

/**
 * 是否可以领取金币
 */
fun isGoldCoinTime(info: RedPacketInfo?): Boolean? {
    // A null info yields null, not false. Otherwise the result is true only when both values are
    // above zero: goldNum "10" with addTime "" gives false, because the empty string counts as 0.
    return if (info == null) null else compareTo(info.goldNum, "0") == 1 && compareTo(info.addTime, "0") == 1
}

val peaMgUUID: String get() {
    var uuid = PPCache.getString("PEA_MG_CACHE_KEY")
    // The id is generated on the first read and stored under the cache key, so later reads return
    // the same value.
    if (TextUtils.isEmpty(uuid)) {
        uuid = UUID.randomUUID().toString()
        PPCache.set("PEA_MG_CACHE_KEY", uuid)
    }
    return uuid ?: ""
}

fun getIMEI(context: Context): String? {
    return PPDeviceUtil.getIMEI(context)
}

/**
 * 当前用户是否显示 VIP 服务
 */
fun showVipService(): Boolean {
    val user = AccountManager.getInstance().getUser() ?: return false
    val vip = user.vip ?: return false
    // A null user or vip gives false. Otherwise grade "5" or "6" passes, while grade "4" passes
    // only when isSuperVip is true.
    return compareTo(vip.grade, "5") >= 0 || user.isSuperVip
}

fun sortSpan(
    spanConfig: PUISpanTextView.SpanConfig,
    identifyIcon: Bitmap?,
    vipLevelRes: Int?,
    storeLevelRes: Bitmap?,
    liveRankIconRes: Int?
) {
    // Icons are collected in priority order: rank, identify, store, vip. Resource ids of 0 are
    // skipped. take(3) drops the lowest-priority extra, so with all four present the vip icon is
    // left out. reversed() then adds the lowest kept icon first and the rank icon last.
    buildList<Any> {
        if (liveRankIconRes != null && liveRankIconRes != 0) add(liveRankIconRes)
        if (identifyIcon != null) add(identifyIcon)
        if (storeLevelRes != null) add(storeLevelRes)
        if (vipLevelRes != null && vipLevelRes != 0) add(vipLevelRes)
    }.take(3).reversed().forEach { icon ->
        when (icon) {
            is Int -> spanConfig.addSpan(icon, 0)
            is Bitmap -> spanConfig.addSpan(icon, 0)
        }
    }
}

/** The same order of badges, called on the span config itself. */
@JvmName("sortSpanOnConfig")
fun PUISpanTextView.SpanConfig.sortSpan(identifyIcon: Bitmap?, vipLevelRes: Int?, storeLevelRes: Bitmap?, liveRankIconRes: Int?) =
    sortSpan(this, identifyIcon, vipLevelRes, storeLevelRes, liveRankIconRes)

/**
 * 删除图片
 */
fun deletePic(path: String) {
    val fileName = File(path)
    // When the file is missing nothing happens, and the media store is not touched either.
    // Otherwise the file is deleted, and then any media-store image row whose DATA column equals
    // the path is deleted too.
    if (fileName.exists()) {
        fileName.delete()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val where = MediaStore.Images.Media.DATA + "=?"
        MyApp.getContext().contentResolver.delete(uri, where, arrayOf(path))
    }
}

fun dateToTimeStamp(date: String, pattern: String = "yyyy-MM-dd"): String {
    val format = SimpleDateFormat(pattern, Locale.CHINA)
    // The string is parsed in the default time zone, so with the default pattern the result is
    // that day's midnight in epoch milliseconds, written as decimal digits. An unparseable string
    // makes parse throw ParseException.
    return format.parse(date).time.toString()
}

/**
 * 同 dateToTimeStamp(date, pattern)，写成字符串的扩展调用
 */
@JvmName("dateToTimeStampOf")
fun String.dateToTimeStamp(pattern: String = "yyyy-MM-dd"): String {
    return dateToTimeStamp(this, pattern)
}
