package com.galvito.pilaipiwang.model.sign

import com.google.gson.annotations.SerializedName

class SignCheckModel {


    /**
     *
     * result 是否可以签约
     *
     * storeType 店铺类型 1为平台 2 供应链商家 3为品牌商家
     */

    @SerializedName("result")
    var result: Boolean? = null

    /**
     * storeType arrives as a string code, so compare against "1", "2" or "3", not numbers.
     */
    @SerializedName("storeType")
    var storeType: String? = null
}
