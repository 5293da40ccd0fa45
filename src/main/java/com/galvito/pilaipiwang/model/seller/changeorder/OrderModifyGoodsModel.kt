/*
 * Gson-mapped, serializable model of an order's goods for changing what was ordered. Each goods
 * item carries the specs already in the order and the specs that can be added. modifySpecList
 * gives a separate, editable list built from copies of the order specs, so editing its items
 * leaves the orderSpecList items unchanged. specGoodsCount totals the ordered quantities once.
 */
package com.galvito.pilaipiwang.model.seller.changeorder

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OrderModifyGoodsModel : Serializable {
    @SerializedName("orderId")
    var orderId: String? = null
    @SerializedName("orderGoodsList")
    private var orderGoodsList: List<ModifyGoodsItem?>? = null

    fun getOrderGoodsList(): List<ModifyGoodsItem?>? {
        return orderGoodsList
    }

    fun setOrderGoodsList(orderGoodsList: List<ModifyGoodsItem?>?) {
        this.orderGoodsList = orderGoodsList
    }

    class ModifyGoodsItem : Serializable {
        @SerializedName("goodsId")
        var goodsId: String? = null
        @SerializedName("goodsImage")
        var goodsImage: String? = null
        @SerializedName("goodsSn")
        var goodsSn: String? = null
        @SerializedName("goodsName")
        var goodsName: String? = null
        @SerializedName("canAddSpecList") //可以添加的规格
        var canAddSpecList: ArrayList<ModifySpecItem>? = null

        @SerializedName("orderSpecList")
        var orderSpecList: ArrayList<ModifySpecItem>? = null
        @SerializedName("goodsPrice")
        var goodsPrice: Long? = null

        // Built on first access from copies of the order specs
        var modifySpecList: ArrayList<ModifySpecItem>? = null
            get() {
                // On first read, the list is created. It stays empty if orderSpecList is null.
                // Setting the property to null makes the next read rebuild it from orderSpecList.
                if (field == null) {
                    field = ArrayList()
                    if (orderSpecList != null) {
                        for (specItem in orderSpecList!!) {
                            // This reads the property through its getter, which now returns the
                            // new list, so each copy is added to it.
                            modifySpecList!!.add(specItem.copy())
                        }
                    }
                }
                return field
            }

        /**
         * Computed only on first read, so later changes to orderSpecList or its quantities are not
         * reflected. A null quantity counts as 0; for example, quantities 2, null and 3 give 5.
         */
        val specGoodsCount by lazy {
            
            var num = 0
            if(orderSpecList != null){
                for (item in orderSpecList!!){
                    num += item.quantity ?: 0
                }
            }
            num
        }
    }

    class ModifySpecItem : Serializable,Cloneable {
        public override fun clone(): Any {
            return super.clone()
        }
        /**
         * Builds a new instance holding the same three field values, so the copy can be edited
         * without changing the source item.
         */
        fun copy(): ModifySpecItem {
            val specItem=  ModifySpecItem()
            specItem.specId=specId
            specItem.specName = specName
            specItem.quantity = quantity
            return specItem
        }

        @SerializedName("specId")
        var specId: String? = null
        @SerializedName("specName")
        var specName: String? = null
        @SerializedName("quantity")
        var quantity: Int? = null

    }
}
