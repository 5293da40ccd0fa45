/*
 * Binds store coupons in the shopping cart: amount in a bundled font, description, validity range,
 * and a claim button whose text and colors depend on whether the coupon can still be received.
 * Taps on the button are reported through the adapter's child-click listener.
 */
package com.galvito.pilaipiwang.ui.adapter.shopcar;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.StoreCoupon;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 购物车:店铺优惠券列表
 */
public class ShopCartCouponAdapter extends BaseQuickAdapter<StoreCoupon, BaseViewHolder> {

    private Context context;

    public ShopCartCouponAdapter(Context context, List<StoreCoupon> data) {
        super(R.layout.item_shop_cart_coupon, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final StoreCoupon item) {
        TextView tvCouponPrice = helper.getView(R.id.tv_coupon_price);
        // The typeface is created from assets again on every bind.
        tvCouponPrice.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Black.ttf"));
        tvCouponPrice.setText(item.getDiscountAmount());
        helper.setText(R.id.tv_coupon_desc, item.getDescCart());
        // Start and end times are parsed as seconds and multiplied by 1000 for Date's
        // milliseconds, so a value of 60 becomes 60000 ms; both must parse as longs.
        helper.setText(R.id.tv_coupon_time , String.format("%s~%s有效",
                DateUtils.dateToString(new Date(Long.parseLong(item.getStartTime())*1000), "yyyy.MM.dd"),
                DateUtils.dateToString(new Date(Long.parseLong(item.getEnd_time())*1000), "yyyy.MM.dd")));

        PUIRoundTextView tvGetCoupon = helper.getView(R.id.tv_get_coupon);
        // Only the exact value "1" counts as claimable; any other value shows the received state,
        // with orange text on a transparent fill.
        if (item.getIsCanReceive().equals("1")) {
            tvGetCoupon.setText("立即领取");
            tvGetCoupon.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
            tvGetCoupon.setPrimaryColor(context.getResources().getColor(R.color.color_FF682F));
        } else {
            tvGetCoupon.setText("已领取");
            tvGetCoupon.setTextColor(context.getResources().getColor(R.color.color_FF682F));
            tvGetCoupon.setPrimaryColor(ContextCompat.getColor(context, R.color.transparent));
        }

        // Registered in both states, so a tap on an already received coupon still reaches the
        // listener.
        helper.addOnClickListener(R.id.tv_get_coupon);
    }
}
