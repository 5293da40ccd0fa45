/*
 * Keeps image-loading settings and screen metrics in one global object. Init stores the context
 * and cache size, records the display size once and forwards the settings to the loader. The
 * main-thread handler and the loader are created lazily on first read, with a Glide-based loader
 * as the default. The size getters turn the recorded size into orientation-aware values.
 */
package com.sydato.app.lib.mario.config

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import com.bumptech.glide.MemoryCategory
import com.sydato.app.lib.mario.loader.GlideLoader
import com.sydato.app.lib.mario.loader.ILoader

/**
 * 全局配置
 *
 */

object GlobalConfig {
    @JvmField
    var context:Context? = null

    /**
     * Set only by init, so it stays 0 until init runs.
     */
    var cacheMaxSize = 0

    @JvmField
    var baseUrl:String?=null

    @JvmField
    var ignoreCertificateVerify= false

    private var winWidth = 0
    private var winHeight = 0


    @JvmStatic
    var mainHandler:Handler? = null
        get() {
            // Created on first read, so callers can use it without init; the setter is private, so
            // it is never replaced.
            if (field == null) {
                field = Handler(Looper.getMainLooper())
            }
            return field
        }
        private set

    @JvmStatic
    var loader: ILoader? = null
        get() {
            if (field == null) {
                field = GlideLoader()
            }
            return field
        }
        private set


    @JvmStatic
    fun init(context: Context, cacheSizeInM: Int, memoryCategory: MemoryCategory?, isInternalCD: Boolean) {
        this.context = context
        this.cacheMaxSize = cacheSizeInM
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Recorded only once here, so later rotation does not update these values; the getters
        // make up for this by ordering them by the current orientation.
        winWidth = wm.defaultDisplay.width
        winHeight = wm.defaultDisplay.height
        loader?.init(context, cacheSizeInM, memoryCategory, isInternalCD)
    }

    /**
     * 获取屏幕高
     */
    @JvmStatic
    fun getWinHeight(): Int {
        val orientation_land =
            context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
        val orientation_port =
            context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
        // Example: a screen recorded as 1080 by 1920 gives height 1080 and width 1920 in
        // landscape, whichever way round it was recorded.
        return if (orientation_land) {
            Math.min(winHeight,winWidth)
        } else if (orientation_port) {
            Math.max(winHeight, winWidth)
        } else {
            // An undefined orientation or a missing context falls back to the raw recorded value.
            winHeight
        }
    }

    /**
     * 获取屏幕宽
     */
    @JvmStatic
    fun getWinWidth(): Int {
        val orientation_land =
            context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
        val orientation_port =
            context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
        return if (orientation_land) {
            Math.max(winHeight,winWidth)
        } else if (orientation_port) {
            Math.min(winHeight, winWidth)
        } else {
            winWidth
        }
    }

}
