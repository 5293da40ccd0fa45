/*
 * Gson model of one package action button: a display name and a type code.
 */
package com.sydato.app.biz.order.unpack.model

import com.google.gson.annotations.SerializedName

class PackButtonModel {

    /**
     * buttonName : 手动填写物流
     * buttonType : 6
     */

    @SerializedName("buttonName")
    var buttonName: String? = null  //按钮名称

    /**
     * buttonType is a String while the OrderManager PACK_BTN constants are Int, so comparing them
     * needs a conversion.
     */
    @SerializedName("buttonType")
    var buttonType: String? = null //按钮类型(1:添加物流单号3:修改物流5:包裹发货（面单发货）6:手动填写物流)
}
