/*
 * Gson-mapped entry for a factory management page, plus a local icon resource id.
 */
package com.sydato.module.factory.enter.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor for Gson.
 */
data class FactoryManageInfo(
    @SerializedName("modelName") var modelName: String = "",
    // 页面标题
    @SerializedName("name") var name: String = "",
    @SerializedName("pageCode") var pageCode: Int = 0,
    // 页面副标题描述
    @SerializedName("text") var text: String = "",
    @SerializedName("sort") var sort: Int = 0,
    // 图标资源id
    var res: Int = 0
)
