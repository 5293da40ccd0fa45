/*
 * Binds each arbitration order row, picking the state text, colors, the second button and an
 * optional reply countdown from the string that ArbitrationOrderManager.getOrderState returns and
 * from mUserType. convert first resets colors, hides tvBtn2 and tvOrderDesc and cancels the
 * holder's previous timer, so a recycled row keeps no settings from the order it showed before.
 * Each state branch then turns on only what it needs. Each new countdown is stored on the holder
 * and also in countDownMap, which cancelAllTimers walks. The goods area then shows item.goodsList
 * with a summed refund, a single built entry for returnType 8, or nothing.
 */
package com.galvito.pilaipiwang.ui.adapter.arbitration

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.arbitration.ArbitrationOrderGoodsData
import com.galvito.pilaipiwang.model.arbitration.ArbitrationOrderModel
import com.galvito.pilaipiwang.ui.adapter.BaseCountDownViewHolder
import com.galvito.pilaipiwang.util.arbitration.ArbitrationOrderManager
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.app.lib.utils.StringUtil

/**
 * 仲裁订单列表（根据身份区分不同状态的展示）
 */
class ArbitrationOrderListAdapter(data: List<ArbitrationOrderModel>?, private val mUserType: Int) :
    BaseQuickAdapter<ArbitrationOrderModel, BaseCountDownViewHolder>(R.layout.item_arbitration_order_list, data) {

    // 定时器map
    private val countDownMap = SparseArray<CountDownTimer>()

    /**
     * Cancels every timer stored in countDownMap. Entries are not removed, so a later call cancels
     * the same timers again. Cancelling a CountDownTimer that has already finished or been
     * cancelled does nothing.
     */
    fun cancelAllTimers() {
        for (i in 0 until countDownMap.size()) {
            // Reads the value by key rather than by index, which gives the same entry. The value
            // can be null because put may store a null helper?.countDownTimer, and the safe call
            // skips it.
            countDownMap[countDownMap.keyAt(i)]?.cancel()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseCountDownViewHolder?, item: ArbitrationOrderModel?) {
        // All views are fetched through helper?. If helper is null, every view write below is
        // skipped, but item!! further down still throws on a null item.
        val tvOrderState = helper?.getView<TextView>(R.id.tv_order_state)
        val tvOrderDesc = helper?.getView<TextView>(R.id.tv_order_desc)
        val tvBtn1 = helper?.getView<PUIRoundTextView>(R.id.tv_btn1)
        val tvBtn2 = helper?.getView<PUIRoundTextView>(R.id.tv_btn2)
        val rvGoods = helper?.getView<RecyclerView>(R.id.rv_goods)
        val tvOrderAmount = helper?.getView<TextView>(R.id.tv_order_amount)
        val tvOrderInfo = helper?.getView<TextView>(R.id.tv_order_info)
        val tvStoreName = helper?.getView<TextView>(R.id.tv_store_name)
        val ivStoreLogo = helper?.getView<ImageView>(R.id.iv_store_logo)
        val tvOrderNum = helper?.getView<TextView>(R.id.tv_order_num)

        // 恢复初始颜色
        tvOrderState?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
        // Colors are reset on every bind because only some branches set red. Without this reset, a
        // recycled row would keep red text from an earlier order.
        tvOrderDesc?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))

        // 统一隐藏按钮和终止回复状态框
        tvBtn2?.visibility = View.GONE
        // tvBtn1 is never changed in convert, so its text and visibility come from the layout.
        // Only tvBtn2 and tvOrderDesc are switched per state.
        tvOrderDesc?.visibility = View.GONE

        // 取消定时器
        helper?.countDownTimer?.cancel()

        // Clicks on both buttons, the row container and the order number are all reported to the
        // adapter's item child click listener.
        helper?.addOnClickListener(R.id.tv_btn1, R.id.tv_btn2, R.id.cl_arbitration_order, R.id.tv_order_num)

        // 根据身份展示不同UI
        if (mUserType == 0) {
            // User type 0 shows the store name and store logo. Any other value falls to the else
            // branch. The state branches below handle only 0 and 1, so other values get just the
            // reset defaults.
            tvStoreName?.text = item?.storeName
            ivStoreLogo?.setImageResource(R.drawable.icon_store_logo_small)
        } else {
            tvStoreName?.text = item?.userName
            ivStoreLogo?.setImageResource(R.drawable.icon_user_logo_small)
        }

        tvOrderNum?.text = "订单编号：${item?.orderSn}"
        // The rest of the binding depends on this state string matching one of the literal cases
        // below. A string that matches none of them sets no state text and no button.
        val orderState =
            ArbitrationOrderManager.getOrderState(item!!.status, item.lastContactStatus, item.handleResult)

        when (orderState) {
            "等待买家处理" -> {
                tvOrderState?.text = "等待买家处理"
                when (mUserType) {
                    0 -> {
                        tvOrderState?.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF2727))
                        tvOrderDesc?.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF2727))

                        // In the three pending states, tvBtn2 shows "撤销介入" for type 0 when
                        // isBuyerApply is true, and for type 1 when it is false.
                        if (item.isBuyerApply) {
                            tvBtn2?.visibility = View.VISIBLE
                            tvBtn2?.text = "撤销介入"
                        } else {
                            tvBtn2?.visibility = View.GONE
                        }

                        // 卖家回复后买家的定时器倒计时（待我处理）
                        val countDownInfo = item.countDownInfo
                        // 回复超时
                        if (item.lastContactStatus == 500) {
                            // lastContactStatus 500 is checked before any countdown info, so the
                            // timeout text wins even when countDownInfo is present.
                            tvOrderDesc?.visibility = View.GONE
                            tvOrderState?.text = "超时不能回复"
                            helper?.countDownTimer?.cancel()
                        } else {
                            // 判断当前是否拥有回复权限，0否1是(如果null的话则表示不能回复)
                            if (countDownInfo != null && countDownInfo.isPossess == 1) {
                                // The remaining time is countDown (seconds) minus the time elapsed
                                // since dataTime. For example, countDown 3600 with dataTime 10,000
                                // ms before now gives 3,600,000 − 10,000 = 3,590,000 ms.
                                val currentTimeMillis = System.currentTimeMillis()

                                // 差值=当前时间 - 缓存时间（dataTime表示缓存数据返回的当前日期）
                                val distance = currentTimeMillis - item.dataTime
                                val countDownTimes = countDownInfo.countDown * 1000 - distance
                                // Zero or negative remaining time goes straight to the timeout
                                // text, and no timer is created.
                                if (countDownTimes > 0) {
                                    // The timer ticks once per second. It is stored on the holder
                                    // so that the next bind of this holder cancels it at the top
                                    // of convert before a new one is made.
                                    helper?.countDownTimer = object : CountDownTimer(countDownTimes, 1000) {
                                        @SuppressLint("SetTextI18n")
                                        override fun onTick(millisUntilFinished: Long) {
                                            // The first onTick fires right after start(), so the
                                            // remaining time appears almost at once. onTick also
                                            // makes the description visible, because the reset hid
                                            // it.
                                            tvOrderDesc?.text = "还剩%s".format(
                                                StringUtil.formatLongToTimeStr(millisUntilFinished)
                                            )
                                            tvOrderDesc?.visibility = View.VISIBLE
                                        }

                                        // On expiry the description is hidden and the state text
                                        // becomes the timeout message. This matches what the
                                        // non-positive branch shows when the time has already run
                                        // out at bind time.
                                        override fun onFinish() {
                                            tvOrderDesc?.visibility = View.GONE
                                            tvOrderState?.text = "超时不能回复"
                                        }
                                    }.start()
                                    // The key is the hash code of the holder's description view,
                                    // so rebinding the same holder overwrites its own entry. If
                                    // tvOrderDesc is null, the key is 0.
                                    countDownMap.put(tvOrderDesc?.hashCode() ?: 0, helper?.countDownTimer)
                                } else {
                                    tvOrderDesc?.visibility = View.GONE
                                    tvOrderState?.text = "超时不能回复"
                                }
                            } else {
                                // With no reply permission, or a null countDownInfo, no timer is
                                // made. The description stays hidden from the reset.
                                helper?.countDownTimer?.cancel()
                            }
                        }
                    }
                    // Type 1 sees this state in black text with no countdown. The description is
                    // hidden again here, even though the reset already hid it.
                    1 -> {
                        tvOrderState?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                        tvOrderDesc?.visibility = View.GONE
                        tvOrderDesc?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))

                        if (item.isBuyerApply) {
                            tvBtn2?.visibility = View.GONE
                        } else {
                            tvBtn2?.visibility = View.VISIBLE
                            tvBtn2?.text = "撤销介入"
                        }
                    }
                }
            }
            "等待卖家处理" -> {
                // This mirrors the buyer-pending branch with the roles swapped: type 1 gets red
                // text and the countdown, and the timeout check uses 600.
                tvOrderState?.text = "等待卖家处理"
                when (mUserType) {
                    0 -> {
                        tvOrderState?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                        tvOrderDesc?.visibility = View.GONE
                        tvOrderDesc?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))

                        if (item.isBuyerApply) {
                            tvBtn2?.visibility = View.VISIBLE
                            tvBtn2?.text = "撤销介入"
                        } else {
                            tvBtn2?.visibility = View.GONE
                        }
                    }
                    1 -> {
                        tvOrderState?.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF2727))
                        tvOrderDesc?.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF2727))

                        if (item.isBuyerApply) {
                            tvBtn2?.visibility = View.GONE
                        } else {
                            tvBtn2?.visibility = View.VISIBLE
                            tvBtn2?.text = "撤销介入"
                        }
                        // 买家回复后卖家的定时器倒计时（待我处理）
                        val countDownInfo = item.countDownInfo
                        // 回复超时
                        if (item.lastContactStatus == 600) {
                            // lastContactStatus 600 takes precedence over countDownInfo, just as
                            // 500 does in the branch above.
                            tvOrderDesc?.visibility = View.GONE
                            tvOrderState?.text = "超时不能回复"
                            helper?.countDownTimer?.cancel()
                        } else {
                            // 判断当前是否拥有回复权限，0否1是(如果null的话则表示不能回复)
                            if (countDownInfo != null && countDownInfo.isPossess == 1) {
                                val currentTimeMillis = System.currentTimeMillis()

                                // 差值=当前时间 - 缓存时间（dataTime表示缓存数据返回的当前日期）
                                val distance = currentTimeMillis - item.dataTime
                                // The same elapsed-time calculation as in the buyer-pending
                                // branch, with countDown in seconds and dataTime in epoch
                                // milliseconds.
                                val countDownTimes = countDownInfo.countDown * 1000 - distance
                                if (countDownTimes > 0) {
                                    helper?.countDownTimer = object : CountDownTimer(countDownTimes, 1000) {
                                        @SuppressLint("SetTextI18n")
                                        override fun onTick(millisUntilFinished: Long) {
                                            // In this timer the view is made visible before the
                                            // text is set. The order has no effect on what the
                                            // user sees.
                                            tvOrderDesc?.visibility = View.VISIBLE
                                            tvOrderDesc?.text = "还剩%s".format(
                                                StringUtil.formatLongToTimeStr(millisUntilFinished)
                                            )
                                        }

                                        override fun onFinish() {
                                            tvOrderDesc?.visibility = View.GONE
                                            tvOrderState?.text = "超时不能回复"
                                        }
                                    }.start()
                                    // The key and overwrite rule are the same as for the
                                    // buyer-pending timer, so each description view holds at most
                                    // one registered timer.
                                    countDownMap.put(tvOrderDesc?.hashCode() ?: 0, helper?.countDownTimer)
                                } else {
                                    tvOrderDesc?.visibility = View.GONE
                                    tvOrderState?.text = "超时不能回复"
                                }
                            } else {
                                // No permission or no countdown info, so the row stays without a
                                // description.
                                helper?.countDownTimer?.cancel()
                            }
                        }
                    }
                }
            }
            "平台处理中" -> {
                // No countdown in this state. tvOrderDesc stays hidden from the reset for both
                // user types.
                tvOrderState?.text = "平台处理中"

                when (mUserType) {
                    0 -> {
                        tvOrderState?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                        tvOrderDesc?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))

                        if (item.isBuyerApply) {
                            tvBtn2?.visibility = View.VISIBLE
                            tvBtn2?.text = "撤销介入"
                        } else {
                            tvBtn2?.visibility = View.GONE
                        }
                    }
                    1 -> {
                        tvOrderState?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                        tvOrderDesc?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))

                        if (item.isBuyerApply) {
                            tvBtn2?.visibility = View.GONE
                        } else {
                            tvBtn2?.visibility = View.VISIBLE
                            tvBtn2?.text = "撤销介入"
                        }
                    }
                }
            }
            "终止介入" -> {
                // This branch leaves tvBtn2 alone. It stays hidden from the reset, so neither user
                // type gets a second button.
                tvOrderState?.text = "终止介入"
                tvOrderState?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                tvOrderDesc?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
            }
            "买家撤销" -> {
                tvOrderState?.text = "买家撤销"
                tvOrderState?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                tvOrderDesc?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                tvBtn2?.visibility = View.GONE
            }
            "买家胜出" -> {
                tvOrderState?.text = "买家胜出"
                tvOrderState?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                tvOrderDesc?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                // The description is shown here even though the reset hid it, because it carries
                // the refund amount.
                tvOrderDesc?.visibility = View.VISIBLE
                val actualReturnAmount = item.actualReturnAmount
                // The amount is stored in hundredths. For example, 12345 becomes 123.45 and is
                // shown as "实际退款金额：¥123.45".
                val convertAmount = actualReturnAmount.toDouble() / 100
                val formatPrice = String.format("%.2f", convertAmount)
                tvOrderDesc?.text = "实际退款金额：¥$formatPrice"
                when (mUserType) {
                    0 -> {
                        // Type 0 gets the "评价" button only when score is 0 and the rating time
                        // limit has not passed. Otherwise the button stays hidden.
                        if (item.score == 0 && !item.isExceedScoreTimeLimit) {
                            tvBtn2?.visibility = View.VISIBLE
                            tvBtn2?.text = "评价"
                        } else {
                            tvBtn2?.visibility = View.GONE
                        }
                    }
                    1 -> {
                        tvBtn2?.visibility = View.GONE
                    }
                }
            }
            "卖家撤销" -> {
                tvOrderState?.text = "卖家撤销"
                tvOrderState?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                tvOrderDesc?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                tvBtn2?.visibility = View.GONE
            }
            "卖家胜出" -> {
                tvOrderState?.text = "卖家胜出"
                tvOrderState?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                tvOrderDesc?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                tvOrderDesc?.visibility = View.VISIBLE
                // This text is fixed. It does not depend on any amount field.
                tvOrderDesc?.text = "订单金额结算给卖家"
                when (mUserType) {
                    0 -> {
                        tvBtn2?.visibility = View.GONE
                    }
                    1 -> {
                        // The same rating rule as in the buyer-wins branch, applied to type 1
                        // here.
                        if (item.score == 0 && !item.isExceedScoreTimeLimit) {
                            tvBtn2?.visibility = View.VISIBLE
                            tvBtn2?.text = "评价"
                        } else {
                            tvBtn2?.visibility = View.GONE
                        }
                    }
                }
            }
            "平台撤销" -> {
                tvOrderState?.text = "平台撤销"
                tvOrderState?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                tvOrderDesc?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                tvBtn2?.visibility = View.GONE
            }
        }

        // 设置商品信息
        rvGoods?.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        // Taps on the nested goods list are forwarded to the row as a click on ACTION_UP.
        // Returning false lets the RecyclerView still handle the touch itself.
        rvGoods?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                helper?.itemView?.performClick()
            }
            return@setOnTouchListener false
        }

        // The goods branch runs only when goodsList has entries. Otherwise the returnType check
        // below decides what the goods area shows.
        if (!ArrayUtil.isEmpty(item.goodsList)) {
            val arbitrationOrderGoodsAdapter =
                ArbitrationOrderGoodsAdapter(
                    mContext, 1, R.layout.item_arbitration_order_goods, item.goodsList
                )
            rvGoods?.adapter = arbitrationOrderGoodsAdapter
            // Quantities and amounts are summed separately. Each amount is added once per line and
            // is not multiplied by its quantity.
            var orderAmount = 0.0
            var goodsCount = 0
            for (i in 0 until item.goodsList.size) {
                goodsCount += item.goodsList[i].goodsQuantity
                // Lines with a null goodsAmount still count toward goodsCount but add nothing to
                // the amount. For example, lines (qty 1, 1999) and (qty 2, 500) give a count of 3
                // and a total of 24.99.
                if (item.goodsList[i].goodsAmount != null) {
                    orderAmount += item.goodsList[i].goodsAmount.toDouble() / 100
                }
            }

            val spannableStr =
                StringUtil.formatColor(
                    "共退款" + goodsCount + "件商品 [退款总金额：]",
                    arrayOf("#FF7E3C")
                )
            // The count text and the refund label go into tvOrderInfo. The total amount goes into
            // tvOrderAmount separately below.
            tvOrderInfo?.text = spannableStr

            // 设置订单金额
            val formatPrice = String.format("%.2f", orderAmount)
            // The total is rounded to two decimals before it is passed to PriceFormatUtil.
            tvOrderAmount?.text = PriceFormatUtil.getFormatPrice(formatPrice, 18, 14)
        } else {
            // For returnType 8 without a goods list, the refund is shown from returnAmount. A
            // single goods entry is also built so the list still shows one row.
            if (item.returnType == 8) {
                // 无商品列表时按退款金额展示单条商品
                val convertAmount = item.returnAmount.toDouble() / 100
                val spannableStr =
                    StringUtil.formatColor(
                        "[退款总金额：]",
                        arrayOf("#FF7E3C")
                    )
                tvOrderInfo?.text = spannableStr

                // 设置订单金额
                val formatPrice = String.format("%.2f", convertAmount)
                tvOrderAmount?.text = PriceFormatUtil.getFormatPrice(formatPrice, 18, 14)

                // The built entry is made from 1 and returnAmount and is handed to the same goods
                // adapter used for real goods lists.
                val goodsList = ArrayList<ArbitrationOrderGoodsData>()
                goodsList.add(
                    ArbitrationOrderGoodsData(
                        1,
                        item.returnAmount
                    )
                )

                val arbitrationOrderGoodsAdapter =
                    ArbitrationOrderGoodsAdapter(
                        mContext, 1, R.layout.item_arbitration_order_goods, goodsList
                    )
                rvGoods?.adapter = arbitrationOrderGoodsAdapter
            } else {
                // For any other case the adapter and both texts are cleared, so a recycled row
                // shows no goods or amount left over from its previous order.
                rvGoods?.adapter = null
                tvOrderInfo?.text = ""
                tvOrderAmount?.text = ""
            }
        }
    }
}
