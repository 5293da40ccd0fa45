/*
 * Gson-mapped, serializable record of one order modification, holding the operator, the time and
 * the goods that changed. Each goods item exposes its before and after remarks from a private
 * nested change object. The display time text is formatted once and then cached.
 */
package com.galvito.pilaipiwang.model.seller.changeorder

import com.google.gson.annotations.SerializedName
import com.sydato.app.lib.utils.DateUtils
import java.io.Serializable
import java.util.Date

class OrderModifyLogModel : Serializable {
    @SerializedName("operatorId")
    var operatorId: String? = null
    @SerializedName("operatorName")
    var operatorName: String? = null
    @SerializedName("operatorTime")
    var operatorTime: Long? = null
    @SerializedName("modifyGoodsList")
    var modifyGoodsList: List<ModifyGoodsItem?>? = null
    private var mDetailsTimeText: String? = null

    class ModifyGoodsItem : Serializable {
        @SerializedName("goodsId")
        var goodsId: String? = null
        @SerializedName("goodsName")
        var goodsName: String? = null
        @SerializedName("goodsImage")
        var goodsImage: String? = null
        @SerializedName("changeInfo")
        private var changeInfo: ChangeInfoItem? = null

        /**
         * Null when the payload had no changeInfo.
         */
        val beforeRemark: String?
            get() = changeInfo?.beforeRemark
        val afterRemark: String?
            get() = changeInfo?.afterRemark
    }

    private class ChangeInfoItem : Serializable {
        @SerializedName("beforeRemark")
        var beforeRemark: String? = null
        @SerializedName("afterRemark")
        var afterRemark: String? = null
    }

    /**
     * Caches the result of the first call, including the empty text. A null or non-positive
     * operatorTime, such as 0, gives "". Changing operatorTime after the first call does not
     * update the cached text.
     */
    fun getDetailsTimeText(): String? {
        if (mDetailsTimeText != null) {
            return mDetailsTimeText
        }
        val timeStr = if ((operatorTime != null && operatorTime!! > 0)) DateUtils.dateToString(Date(operatorTime!!), "yyyy-MM-dd HH:mm:ss") else ""
        mDetailsTimeText = timeStr
        return timeStr
    }
}
