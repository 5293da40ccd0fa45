/*
 * Gson maps a machine summary with counts as strings and flow chart URLs. Groups nest
 * MachineGroupBean, which holds MachineInfoListBean name–value rows; every field is null when
 * absent.
 */
package com.sydato.module.factory.home.model

import com.google.gson.annotations.SerializedName

class FactoryMachineInfoBean {
    /**
     * 设备总数
     */
    @SerializedName("machineCount")
    val machineCount: String? = null

    /**
     * 生产线条数
     */
    @SerializedName("flowLineCount")
    val flowLineCount: String? = null

    /**
     * 生产流程图
     */
    @SerializedName("flowLineUrl")
    val flowLineUrl: List<String>? = null

    /**
     * 设备组
     */
    @SerializedName("machineGroup")
    val machineGroup: List<MachineGroupBean>? = null
}
