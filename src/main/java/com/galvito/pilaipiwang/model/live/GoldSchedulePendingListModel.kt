package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A scheduled gold coin task not sent yet (a header row), with the sends it will make (item rows).
 */
class GoldSchedulePendingListModel : IGoldSchedulePendingListModel(), Serializable {

    @SerializedName("name")
    var name: String? = null

    @SerializedName("status")
    var status: Int? = null

    @SerializedName("statusDesc")
    var statusDesc: String? = null

    @SerializedName("createTimeStr")
    var createTimeStr: String? = null

    @SerializedName("desc")
    var desc: String? = null

    @SerializedName("previewList")
    var previewList: List<PreViewModel>? = null

    override fun getItemType(): Int = TYPE_HEADER

    /**
     * One planned send of the task.
     */
    class PreViewModel : IGoldSchedulePendingListModel(), Serializable {
        @SerializedName("dateStr")
        var dateStr: String? = null

        @SerializedName("goldAmount")
        var goldAmount: Int = 0

        override fun getItemType(): Int = TYPE_ITEM
    }
}
