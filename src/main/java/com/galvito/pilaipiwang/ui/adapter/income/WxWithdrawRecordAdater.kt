/*
 * Shows withdrawal records as rows with remark, amount and time, plus a collapsible panel holding
 * the reason. Each record's imageDirectionType flag stores whether its panel is open. Tapping
 * ll_why flips that flag on the record and redraws the whole list. Binding reads the flag back to
 * choose the arrow icon and whether rl_error is visible.
 */
package com.galvito.pilaipiwang.ui.adapter.income

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.model.incom.WxWithdrawRecordBean

class WxWithdrawRecordAdater : BaseSingleAdapter<WxWithdrawRecordBean>(R.layout.item_wx_withdraw_record_layout){

    /**
     * These fields hold the views of whichever row was bound last. convert reassigns all of them
     * on every call, so they never refer to more than one row at a time.
     */
    lateinit var mPrice : TextView
    lateinit var mTitle : TextView
    lateinit var mTime : TextView
    lateinit var mWhy : LinearLayout
    lateinit var mDirection : ImageView
    lateinit var mErrorLayout : RelativeLayout
    lateinit var mErrorText : TextView

    /**
     * A null helper throws here, because every lookup uses !!.
     */
    override fun convert(helper: BaseViewHolder?, item: WxWithdrawRecordBean?) {
        mTitle = helper!!.getView<View>(R.id.tv_title) as TextView
        mPrice = helper!!.getView<View>(R.id.tv_price) as TextView
        mTime = helper!!.getView<View>(R.id.tv_time) as TextView
        mWhy = helper!!.getView<View>(R.id.ll_why) as LinearLayout
        mDirection = helper!!.getView<View>(R.id.iv_direction) as ImageView
        mErrorLayout = helper!!.getView<View>(R.id.rl_error) as RelativeLayout
        mErrorText = helper!!.getView<View>(R.id.tv_error_text) as TextView

        mTitle.setText(item?.remark)
        mPrice.setText(item?.amount)
        mTime.setText(item?.create_time)

        // A null or empty reason hides both the toggle and the panel. A non-empty reason fills
        // tv_error_text and shows both.
        if (TextUtils.isEmpty(item?.reason)){
            mErrorLayout.visibility = View.GONE
            mWhy.visibility = View.GONE
        }else{
            mErrorLayout.visibility = View.VISIBLE
            mErrorText.setText(item?.reason)
            mWhy.visibility = View.VISIBLE
        }

        // The record is stored as the tag so the click listener can reach it without capturing the
        // row's position.
        mWhy.setTag(item)
        // This block runs after the reason block, so rl_error's final visibility follows the flag.
        // A true flag gives the down arrow and an open panel. A null item throws at the !!.
        if (item?.imageDirectionType!!){
            mDirection.setImageResource(R.drawable.icon_why_down)
            mErrorLayout.visibility = View.VISIBLE
        }else{
            mDirection.setImageResource(R.drawable.icon_why_upward)
            mErrorLayout.visibility = View.GONE
        }
        mWhy.setOnClickListener {
            val bean = (it.getTag() as WxWithdrawRecordBean)
            bean.imageDirectionType = !bean.imageDirectionType
            // Rebinding every row reruns convert, which applies the flipped flag to the tapped
            // row.
            notifyDataSetChanged()
        }
    }

}
