/*
 * Gson result of the same-express check; matchSameExpress prompts only when match is "1" and shows
 * message in the dialog.
 */
package com.sydato.app.biz.order.unpack.model

import com.google.gson.annotations.SerializedName

class MatchExpressModel {

    /**
     * match : 1
     * message : 以下订单商品物流单号一致，建议拆单，选择物流拆单避免纠纷：测试商品11
     */

    @SerializedName("match")
    var match: String? = null //是否匹配（1:匹配0:不匹配）

    @SerializedName("message")
    var message: String? = null //匹配描述信息
}
