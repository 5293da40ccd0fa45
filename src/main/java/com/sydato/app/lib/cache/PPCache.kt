/*
 * Wraps the default MMKV instance as a key-value store, and initialize must run before any other
 * call. Set writes primitives, strings and byte arrays by their runtime type. SetModel and
 * getModel persist objects either as Parcelables or as Gson JSON strings, and the typed getters
 * read values back with fixed defaults. Every call looks up the default instance again, so all
 * methods share one store.
 */
package com.sydato.app.lib.cache

import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * 数据缓存工具类
 *
 */
object PPCache {

        @JvmStatic
        fun initialize(context: Context) {
            MMKV.initialize(context)
        }

        @JvmStatic
        operator fun set(key: String, value : Any?){
            // A value of any type not listed here, null included, is ignored: nothing is written
            // or removed under the key.
            when(value){
                is String -> MMKV.defaultMMKV()?.encode(key, value)
                is Float -> MMKV.defaultMMKV()?.encode(key, value)
                is Boolean -> MMKV.defaultMMKV()?.encode(key, value)
                is Int -> MMKV.defaultMMKV()?.encode(key, value)
                is Long -> MMKV.defaultMMKV()?.encode(key, value)
                is Double -> MMKV.defaultMMKV()?.encode(key, value)
                is ByteArray -> MMKV.defaultMMKV()?.encode(key, value)
                is Void -> {
                    // only key
                }
            }
        }

    /**
     * 存储Model对象
     * 实现Parcelable的直接写入, 其余用gson写入
     */
    @JvmStatic
    fun setModel(key: String, obj: Any?): Boolean {
        if (null == obj) {
            return false
        }
        // The branch follows the object's runtime class, while getModel picks its branch from the
        // requested class, so reads must use a class on the same side of the Parcelable check as
        // the stored object.
        return if (Parcelable::class.java.isAssignableFrom(obj.javaClass)) {
            MMKV.defaultMMKV()!!.encode(key, (obj as Parcelable?))
        } else {
            MMKV.defaultMMKV()!!.encode(key, Gson().toJson(obj))
        }
    }

    /**
     * 获取Model对象
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getModel(key: String, clazz: Class<T>): T? {
        return if (Parcelable::class.java.isAssignableFrom(clazz)) {
            MMKV.defaultMMKV()!!.decodeParcelable(key, clazz as Class<Parcelable?>) as T
        } else {
            // A missing key or an empty stored string yields null instead of being handed to Gson.
            MMKV.defaultMMKV()!!.decodeString(key, null).let{
                if(!TextUtils.isEmpty(it)){
                    Gson().fromJson(it, clazz)
                }else{
                    null
                }
            }
        }
    }

    /**
     * 获取Int值
     */
    @JvmStatic
    fun getInt(key: String): Int? {
        // A missing key reads as 0, the same as a stored 0; null comes only from the default
        // instance being unavailable.
        return MMKV.defaultMMKV()?.decodeInt(key, 0)
    }

    /**
     * 获取Double值
     */
    @JvmStatic
    fun getDouble(key: String): Double? {
        return MMKV.defaultMMKV()?.decodeDouble(key, 0.0);
    }

    /**
     * 获取Long值
     */
    @JvmStatic
    fun getLong(key: String): Long? {
        return MMKV.defaultMMKV()?.decodeLong(key, 0)
    }

    /**
     * 获取Boolean值
     */
    @JvmStatic
    fun getBoolean(key: String): Boolean? {
        return MMKV.defaultMMKV()?.decodeBool(key, false)
    }

    /**
     * 获取Boolean值
     */
    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean? {
        return MMKV.defaultMMKV()?.decodeBool(key, defaultValue)
    }

    /**
     * 获取Float值
     */
    @JvmStatic
    fun getFloat(key: String): Float? {
        return MMKV.defaultMMKV()?.decodeFloat(key, 0.0f)
    }

    /**
     * 获取ByteArray
     */
    @JvmStatic
    fun getByteArray(key: String): ByteArray? {
        return MMKV.defaultMMKV()?.decodeBytes(key)
    }

    /**
     * 获取String值
     */
    @JvmStatic
    fun getString(key: String): String? {
        // Unlike getModel, a missing key here yields an empty string rather than null, unless the
        // default instance itself is null.
        return MMKV.defaultMMKV()?.decodeString(key, "")
    }

    @JvmStatic
    fun removeKey(key:String){
        MMKV.defaultMMKV()?.removeValueForKey(key)
    }


    /**
     * 清空存储空间
     */
    @JvmStatic
    fun clearAll(){
        MMKV.defaultMMKV()?.clearAll()
    }

}
