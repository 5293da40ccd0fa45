/*
 * Binds one package card per OrderPackModel: numbered title, shipping status and colour, courier
 * line, nested goods list, action buttons and collapse state. Each bind builds a new goods adapter
 * and rebuilds the buttons, so nothing from a recycled row carries over. Button taps go to
 * OrderPackInfoActivity.onHandleEvent, while header and trace-link taps go through the base
 * adapter's child-click listener. Collapsed cards are those whose adapter position is in a list
 * held by the caller.
 */
package com.sydato.app.biz.order.unpack.ui.adapter

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.app.biz.order.R
import com.sydato.app.biz.order.unpack.model.OrderManager
import com.sydato.app.biz.order.unpack.model.OrderPackModel
import com.sydato.app.biz.order.unpack.ui.OrderPackInfoActivity
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil

/**
 * 包裹列表adapter
 */
class OrderPackAdapter(closeItemList: ArrayList<Int>) : PPBaseAdapter<OrderPackModel>(R.layout.item_order_pack) {

    //关闭的item集合
    private var mCloseItemList: ArrayList<Int> = arrayListOf()

    init {
        // Holds the caller's list itself, not a copy, so positions the caller adds or removes take
        // effect on the next bind.
        mCloseItemList = closeItemList
    }

    override fun convert(holder: PPBaseViewHolder, item: OrderPackModel) {
        val clPackInfo = holder.getView<ConstraintLayout>(R.id.clPackInfo)
        val rvPackGoods = holder.getView<RecyclerView>(R.id.rvPackGoods)
        val ivPackCloseState = holder.getView<ImageView>(R.id.ivPackCloseState)
        val llPackBtn = holder.getView<LinearLayout>(R.id.llPackBtn)
        val tvPackState = holder.getView<TextView>(R.id.tvPackState)
        val adapter = OrderPackGoodsAdapter()

        // The title is 1-based: the card at adapter position 0 reads 包裹1.
        holder.setText(R.id.tvPackName, "包裹${holder.adapterPosition + 1}")
        tvPackState.text = OrderManager.getPackageShipStatus(item.shipStatus)
        tvPackState.setTextColor(ContextCompat.getColor(mContext, OrderManager.getPackageShipStatusColor(item.shipStatus)))
        rvPackGoods.layoutManager = LinearLayoutManager(mContext)
        rvPackGoods.adapter = adapter

        rvPackGoods.isFocusableInTouchMode = false
        rvPackGoods.requestFocus()

        // 物流信息(快递名称和快递单号 or 一 一 )
        if (item.expressCode.isNullOrBlank() && item.expressName.isNullOrBlank()) {
            // The trace link and the "— —" placeholder depend only on both courier code and name
            // being blank. Otherwise the text joins expressName and invoiceNo, and a null field
            // prints as "null".
            holder.setGone(R.id.tvExPressTrace, false)
            holder.setText(R.id.tvExPressInfo, "— —")
        } else {
            holder.setGone(R.id.tvExPressTrace, true)
            holder.setText(R.id.tvExPressInfo, "${item.expressName} ${item.invoiceNo}")
        }

        //包裹里面的商品信息
        val goodsInfoList = item.goodsInfoList
        // With no goods, the new adapter simply gets no rows.
        if (!goodsInfoList.isNullOrEmpty()) {
            adapter.setNewData(goodsInfoList)
        }

        //状态按钮
        llPackBtn.removeAllViews()
        // toMutableList copies, so reversing does not reorder the model's own list. removeAllViews
        // above is what stops buttons from a recycled row piling up.
        val buttonInfoList = item.buttonInfoList?.toMutableList()
        if (!buttonInfoList.isNullOrEmpty()) {
            // Buttons are laid out in reverse: server order A, B, C is added as C, B, A.
            buttonInfoList.reverse()
            llPackBtn.visibility = View.VISIBLE

            for (i in 0 until buttonInfoList.size) {
                val btn = PUIRoundTextView(mContext)
                btn.text = buttonInfoList[i].buttonName
                btn.setTextSize(14f)
                // Types "5" and "6" get the orange border and text, and every other type is grey.
                if (buttonInfoList[i].buttonType == "5" || buttonInfoList[i].buttonType == "6") {
                    btn.setBorderColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                    btn.setBorderWidth(1)
                    btn.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                } else {
                    btn.setBorderColor(ContextCompat.getColor(mContext, R.color.color_666666))
                    btn.setBorderWidth(1)
                    btn.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                }
                // The listener captures this index into the reversed copy. With any other host
                // context the tap does nothing.
                btn.setOnClickListener {
                    if (mContext is OrderPackInfoActivity) {
                        (mContext as OrderPackInfoActivity).onHandleEvent(buttonInfoList[i].buttonType, item)
                    }
                }
                //设置按钮宽高，右边距为10，文字居中

                val width = DeviceUtil.dipToPx(mContext, 76f)
                val height = DeviceUtil.dipToPx(mContext, 36f)

                val llp = LinearLayout.LayoutParams(width, height)
                llp.setMargins(0, 0, DeviceUtil.dipToPx(mContext, 10f), 0)
                btn.gravity = Gravity.CENTER
                btn.layoutParams = llp

                llPackBtn.addView(btn)
            }

        } else {
            llPackBtn.visibility = View.GONE
        }

        //如果关闭的包裹集合里面包括了当前position，则设置关闭（隐藏）
        val isClosed = mCloseItemList.contains(holder.adapterPosition)

        // Collapsed cards hide the info block and show a down arrow, and expanded ones show an up
        // arrow.
        if (isClosed) {
            clPackInfo.visibility = View.GONE
            ivPackCloseState.setImageResource(R.drawable.ic_arrow_down_gray)
        } else {
            clPackInfo.visibility = View.VISIBLE
            ivPackCloseState.setImageResource(R.drawable.ic_arrow_up_gray)
        }

        //包裹头部展开/收起、查看物流的点击事件
        holder.addOnClickListener(R.id.clPackTopView, R.id.tvExPressTrace)
    }

}
