/*
 * Binds store coupons from a list supplied by the caller. Each row shows the discount amount in a
 * font loaded from assets, the description, a validity range from start and end timestamps, the
 * claim state, and an optional tag. Taps on the claim button go to the base adapter's child-click
 * listener, so the owner handles claiming and then updates the data.
 */
package com.galvito.pilaipiwang.ui.adapter.live;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.StoreCoupon;
import com.sydato.app.lib.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * Coupon list
 */
public class LiveStoreCouponAdapter extends BaseQuickAdapter<StoreCoupon, BaseViewHolder> {

    /**
     * Kept so the font can be read from the app's assets.
     */
    private Context context;

    public LiveStoreCouponAdapter(Context context, List<StoreCoupon> list) {
        super(R.layout.item_live_store_coupon, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreCoupon item) {
        // Amount uses the Akrobat-Black font
        TextView tvCouponPrice = helper.getView(R.id.tv_coupon_price);
        // The path is relative to the assets folder, and createFromAsset throws if the file is not
        // found there.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Black.ttf");
        tvCouponPrice.setTypeface(typeface);
        tvCouponPrice.setText(item.getDiscountAmount());

        // coupon description
        helper.setText(R.id.tv_coupon_desc, item.getCouponNode());

        // Coupon validity period
        Date start = new Date(Long.parseLong(item.getStartTime()) * 1000);
        // Both times are parsed as seconds and multiplied by 1000 into the milliseconds Date
        // expects, e.g. "86400" gives 86400000. Null or non-numeric text makes Long.parseLong
        // throw.
        Date end = new Date(Long.parseLong(item.getEnd_time()) * 1000);
        String startB = DateUtils.dateToString(start, "yyyy.MM.dd");
        String endB = DateUtils.dateToString(end, "yyyy.MM.dd");

        helper.setText(R.id.tv_coupon_time, startB + "~" + endB);

        // checkbox
        ImageView ivNoSelect = helper.getView(R.id.iv_no_select);
        TextView tvGetCoupon = helper.getView(R.id.tv_get_coupon);

        // Determine if the coupon can still be received ("1": can be received)
        if (item.getIsCanReceive() != null && item.getIsCanReceive().equals("1")) { // No get
            // Because of the null check before equals, a missing flag is treated like any value
            // other than "1", that is, as already received.
            ivNoSelect.setVisibility(View.GONE);
            tvGetCoupon.setText("领券");
        } else { // received
            ivNoSelect.setVisibility(View.VISIBLE);
            tvGetCoupon.setText("已领取");
        }

        // coupon tag
        TextView tvTag = helper.getView(R.id.tv_coupon_tag);
        // The tag is wrapped in parentheses, e.g. "新人" becomes "(新人)". It is hidden when null or
        // empty so a recycled row does not show a stale tag.
        if (!TextUtils.isEmpty(item.getCouponTag())) {
            tvTag.setText(String.format("(%s)", item.getCouponTag()));
            tvTag.setVisibility(View.VISIBLE);
        } else {
            tvTag.setVisibility(View.GONE);
        }


        // Claiming is left to the owner's child-click listener; this adapter does not change
        // isCanReceive itself.
        helper.addOnClickListener(R.id.tv_get_coupon);
    }
}
