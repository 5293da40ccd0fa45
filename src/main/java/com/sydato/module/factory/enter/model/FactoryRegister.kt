package com.sydato.module.factory.enter.model

import com.google.gson.annotations.SerializedName
import com.sydato.app.lib.request.core.PPJsonBody

/**
 *输入入驻工厂后台权限的数据body
 */
data class FactoryRegister(
    @SerializedName("factoryName") var factoryName: String = "",
    @SerializedName("linkman") var linkman: String = "",
    @SerializedName("position") var position: String = "",
    @SerializedName("mobile") var mobile: String = "",
    @SerializedName("smsCode") var smsCode: String = ""
):PPJsonBody()
