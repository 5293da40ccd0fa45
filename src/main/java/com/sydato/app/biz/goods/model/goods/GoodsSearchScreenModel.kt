/*
 * Gson models for a search filter screen, where each filter group holds its selectable sub-items
 * in itemList. Both the group and its sub-items extend IGoodsSearchScreenModel, so one mixed list
 * can hold both kinds. itemType tells them apart: TYPE_MULTIPLE for a group, TYPE_SINGLE for a
 * sub-item.
 */
package com.sydato.app.biz.goods.model.goods

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GoodsSearchScreenModel : IGoodsSearchScreenModel(), Serializable {

    @SerializedName("configName")
    var configName: String? = null
    @SerializedName("itemList")
    var itemList: ArrayList<ScreenSubList>? = null
    @SerializedName("configType")
    var configType: Int? = null
    @SerializedName("multiSelect")
    var multiSelect: Boolean? = null
    @SerializedName("styleType")
    var styleType: Int? = null
    @SerializedName("display")
    var display: Boolean = true
    /**
     * No SerializedName here, so Gson maps this flag by its own field name. It starts false.
     */
    var isClick: Boolean = false

    override val itemType: Int
        get() {
            return TYPE_MULTIPLE
        }


    /*等级值*/
    class ScreenSubList : IGoodsSearchScreenModel(), Serializable {
        /*类型*/
        @SerializedName("formName")
        var formName: String? = null
        /*
            选中
        */
        @SerializedName("selected")
        var isSelect: Boolean = false
        @SerializedName("itemId")
        var itemId: String? = null
        /*标签*/
        @SerializedName("itemName")
        var itemName: String? = null
        /*价格范围数值*/
        @SerializedName("itemValue")
        var itemValue: String? = null
        /**
         * Stays true when the JSON has no "display" key.
         */
        @SerializedName("display")
        var display: Boolean = true

        override val itemType: Int
            get() {
                return TYPE_SINGLE
            }
    }
}
