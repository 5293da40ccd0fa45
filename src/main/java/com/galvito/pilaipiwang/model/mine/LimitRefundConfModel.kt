package com.galvito.pilaipiwang.model.mine

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The store's refund time limit setting: the options, the chosen one and a note.
 */
class LimitRefundConfModel : Serializable {
    @SerializedName("note")
    var note: String? = null

    @SerializedName("selectedId")
    var selectedId: String? = null

    @SerializedName("optionList")
    var optionList: List<OptionItem>? = null

    class OptionItem : Serializable {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("desc")
        var desc: String? = null
    }
}
