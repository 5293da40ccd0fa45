/*
 * Shows a bottom-positioned dialog that lists a shop's business details as label and value rows.
 * The rows are built in code, one per FactoryShowBean, and appended to the layout's content
 * container during construction, so the list is fixed once the dialog exists. The close icon
 * dismisses the dialog through PPSafeDialogUtils and reports the click to the Sensors analytics
 * helper.
 */
package com.sydato.module.factory.home.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.biz.ad.R
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.module.factory.home.model.FactoryShowBean
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 店铺经营信息-底部弹框弹窗
 */
internal class FactoryBusinessBtmSheet(context: Context, data: List<FactoryShowBean>?) :
    BaseDialog(context, com.galvito.pilaipiwang.R.style.myDialogTheme2) {

    /**
     * These lookups run while the object is being constructed, so they rely on the layout named by
     * getContentView already being in place at that point.
     */
    private var mTitleTv: TextView? = findViewById(R.id.tv_title)
    private var mContentContainerLl: LinearLayout? = findViewById(com.galvito.pilaipiwang.R.id.ll_content_container)

    init {
        findViewById<View>(com.sydato.app.biz.live.R.id.iv_close).setOnClickListener { view ->
            PPSafeDialogUtils.dismissDialogSafely(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // A null or empty list adds no rows and leaves the container empty.
        data?.forEach {
            val cellView = generateCellShowView(it.name, it.showValue)
            mContentContainerLl!!.addView(cellView)
        }
    }

    /**
     * Builds one horizontal row with a grey label on the left and a darker value on the right;
     * null text becomes an empty string so the row still keeps its height.
     */
    private fun generateCellShowView(title: String?, content: String?): View {
        val ll = LinearLayout(context)
        ll.orientation = LinearLayout.HORIZONTAL
        ll.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        ll.setPadding(DeviceUtil.dipToPx(context, 14f), DeviceUtil.dipToPx(context, 5f),
                DeviceUtil.dipToPx(context, 14f), DeviceUtil.dipToPx(context, 5f))
        val titleTv = TextView(context)
        titleTv.text = title ?: ""
        titleTv.textSize = 14f
        titleTv.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_666666))
        // The zero widths with weights 1 and 2 split the row in a 1:2 ratio: on a 300px-wide row
        // after padding, the label gets 100px and the value 200px, whatever the text lengths.
        val titleLp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
        titleLp.weight = 1f
        ll.addView(titleTv, titleLp)

        val contentTv = TextView(context)
        contentTv.text = content ?: ""
        contentTv.textSize = 14f
        contentTv.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_333333))
        val contentLp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
        contentLp.weight = 2f
        ll.addView(contentTv, contentLp)

        return ll;
    }

    override fun getContentView(viewType: Int): Int {
        return com.galvito.pilaipiwang.R.layout.dialog_factory_business_info_layout
    }

    override fun isBottomShow(): Boolean {
        return true
    }

}
