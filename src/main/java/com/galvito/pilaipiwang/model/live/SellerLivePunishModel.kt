/*
 * Gson model for a live room's punishment state: a tip message and a set of nullable Boolean
 * flags, one per feature such as adding goods, sharing or gold red packets.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

class SellerLivePunishModel {

    /**
     * The built-in tip text is kept when the JSON has no tip key.
     */
    @SerializedName("tip")
    var tip: String = "因直播间违规不可以使用此功能"

    @SerializedName("punishTypeLimit")
    var punishTypeLimit: PunishItem? = null

    /**
     * Each flag is a nullable Boolean, so an absent key leaves null rather than false.
     */
    class PunishItem {
        @SerializedName("setUpNotice")
        var setUpNotice: Boolean? = null

        @SerializedName("editPrice")
        var editPrice: Boolean? = null

        @SerializedName("recommend")
        var recommend: Boolean? = null

        @SerializedName("beautyOperation")
        var beautyOperation: Boolean? = null

        @SerializedName("screenshotAddGoods")
        var screenshotAddGoods: Boolean? = null

        @SerializedName("recordExplain")
        var recordExplain: Boolean? = null

        @SerializedName("addGoods")
        var addGoods: Boolean? = null

        @SerializedName("share")
        var share: Boolean? = null

        @SerializedName("goldRedPacket")
        var goldRedPacket: Boolean? = null
    }
}
