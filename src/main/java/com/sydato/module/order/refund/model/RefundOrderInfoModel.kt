/*
 * Gson-mapped, Serializable model of a refund or return order. Refundable amounts, ship status and
 * a goods list are kept as nullable fields, and each goods item holds spec items. Each SpecItem
 * keeps a client-side refundNum counter, which addRefundNum and subRefundNum step up and down;
 * addRefundNum caps it at canRefundQuantity. GoodsItem turns its specs into display text:
 * spliceSelectSpec from the chosen refund counts, and spliceAllSpec from the refundable
 * quantities.
 */
package com.sydato.module.order.refund.model

import com.google.gson.annotations.SerializedName
import com.sydato.app.lib.toast.PPToast
import java.io.Serializable

/**
 * description: 退货/退款
 */
class RefundOrderInfoModel : Serializable {

    @SerializedName("canRefundAmount")
    val canRefundAmount: String? = null

    @SerializedName("canRefundGoodsAmount")
    val canRefundGoodsAmount: String? = null

    @SerializedName("canRefundShippingAmount")
    val canRefundShippingAmount: String? = null

    @SerializedName("goodsItemList")
    val goodsItemList: List<GoodsItem>? = null

    @SerializedName("orderId")
    val orderId: String? = null

    @SerializedName("orderShipStatus")
    val orderShipStatus: String? = null

    @SerializedName("returnId")
    val returnId: String? = null  //售后单ID


    /**
     * Returns true only when the status is exactly the string "20". A null status gives false.
     */
    fun isDelivered(): Boolean {
        return orderShipStatus != null && "20" == orderShipStatus
    }

    class GoodsItem : Serializable {

        @SerializedName("goodsId")
        val goodsId: String? = null

        @SerializedName("goodsImage")
        val goodsImage: String? = null

        @SerializedName("goodsName")
        val goodsName: String? = null

        @SerializedName("goodsSn")
        val goodsSn: String? = null

        @SerializedName("specItemList")
        val spec: List<SpecItem>? = null

        var imageList: ArrayList<String>? = null

        /**
         * Keeps the same list instance once it exists and copies the caller's images into it. This
         * replaces any earlier contents.
         */
        fun addImageAll(images: ArrayList<String>) {
            if (imageList == null) {
                imageList = ArrayList()
            }
            imageList?.clear()
            imageList?.addAll(images)
        }

        fun clearImageAll() {
            if (imageList == null) {
                imageList = ArrayList()
            }
            imageList?.clear()
        }

        /**
         * 已选择规格列表中所有商品
         */
        fun spliceSelectSpec(): StringBuilder {
            // Each spec with a nonzero refund count adds "name*count , ". For example, specs A=2,
            // B=0, C=1 build "A*2 , C*1 , ", and removing the last comma leaves "A*2 , C*1  ".
            val sb = StringBuilder()
            spec?.let {
                if (it.isNotEmpty()) {
                    val size = it.size
                    for (i in 0 until size) {
                        val itemSpec = it[i]
                        var countQuantity = itemSpec.getRefundNum()
                        val countInt = countQuantity.toInt()
                        if (countInt != 0) {
                            sb.append(itemSpec.specName + "*" + countInt)
                            sb.append(" , ")
                        }
                    }
                    //把逗号干掉
                    val lastCommaIndex = sb.lastIndexOf(",")
                    // The builder is non-empty only if some entry ended with " , ", so
                    // lastCommaIndex is valid here. When every count is zero, the empty builder is
                    // returned unchanged.
                    if (sb.isNotEmpty()) {
                        sb.deleteCharAt(lastCommaIndex)
                    }
                }
            }
            return sb
        }

        fun spliceAllSpec(): StringBuilder {
            // Lists each spec whose canRefundQuantity is neither null nor 0, using that quantity
            // rather than the chosen refund count.
            val sb = StringBuilder()
            spec?.let {
                if (it.isNotEmpty()) {
                    val size = it.size
                    for (i in 0 until size) {
                        val itemSpec = it[i]
                        //可退货的数量，库存
                        var countQuantity = itemSpec.canRefundQuantity
                        if (countQuantity != null && countQuantity != 0) {
                            sb.append(itemSpec.specName + "*" + countQuantity)
                            sb.append(" , ")
                            // The index counts every spec, including skipped ones. With five
                            // refundable specs, a newline follows the fourth entry (i=3), then the
                            // next one follows i=6.
                            if (i > 0 && i % 3 == 0) {
                                sb.append("\n")
                            }
                        }
                    }
                    //把逗号干掉
                    val lastCommaIndex = sb.lastIndexOf(",")
                    if (sb.isNotEmpty()) {
                        sb.deleteCharAt(lastCommaIndex)
                    }
                }
            }
            return sb
        }


    }

    class SpecItem : Serializable {

        @SerializedName("amount")
        val amount: String? = null

        @SerializedName("canRefundQuantity")
        val canRefundQuantity: Int? = null

        @SerializedName("goodsId")
        val goodsId: String? = null

        @SerializedName("goodsImage")
        val goodsImage: String? = null

        @SerializedName("goodsName")
        val goodsName: String? = null

        @SerializedName("goodsPrice")
        val goodsPrice: String? = null

        @SerializedName("price")
        val price: String? = null

        @SerializedName("quantity")
        val quantity: Int? = null

        @SerializedName("specId")
        val specId: String? = null

        @SerializedName("specName")
        val specName: String? = null

        /**
         * Stored as a string. Null and empty both mean that no quantity has been chosen.
         */
        private var refundNum: String? = null

        fun setRefundNum(refundnum: String?) {
            this.refundNum = refundnum
        }

        /**
         * Reports "0" for null or empty, so callers can always parse a number.
         */
        fun getRefundNum(): String {
            return if (refundNum.isNullOrEmpty()) {
                "0"
            } else {
                refundNum!!
            }
        }

        /**
         * Null or empty is first treated as "0". A count of 0 or less becomes "", so the field
         * reads as unset again. For example, "1" becomes "0", and "0" becomes "".
         */
        fun subRefundNum() {
            if (refundNum == null) {
                refundNum = "0"
            } else if (refundNum!!.isEmpty()) {
                refundNum = "0"
            }

            var countInt = refundNum!!.toInt()
            if (countInt <= 0) {
                //在不大于0的情况下，直接变为空
                refundNum = ""
            } else {
                refundNum = (--countInt)
                    .toString()
            }
        }

        /**
         * Null or empty is first treated as "0". With a cap of 2, "1" becomes "2", while "2" stays
         * "2" and shows a toast. A stored "5" is clamped down to "2". A null canRefundQuantity
         * means there is no upper limit.
         */
        fun addRefundNum() {
            if (refundNum == null) {
                refundNum = "0"
            } else if (refundNum!!.isEmpty()) {
                refundNum = "0"
            }

            var countInt = refundNum!!.toInt()
            canRefundQuantity?.let {
                if (countInt >= it) {
                    refundNum = it.toString()
                    PPToast.show("不能超过库存数量")
                    return
                }
            }
            refundNum = (++countInt)
                .toString()

        }
    }
}
