/*
 * Holds build facts as mutable globals with release-style defaults. Install copies the host
 * BuildConfig constants into them by reflection, and the fields, isDebug and isRelease then
 * reflect whatever was last installed.
 */
package com.sydato.app.lib.common

/**
 * 从宿主的 BuildConfig 类读取构建信息
 */
object PPBuildConfig {

    var mIsTestApk = false

    /**
     * 判断是否为测试 Apk
     */
    @JvmStatic
    fun isTestApk(): Boolean {
        return mIsTestApk
    }

    @JvmField
    var DEBUG = false

    @JvmField
    var APPLICATION_ID:String = "com.galvito.pilaipiwang"

    @JvmField
    var BUILD_TYPE:String = "release"

    @JvmField
    var FLAVOR:String = "official"

    @JvmField
    var VERSION_CODE = 0

    @JvmField
    var VERSION_NAME = ""

    @JvmField
    var ENVIRONMENT = NETWORK.PRODUCT

    enum class NETWORK {
        TEST, PRODUCT, RC, GRAY, HW_GRAY, DEV
    }

    /**
     * 版本信息
     */
    @JvmField
    var FLUTTER_VERSION:String = ""

    @JvmStatic
    fun isDebug(): Boolean {
        return DEBUG
    }

    /**
     * 判断是否为 Release 包
     */
    @JvmStatic
    fun isRelease(): Boolean {
        return !DEBUG
    }

    /**
     * 安装
     */
    @JvmStatic
    fun install(model: Class<*>) {
        try {
            // If a constant is absent, getConst returns null and its cast throws. The catch ends
            // the copy there, so fields after the first missing one keep their earlier values.
            DEBUG = getConst(model, "DEBUG") as Boolean
            BUILD_TYPE = getConst(model, "BUILD_TYPE") as String
            APPLICATION_ID = getConst(model, "APPLICATION_ID") as String
            FLAVOR = getConst(model, "FLAVOR") as String
            VERSION_CODE = getConst(model, "VERSION_CODE") as Int
            VERSION_NAME = getConst(model, "VERSION_NAME") as String
        } catch (e: Exception) {
        }
    }

    private fun getConst(clazz: Class<*>, field: String): Any? {
        return try {
            // Indexing the Field with null reads a static field, and getField finds public fields
            // only.
            clazz.getField(field)[null]
        } catch (e: Exception) {
            null
        }
    }
}
