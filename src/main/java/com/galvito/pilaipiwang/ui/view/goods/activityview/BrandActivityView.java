/*
 * Shows either a brand or a spring-renewal promotion for a goods item, chosen by the actName
 * string the factory passes. The name picks both the background artwork and which BrandActivity
 * the SpringActivity supplies. The constructor then writes the struck-through pack price and the
 * activity price and starts a one-second PanicCounter over the activity's expTime. Ticks fill the
 * day, hour, minute and second fields, the end goes to the BaseActivityView listener, and
 * detaching cancels the timer.
 */
package com.galvito.pilaipiwang.ui.view.goods.activityview;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.SpringActivity;
import com.galvito.pilaipiwang.model.goods.activity.BrandActivity;

public class BrandActivityView extends BaseActivityView {

    private TextView tvOriginalPrice;
    private TextView tvDiscountPrice;
    private TextView tvDay;
    private TextView tvHour;
    private TextView tvMin;
    private TextView tvSec;
    private PanicCounter counter;

    private ImageView mBrandimg;
    private LinearLayout mLineatbg;


    /**
     * actName must be "brandActivity" or "springRenewalActivity"; any other value, or null, keeps
     * the layout's own background and shows no prices or countdown.
     */
    public BrandActivityView(Context context, Goods goods, String actName) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_brand_goods_view, this);
        tvOriginalPrice = (TextView) findViewById(R.id.tv_goods_original_price);
        tvDiscountPrice = (TextView) findViewById(R.id.tv_discount_price);
        tvDay = (TextView) findViewById(R.id.tv_user_vip_goods_day);
        tvHour = (TextView) findViewById(R.id.tv_user_vip_goods_hour);
        tvMin = (TextView) findViewById(R.id.tv_user_vip_goods_min);
        tvSec = (TextView) findViewById(R.id.tv_user_vip_goods_sec);
        mLineatbg = (LinearLayout) findViewById(R.id.brand_goods_background);
        mBrandimg = (ImageView) findViewById(R.id.brand_goods_img);

        if (actName != null && actName.equals("brandActivity")) {
            mLineatbg.setBackgroundResource(R.drawable.bg_brand_goods);
            mBrandimg.setBackgroundResource(R.drawable.ico_brand_supply);
        } else if (actName != null && actName.equals("springRenewalActivity")) {
            mLineatbg.setBackgroundResource(R.drawable.shop_get_money_topbar);
            mBrandimg.setBackgroundResource(R.drawable.brand_goods_summer);
        }


        SpringActivity springActivity = goods.getSpringActivity();

        if (springActivity != null) {
            BrandActivity brandActivity = null;
            if (actName != null && actName.equals("brandActivity")) {
                brandActivity = springActivity.getBrandActivity();
            } else if (actName != null && actName.equals("springRenewalActivity")) {
                brandActivity = springActivity.getSpringRenewal();
            }

            if (brandActivity != null) {
                // The crossed-out original price here is the pack price, not a retail price.
                tvOriginalPrice.setText("原价：" + brandActivity.getPackPrice());
                Paint originalPricePaint = tvOriginalPrice.getPaint();
                //加的抗锯齿，
                originalPricePaint.setAntiAlias(true);
                // setFlags replaces every paint flag and clears anti-aliasing again, so the next
                // line sets strike-through and anti-aliasing together as the final state.
                originalPricePaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tvDiscountPrice.setText(brandActivity.getActivityPrice());


                if (counter != null) {
                    counter.cancel();
                    counter = null;
                }

                // expTime is a numeric string of remaining seconds; for example, "600" gives a
                // ten-minute countdown, and a non-numeric string makes parseLong throw
                // NumberFormatException.
                counter = new PanicCounter(Long.parseLong(brandActivity.getExpTime()) * 1000, 1000);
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
            // For 172799 s: day is 1, the day remainder 86399 gives hour 23, and 172799 % 3600 =
            // 3599 gives minute 59 and second 59.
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
                tvDay.setText(String.format("%02d", 0));
            }

            tvHour.setText(String.format("%02d", hour));
            tvMin.setText(String.format("%02d", minute));
            tvSec.setText(String.format("%02d", second));
        }

        @Override
        public void onFinish() {
            // Reached only when the count runs out; the listener may be absent.
            if (mListener != null) {
                mListener.onFinish();
            }
        }
    }
}
