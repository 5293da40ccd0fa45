package com.sydato.ppbase.utils.imageload

import android.content.Context
import android.text.TextUtils

import kotlin.jvm.JvmStatic

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * <pre>
 *     desc   : 图片压缩 鲁班
 * </pre>
 */
object LuBanUtils {

    /**
     * @param context 上下文
     * @param photoUrl 压缩图片地址
     * @return String 返回压缩后图片地址
     */
    @JvmStatic
    fun compressionImageSize(context: Context, photoUrl: String): String {
        // get() compresses synchronously on the calling thread. ignoreBy is in KB, so files up to
        // 1024 KB are not compressed.
        val file = Luban.with(context)
            .load(photoUrl)
            .ignoreBy(1024)
            .putGear(3)
            .setTargetDir("")
            .filter { path -> !TextUtils.isEmpty(path) }
            .get()
        // first() throws NoSuchElementException if Luban returns an empty list.
        return file.first().path
    }

    /**
     * @param context 上下文
     * @param photoUrl 原图片地址
     * @param callback 压缩回调
     */
    @JvmStatic
    fun compressionImageSize(context: Context, photoUrl: String, callback: OnCompressListener?) {
        // launch() runs asynchronously, and results arrive only through callback.
        Luban.with(context)
            .load(photoUrl)
            .ignoreBy(1024)
            .putGear(3)
            .setTargetDir("")
            .filter { path -> !TextUtils.isEmpty(path) }
            .setCompressListener(callback)
            .launch()
    }

    /**
     * @param context 上下文
     * @param photoUrl 原图片地址
     * @param compressionSize 忽略压缩的大小阈值，实际传入 ignoreBy 的值为其 1024 倍
     * @param callback 压缩回调
     */
    @JvmStatic
    fun compressionImageSize(
        context: Context,
        photoUrl: String,
        compressionSize: Int,
        callback: OnCompressListener?
    ) {
        // compressionSize is in MB. For example, 2 passes ignoreBy(2048), so files up to 2048 KB
        // are not compressed.
        Luban.with(context)
            .load(photoUrl)
            .ignoreBy(compressionSize * 1024)
            .putGear(3)
            .setTargetDir("")
            .filter { path -> !TextUtils.isEmpty(path) }
            .setCompressListener(callback)
            .launch()
    }

}
