/*
 * Binds one order record to a list row. It copies the order number, package name and amount as
 * given, and turns the numeric payment method and payment status into fixed Chinese labels. It
 * also formats three timestamps as year, month, day and hour:minute. The payment status further
 * decides whether the begin and end time captions are shown, so the row layout follows the
 * record's state. Every view lookup and field read is null-safe, so a null holder or item just
 * skips the assignments.
 */
package com.sydato.module.factory.management.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.app.lib.utils.DateUtils
import com.sydato.module.factory.management.model.OrderRecordBean
import java.util.Date

class FactoryOrderRecordAdapter :
    BaseSingleAdapter<OrderRecordBean>(R.layout.item_factory_order_record_layout) {
    /**
     * Codes outside the handled values set nothing, so the affected view keeps whatever this
     * recycled row was last given.
     */
    override fun convert(helper: BaseViewHolder?, item: OrderRecordBean?) {
        helper?.getView<TextView>(R.id.tv_packageOrderSn)?.text = item?.packageOrderSn
        helper?.getView<TextView>(R.id.tv_packageName)?.text = item?.packageName
        helper?.getView<TextView>(R.id.tv_payAmount)?.text = item?.payAmount
        when (item?.payCode) {
            0 -> helper?.getView<TextView>(R.id.tv_payCode)?.text = "未知"
            1 -> helper?.getView<TextView>(R.id.tv_payCode)?.text = "微信"
            2 -> helper?.getView<TextView>(R.id.tv_payCode)?.text = "支付宝"
            3 -> helper?.getView<TextView>(R.id.tv_payCode)?.text = "银行转账"
        }
        when (item?.payStatus) {
            // Only a pending payment (status 0) shows the begin and end time captions; statuses 1
            // to 3 hide both.
            0 -> {
                helper?.getView<TextView>(R.id.tv_payType)?.text = "待支付"
                helper?.getView<TextView>(R.id.tv_view_packageBeginTime)?.visibility = View.VISIBLE
                helper?.getView<TextView>(R.id.tv_view_packageEndTime)?.visibility = View.VISIBLE
            }
            1 -> {
                helper?.getView<TextView>(R.id.tv_payType)?.text = "支付成功"
                helper?.getView<TextView>(R.id.tv_view_packageBeginTime)?.visibility = View.GONE
                helper?.getView<TextView>(R.id.tv_view_packageEndTime)?.visibility = View.GONE
            }
            2 -> {
                helper?.getView<TextView>(R.id.tv_payType)?.text = "已取消"
                helper?.getView<TextView>(R.id.tv_view_packageBeginTime)?.visibility = View.GONE
                helper?.getView<TextView>(R.id.tv_view_packageEndTime)?.visibility = View.GONE
            }
            3 -> {
                helper?.getView<TextView>(R.id.tv_payType)?.text = "已退款"
                helper?.getView<TextView>(R.id.tv_view_packageBeginTime)?.visibility = View.GONE
                helper?.getView<TextView>(R.id.tv_view_packageEndTime)?.visibility = View.GONE
            }
        }
        helper?.getView<TextView>(R.id.tv_createTime)?.text =
            DateUtils.dateToString(item?.createTime?.let { Date(it) }, "yyyy年MM月dd日 HH:mm")
        helper?.getView<TextView>(R.id.tv_packageBeginTime)?.text =
            DateUtils.dateToString(item?.packageBeginTime?.let { Date(it) }, "yyyy年MM月dd日 HH:mm")
        helper?.getView<TextView>(R.id.tv_packageEndTime)?.text =
            DateUtils.dateToString(item?.packageEndTime?.let { Date(it) }, "yyyy年MM月dd日 HH:mm")
    }

}
