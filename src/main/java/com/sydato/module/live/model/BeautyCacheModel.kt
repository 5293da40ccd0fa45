/*
 * Caches three lists of beauty-related parameters, each entry pairing a name with a float value
 * and a focus flag; any list may be null.
 */
package com.sydato.module.live.model

class BeautyCacheModel {
    //华优美颜参数缓存
    var beautyCache:ArrayList<CacheInfo> ?= null
    //华优色彩参数缓存（lut）
    var lutCache:ArrayList<CacheInfo> ?= null
    //唯颜色彩参数缓存
    var colorCache:ArrayList<CacheInfo> ?= null

    class CacheInfo {

        //美颜名称
        var name: String
        //美颜数据
        var value: Float
        //是否处于聚焦状态
        var isFocused: Boolean

        public constructor(name: String, value: Float, isFocused: Boolean) {
            this.name = name
            this.value = value
            this.isFocused = isFocused
        }
    }
}
