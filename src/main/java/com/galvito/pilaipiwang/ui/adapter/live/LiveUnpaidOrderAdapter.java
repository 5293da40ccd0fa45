/*
 * Binds unpaid live-stream orders. Each row builds a nested goods list, shows the item count with
 * shipping information and the formatted amount, and runs a payment countdown. The timer is kept
 * on the view holder, so a rebind cancels that holder's previous timer before starting a new one.
 * Each started timer is also recorded in countDownMap so cancelAllTimers can stop them together.
 * The remaining time is the order's countdown seconds minus the time that has passed since its
 * data time.
 */
package com.galvito.pilaipiwang.ui.adapter.live;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.ui.adapter.BaseCountDownViewHolder;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.lib.utils.PriceFormatUtil;
import com.sydato.app.lib.utils.StringUtil;

import java.util.List;

/**
 * Live buyer order list page order
 */
public class LiveUnpaidOrderAdapter extends BaseQuickAdapter<Order, BaseCountDownViewHolder> {

    /**
     * Used for the nested layout manager, the goods adapter, navigation and color lookup.
     */
    private Context context;

    // Timers keyed by the hash of their countdown view
    private SparseArray<CountDownTimer> countDownMap = new SparseArray<>();

    public LiveUnpaidOrderAdapter(Context context, List<Order> list) {
        super(R.layout.item_live_unpaid_order, list);
        this.context = context;
    }

    // Cancel the countdown of all timers
    public void cancelAllTimers() {
        if (countDownMap == null) {
            return;
        }
        int size = countDownMap.size();
        // Timers are cancelled but their entries stay in the map. A holder bound again replaces
        // its own entry, because the key is the hash of its countdown view.
        for (int i = 0; i < size; i++) {
            CountDownTimer mTimer = countDownMap.get(countDownMap.keyAt(i));
            if (mTimer != null) {
                mTimer.cancel();
            }
        }
    }

    @Override
    protected void convert(BaseCountDownViewHolder helper, Order item) {
        // Order commodity list
        RecyclerView rvGoods = helper.getView(R.id.rv_order_goods);
        // A new layout manager and goods adapter are created on every bind, so the nested list
        // always shows the order currently bound to this row.
        rvGoods.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        LiveUnpaidOrderGoodsAdapter goodsAdapter = new LiveUnpaidOrderGoodsAdapter(
                context, item.getOrderGoods());
        rvGoods.setFocusableInTouchMode(false);
        rvGoods.requestFocus();
        rvGoods.setAdapter(goodsAdapter);
        // Any child click in the goods list opens the Flutter order-detail page with this order's
        // id and records an analytics event. The item is the one captured during this bind.
        goodsAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PPFlutterEngineBuilder.build("/flutter/order/detail")
                        .withString("orderId", item.getOrderId())
                        .navigation(context);
                // Sensors
                SensorsDataUtil.taskWatchLiveOperation(item.getStoreId(), item.getStoreName(), "待付款订单-列表");
            }
        });

        // Number of items and shipping costs
        TextView tvNumAndShipFee = helper.getView(R.id.tv_order_num);
        // Count 3 with shipping fee "0" gives "共3件商品(含运费0元)". With an empty fee only "共3件商品" is
        // shown.
        StringBuilder builder = new StringBuilder("共" + item.getCount() + "件商品");
        if (!TextUtils.isEmpty(item.getShippingFee())) {
            String shippingStr = null;
            Double shippingFeeDouble = null;
            // A fee that is not a number leaves shippingFeeDouble null. Such a fee, or a negative
            // one, falls through to the shipping method name when one exists; otherwise nothing is
            // appended.
            try {
                shippingFeeDouble = Double.parseDouble(item.getShippingFee());
            } catch (Exception e) {
            }

            if (shippingFeeDouble != null && shippingFeeDouble >= 0) {
                // Shipping fee included
                shippingStr = String.format("(含运费%s元)", item.getShippingFee());
            } else if (!TextUtils.isEmpty(item.getshippingName())) {
                // shipping method name
                shippingStr = String.format("(%s)", item.getshippingName());
            }
            if (shippingStr != null) {
                builder.append(shippingStr);
            }
        }
        tvNumAndShipFee.setText(builder.toString());

        // Order payment amount
        helper.setText(R.id.tv_order_amount, PriceFormatUtil.getFormatPrice(item.getOrderAmount(), 18, 14));

        // cancel previous count down timer
        if (helper.countDownTimer != null) {
            // Stops the timer left by the order previously bound to this recycled holder, so two
            // timers never write to the same TextView.
            helper.countDownTimer.cancel();
        }

        // Order payment countdown
        final TextView tvCountDown = helper.getView(R.id.tv_order_count_down);
        long currentTime = System.currentTimeMillis();
        // The cast to long comes before the multiplication, so the product is computed in long.
        // getDataTime is compared directly with System.currentTimeMillis. For example, a countdown
        // of 900 with 60000 ms elapsed gives 900000 - 60000 = 840000 ms, so the timer starts at 14
        // minutes.
        long countDownTime = (long) (item.getCountdown()) * 1000 - (currentTime - item.getDataTime());

        if (countDownTime > 0) {
            // Show pay order button
            helper.getView(R.id.tv_pay_order).setVisibility(View.VISIBLE);

            // Ticks once per second. Each tick rewrites the tip with the remaining time formatted
            // by StringUtil and colored by formatColor.
            helper.countDownTimer = new CountDownTimer(countDownTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String tip = "此订单将于["
                            + StringUtil.formatLongToTimeStr(millisUntilFinished)
                            + "]后自动取消，请尽快支付哦";
                    tvCountDown.setText(StringUtil.formatColor(
                            tip, new int[]{context.getResources().getColor(R.color.color_FF2727)}));
                }

                @Override
                public void onFinish() {
                    // hide pay order button
                    helper.getView(R.id.tv_pay_order).setVisibility(View.GONE);

                    // On expiry the row switches to the same timeout state used for orders that
                    // were already expired when bound.
                    tvCountDown.setText("此订单已超时，系统自动取消");
                }
            }.start();

            // Keyed by the countdown view's hash, so rebinding the same holder overwrites its
            // entry instead of adding another.
            countDownMap.put(tvCountDown.hashCode(), helper.countDownTimer);
        } else {
            // hide pay order button
            helper.getView(R.id.tv_pay_order).setVisibility(View.GONE);
            // Orders already past their deadline get the timeout text at once, and no timer is
            // started for them.
            tvCountDown.setText("此订单已超时，系统自动取消");
        }

        // Taps on the pay button and on the whole order row go to the owner's child-click
        // listener.
        helper.addOnClickListener(R.id.tv_pay_order)
                .addOnClickListener(R.id.ll_live_order);
    }
}
