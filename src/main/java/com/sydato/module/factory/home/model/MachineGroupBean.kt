/*
 * One machine group holds its name–value info rows and image URLs; both lists stay null when
 * missing.
 */
package com.sydato.module.factory.home.model

import com.google.gson.annotations.SerializedName

class MachineGroupBean {
    /**
     * 设备图名称
     */
    @SerializedName("machineInfoList")
    val machineInfoList: List<MachineInfoListBean>? = null

    /**
     * 图片
     */
    @SerializedName("machineImgUrlList")
    val machineImgUrlList: List<String>? = null
}
