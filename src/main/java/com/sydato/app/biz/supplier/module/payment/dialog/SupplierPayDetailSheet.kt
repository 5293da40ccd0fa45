/*
 * Shows a read-only dialog with the details of one supplier payment record. The constructor binds
 * every view from the dialog layout. It sets the photo view to display only and gives it a click
 * handler that opens the tapped proof photo on a large-image page. It then fills the text fields
 * from the given model. A null model leaves every view as the layout defines it.
 */
package com.sydato.app.biz.supplier.module.payment.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.biz.base.widget.PPPhotoSelectView
import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.module.payment.model.SupplierPaymentModel
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.utils.DateUtils

import java.util.Date

/**
 * Description: 查看支付详情弹窗
 */
class SupplierPayDetailSheet(context: Context, mDetailInfo: SupplierPaymentModel?) : PPDialog(context, R.layout.dialog_supplier_pay_detail_layout, true) {

    private lateinit var mPayAmountTv: TextView

    private lateinit var mCreateTimeTv: TextView

    private lateinit var mOperateNameTv: TextView

    private lateinit var mPaymentTypeTv: TextView

    private lateinit var mPayProorContainer: View

    private lateinit var mPhotoSelectView: PPPhotoSelectView

    private lateinit var mRemarkTv: TextView

    init {
        // 绑定视图
        mPayAmountTv = findViewById(R.id.tv_pay_amount)
        mCreateTimeTv = findViewById(R.id.tv_create_time)
        mOperateNameTv = findViewById(R.id.tv_operate_name)
        mPaymentTypeTv = findViewById(R.id.tv_pay_type)
        mPayProorContainer = findViewById(R.id.ll_payproor_container)
        mPhotoSelectView = findViewById(R.id.photo_select_view)
        mRemarkTv = findViewById(R.id.tv_remark)

        mPhotoSelectView.setEditStatus(false)
        mPhotoSelectView.setOnPhotoClickListener(object : PPPhotoSelectView.OnPhotoClickListener {
            override fun onClick(position: Int) {
                mPhotoSelectView.let {
                    val photoList = it.getData()
                    // The route opens only when the view holds at least one photo. The whole list
                    // and the tapped index are passed, so the large-image page can start at that
                    // photo.
                    if (photoList.isNullOrEmpty().not()) {
                        ARouter.getInstance()
                            .build("/goods/bigImage")
                            .withStringArrayList("photoList", photoList)
                            .withInt("position", position)
                            .navigation()
                    }
                }
            }
        })

        mDetailInfo?.let {

            mPayAmountTv.text = it.displayAmount ?: "-"

            // A missing or non-positive timestamp, such as 0, gives an empty string and nothing is
            // formatted. A positive value is read by Date as epoch milliseconds.
            val createTimeStr = if (it.createTime != null && it.createTime!! > 0) {
                DateUtils.dateToString(Date(it.createTime!!), "yyyy-MM-dd HH:mm:ss")
            } else {
                ""
            }
            mCreateTimeTv.text = createTimeStr

            mOperateNameTv.text = it.operatorName ?:""

            mPaymentTypeTv.text = it.paymentString ?:""

            // With no proof photos the whole proof section is hidden. Otherwise the section is
            // made visible and filled with the proof list.
            if (it.paymentProof.isNullOrEmpty()) {
                mPayProorContainer.visibility = View.GONE
            } else {
                mPayProorContainer.visibility = View.VISIBLE
                mPhotoSelectView.setNewData(it.paymentProof)
            }

            // An empty or null remark shows the placeholder text, so the field is never left
            // blank.
            mRemarkTv.text = if (it.remark.isNullOrEmpty()) "无" else it.remark
        }
    }

}
