/*
 * Gson model that holds two lists of reason entries, split by the JSON keys needReturnReasonList
 * and unNeedReturnReasonList.
 */
package com.sydato.module.order.refund.model

import com.google.gson.annotations.SerializedName

class ReturnReasonModel {

    @SerializedName("needReturnReasonList")
    val needReturnReasonList: List<ReturnReasonList>? = null

    @SerializedName("unNeedReturnReasonList")
    val unNeedReturnReasonList: List<ReturnReasonList>? = null

    /**
     * Every field is nullable. A missing uploadImgType reads as null, not false. uploadImgQty
     * arrives as a string, so callers must parse it before using it as a count.
     */
    class ReturnReasonList {
        /*
         * 原因类型
         */
        @SerializedName("reasonType")
        val reasonType: String? = null

        /*
         * 提示语
         */
        @SerializedName("reasonContent")
        val reasonContent: String? = null

        /*
         * 是否上传
         */
        @SerializedName("uploadImgType")
        val uploadImgType: Boolean? = null


        /*
         * 选择图片类型
         */
        @SerializedName("selectImgType")
        val selectImgType: String? = null

        /*
         * 上传图数量
         */
        @SerializedName("uploadImgQty")
        val uploadImgQty: String? = null
    }

}
