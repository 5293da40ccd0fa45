/*
 * Carries a level with its list of tasks still to do, a statistics tip and a menu list, mapped
 * from JSON and marked Serializable.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LiveEmergenceBean(
    @SerializedName("level")
    var Liveleve: Int? = 0
) : Serializable {
    /**
     * The JSON keys differ from these property names, and both lists start empty rather than null.
     */
    @SerializedName("needDoTaskList")
    internal var liveEmergenceTaskList: ArrayList<LiveEmergenceTaskBean> = arrayListOf()
    @SerializedName("statisticsTips")
    var statisticsTips: String? = ""

    @SerializedName("liveEmergeList")
    internal var liveEmergenceMenu: ArrayList<LiveEmergenceMenuBean> = arrayListOf()
}
