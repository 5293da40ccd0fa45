/*
 * Factory details, parsed by Gson and Serializable. Every field is nullable, so absent keys leave
 * null, and isFactory can be null rather than false.
 */
package com.sydato.app.biz.store.module.storeDetail.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StoreFactoryModel : Serializable {
    /**
     * 工厂等级
     */
    @SerializedName(value = "factoryGrade")
    var factoryGrade: String? = null

    @SerializedName(value = "factoryId")
    var factoryId: String? = null

    /**
     * 打包的id
     */
    @SerializedName(value = "factoryPackageId")
    var factoryPackageId: String? = null

    /**
     * 是否是工厂
     */
    @SerializedName(value = "isFactory")
    var isFactory: Boolean? = null
}
