/*
 * Shows a spring-sale goods block with the sales rate, the activity price, a struck-through
 * original price and a live "time to end" label. The constructor inflates the layout, caches its
 * views, stores the goods and order time, then calls bindValue. bindValue computes the seconds
 * left from the sale's expiry and the server time and starts a one-second PanicCounter. The
 * counter rewrites the label on each tick and notifies mListener, if set, when it runs out;
 * onDetachedFromWindow cancels it.
 */
package com.galvito.pilaipiwang.ui.view.goods.activityview;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.activity.SpringSale;
import com.galvito.pilaipiwang.model.shopcar.OrderTime;
import com.sydato.ppbase.utils.DateUtils;

public class SpringSaleView extends BaseActivityView {


    private TextView mSale;

    private TextView mLimitPrice;
    private TextView mOriginalPrice;


    private TextView mDistanceTime;

    private PanicCounter counter;


    private Goods goods;

    private OrderTime orderTime;
    private LinearLayout timeInfoLayout;
    private RelativeLayout timeLayout;


    public SpringSaleView(Context context, Goods goods, OrderTime orderTime) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_goods_detail_info_activity, this);

        mSale = (TextView) findViewById(R.id.goods_detail_info_buyed);

        mLimitPrice = (TextView) findViewById(R.id.goods_detail_info_limit_price);
        mOriginalPrice = (TextView) findViewById(R.id.goods_detail_info_original_price);


        timeLayout =findViewById(R.id.time_layout);
        timeInfoLayout =findViewById(R.id.time_info_layout);
        mDistanceTime = (TextView) findViewById(R.id.goods_detail_info_distance_time);

        this.goods = goods;
        this.orderTime = orderTime;
        // bindValue reads goods and orderTime, so it must run after both fields are assigned.
        bindValue();
    }


    private void bindValue() {
        SpringSale springSale = goods.getSpringActivity().getSpringSale();


        // Expiry minus server time, both treated as seconds because the counter multiplies by
        // 1000; e.g. expTime "1000" and server time 400 give 600 s, a 600000 ms countdown. A
        // non-numeric expTime makes parseLong throw, and a result of zero or less makes
        // CountDownTimer call onFinish as soon as it starts.
        long remainingSeconds = Long.parseLong(springSale.getExpTime()) - this.orderTime.getServerTime();
        mSale.setText(springSale.getSalesRate());
        String timeTip = "距结束 " + DateUtils.converDate((int) remainingSeconds);
        mDistanceTime.setText(timeTip);
        // Cancels any earlier timer so only one counter writes to mDistanceTime.
        if (counter != null) {
            counter.cancel();
            counter = null;
        }
        counter = new PanicCounter(remainingSeconds * 1000, 1000);
        counter.start();
        mLimitPrice.setText(String.format("¥%s", springSale.getActivityPrice()));

        mOriginalPrice.setText(String.format("%s%s", "¥", springSale.getPrice()));
        Paint mPaint = mOriginalPrice.getPaint();
        mPaint.setAntiAlias(true);//设置画笔抗锯齿
        mPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线

        // setFlags above replaces the paint's whole flag set with strike-through alone, so both
        // flags are set together here to keep the line and the anti-aliasing.
        mOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the timer once the view leaves the window, so it no longer updates the label or
        // fires the finish callback.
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
            // Truncates to whole seconds; e.g. 59999 ms is shown as 59.
            String timeTip = "距结束 " + DateUtils.converDate((int) (millisUntilFinished / 1000));
            mDistanceTime.setText(timeTip);
        }

        @Override
        public void onFinish() {
            if (mListener != null) {
                mListener.onFinish();
            }

        }
    }

}
