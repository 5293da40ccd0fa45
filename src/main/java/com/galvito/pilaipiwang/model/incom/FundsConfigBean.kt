package com.galvito.pilaipiwang.model.incom

import com.google.gson.annotations.SerializedName

/**
 * 资金提取配置bean
 * isShow 是否显示
 * startTime 开始时间
 * now 当前时间
 */
data class FundsConfigBean (
        @SerializedName("isShow")  var isShow: Boolean ?= null,
        @SerializedName("startTime") var startTime: Long ?= null,
        @SerializedName("now") var now: Long ?= null
)
