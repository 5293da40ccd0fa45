/*
 * Builds the GET request for an order's after-sale return records, keyed by orderId and buyerId
 * and tagged with the type the response is parsed into.
 */
package com.sydato.app.biz.order.net

import com.google.gson.reflect.TypeToken
import com.sydato.app.biz.order.commonOrder.model.OrderRefundRecordModel
import com.sydato.app.lib.request.core.PPParamSet

object AfterSaleApi{
    @JvmStatic
    fun creatOrderDetailReturnRecord(orderId:String,buyerId:String):PPParamSet.Param{
        // The anonymous TypeToken subclass keeps the generic element type, which a plain class
        // literal would erase.
        val type = object :TypeToken<ArrayList<OrderRefundRecordModel?>>(){}.type
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/query/orderDetailReturnRecord",type)
        param.method(PPParamSet.Method.GET)
        param.put("orderId",orderId)
        param.put("buyerId",buyerId)
        return param
    }
}
