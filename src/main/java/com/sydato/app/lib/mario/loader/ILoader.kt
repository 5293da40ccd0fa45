/*
 * Declares what an image-loading backend must offer: one-time init with cache settings, loading
 * for each SingleConfig, request pause and resume, and cache clearing and trimming.
 */
package com.sydato.app.lib.mario.loader

import android.content.Context
import android.view.View

import com.bumptech.glide.MemoryCategory
import com.sydato.app.lib.mario.config.SingleConfig

interface ILoader {
    fun init(context: Context?, cacheSizeInM: Int, memoryCategory: MemoryCategory?, isInternalCD: Boolean)

    fun request(config: SingleConfig?)

    fun pause()

    fun resume()

    fun clearDiskCache()

    fun clearMemory()

    fun clearMemoryCache(view: View?)

    fun trimMemory(level: Int)

    fun clearAllMemoryCaches()

    fun isCached(url: String?): Boolean
}
