/*
 * Shows a daily goods promotion, taken from the SpringActivity's goods-promotion entry, with its
 * prices and a live countdown. The constructor writes both prices and starts a PanicCounter that
 * ticks each second over the promotion's remaining seconds. Each tick formats that time as
 * two-digit day, hour, minute and second fields. When the count ends, the listener held by
 * BaseActivityView is told; detaching the view cancels the count.
 */
package com.galvito.pilaipiwang.ui.view.goods.activityview;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.SpringActivity;
import com.galvito.pilaipiwang.model.goods.activity.GoodsPromotion;

public class EveryDayGoodsView extends BaseActivityView {

    private TextView tvOriginalPrice;
    private TextView tvDiscountPrice;
    private TextView tvDay;
    private TextView tvHour;
    private TextView tvMin;
    private TextView tvSec;
    private PanicCounter counter;

    /**
     * Expects a non-null goods; with no goods-promotion entry, the view shows only its inflated
     * layout.
     */
    public EveryDayGoodsView(Context context, Goods goods) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_day_day_good_goods, this);
        tvOriginalPrice = (TextView) findViewById(R.id.tv_goods_original_price);
        tvDiscountPrice = (TextView) findViewById(R.id.tv_discount_price);
        tvDay = (TextView) findViewById(R.id.tv_user_vip_goods_day);
        tvHour = (TextView) findViewById(R.id.tv_user_vip_goods_hour);
        tvMin = (TextView) findViewById(R.id.tv_user_vip_goods_min);
        tvSec = (TextView) findViewById(R.id.tv_user_vip_goods_sec);

        SpringActivity springActivity = goods.getSpringActivity();

        if (springActivity != null) {
            GoodsPromotion goodsPromotion = springActivity.getGoodsPromotion();

            if (goodsPromotion != null) {
                tvOriginalPrice.setText("原价：" + goodsPromotion.getRetailPrice());
                tvDiscountPrice.setText(goodsPromotion.getActivityPrice());

                if (counter != null) {
                    counter.cancel();
                    counter = null;
                }

                // lastTime counts seconds, and multiplying by 1000 gives milliseconds; a value of
                // 86400 gives exactly one day, which onTick shows as 01 00 00 00.
                counter = new PanicCounter(goodsPromotion.getLastTime() * 1000, 1000);
                counter.start();
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (counter != null) {
            counter.cancel();
            counter = null;
        }
    }

    private class PanicCounter extends CountDownTimer {


        public PanicCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops partial seconds: 59999 ms left gives last = 59, shown as 00
            // 00 00 59.
            int last = (int) (millisUntilFinished / 1000);
            int day = last / (24 * 3600);
            int remainder = last % (24 * 3600);
            int hour = remainder / 3600;
            remainder = last % 3600;
            int minute = remainder / 60;
            int second = remainder % 60;

            // With less than one full day left, the day field shows 00.
            if (day > 0) {
                tvDay.setText(String.format("%02d", day));
            } else {
                tvDay.setText("00");
            }

            tvHour.setText(String.format("%02d", hour));
            tvMin.setText(String.format("%02d", minute));
            tvSec.setText(String.format("%02d", second));
        }

        @Override
        public void onFinish() {
            if (mListener != null) {
                mListener.onFinish();
            }
        }
    }
}
