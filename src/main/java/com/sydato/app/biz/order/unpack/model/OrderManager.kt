/*
 * Shared order-package helpers and constants. Two mappers turn a ship status code into a color
 * resource and a label. matchSameExpress asks the server whether the given ids share a logistics
 * number, and when they do it asks the user before continuing. The constants name extras, user
 * types, logistics kinds and package button types.
 */
package com.sydato.app.biz.order.unpack.model

import android.content.Context

import com.sydato.app.biz.order.R
import com.sydato.app.biz.order.unpack.net.OrderApi
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder

import kotlin.jvm.JvmStatic

object OrderManager {


    /**
     * Unknown or null statuses get the same color as "30"; for example "-1" maps to color_FF682F.
     */
    fun getPackageShipStatusColor(shipStatus: String?): Int =
        when (shipStatus) {
            "10" -> R.color.text_color_999999
            "20" -> R.color.color_FC944D
            "30" -> R.color.color_FF682F
            else -> R.color.color_FF682F
        }

    /**
     * Unlike the color mapping, an unknown or null status yields an empty label.
     */
    fun getPackageShipStatus(shipStatus: String?): String =
        when (shipStatus) {
            "10" -> "已取消"
            "20" -> "待发货"
            "30" -> "已发货"
            else -> ""
        }


    @JvmStatic
    fun matchSameExpress(context: Context, ordersId: ArrayList<String>?, isOrder: Boolean, callback: MatchSameExpressCallback) {
        val param = if (isOrder) {
            OrderApi.createMatchSameExpressPackage(ordersId)
        } else {
            OrderApi.createMatchSameExpressOrder(ordersId)
        }


        // A new PPRequest is made for each call and is not kept.
        PPRequest().excute(PPParamSet(param)) { response ->
            if (response.hasException()) {
                // On a request exception the toast is the only outcome; callback.onNext is not
                // called, so the caller's next step does not run.
                PPToast.show(response.headExceptionMsg)
            } else {
                val data = response.getData(param.tag) as MatchExpressModel?
                if (data != null && data.match == "1") {
                    val builder = PPDialog.MessageBuilder(context)
                        .setTitle("提示")
                        .setMessage(data.message)
                        .setLeftBtn("取消")
                        .setRightBtn("确认")
                        .setOnClickListener(object : MessageDialogBuilder.OnClickListener {
                            override fun onClick(dialog: PPDialog, text: String) {
                                // onNext runs only when the clicked text equals the right button's
                                // label; any other button gives no callback.
                                if ("确认" == text) {
                                    callback.onNext()
                                }
                            }
                        })
                    builder.show()
                } else {
                    callback.onNext()
                }
            }
        }
    }

    /**
     * A single continuation, called once the flow may go on.
     */
    interface MatchSameExpressCallback {
        fun onNext()
    }

    //传给单笔订单发货页的数据
    const val SEND_SIGNAL_ORDER_IDS = "order_ids"
    const val SEND_SIGNAL_INVOICE_CODE = "invoiceCode"
    const val SEND_SIGNAL_INVOICE_NAME = "invoiceName"
    const val SEND_SIGNAL_INVOICE_NO = "invoiceNo"
    const val SEND_SIGNAL_INVOICE_IMAGE = "invoice_image"
    const val SEND_SIGNAL_INVOICE_ID = "invoice_id"

    const val USER_TYPE_IS_SELLER = "isSeller"

    /**
     * Int user types; OrderPackInfoContract.loadPackData checks only USER_TYPE_BUYER and treats
     * everything else as seller.
     */
    const val USER_TYPE_BUYER = 0
    const val USER_TYPE_SELLER = 1

    /**
     * String keys, separate from the Int user type values above.
     */
    const val USER_TYPE = "user_type"
    const val LOGISTICS_TYPE = "logistics_type"
    const val PACKAGE_ID = "package_id"
    const val ORDER_ID = "order_id"
    const val RETURN_ID = "return_id"
    const val BUSINESS_ID = "businessId"

    /**
     * Logistics kinds are strings, so compare them as strings, not numbers.
     */
    const val LOGISTICS_NORMAL = "1"  // 正常物流信息
    const val LOGISTICS_REFUND = "2" //退款退货物流信息
    const val LOGISTICS_PACKAGE = "3" //留包物流信息

    //包裹操作按钮类型
    const val PACK_BTN_CHANGE_EXPRESS = 3   //修改物流
    const val PACK_BTN_CLEAN_EXPRESS = 4    //清除物流
    const val PACK_BTN_DELIVERY = 5         //包裹发货（面单发货）
    const val PACK_BTN_MANUAL_DELIVERY = 6  //手动填写物流
}
