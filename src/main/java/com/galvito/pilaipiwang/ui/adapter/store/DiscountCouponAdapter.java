/*
 * Shows store coupons as chips and claims a coupon when its chip is tapped. convert sets each
 * chip's background, width and claimed badge from the coupon, then stores the coupon as the chip's
 * tag. onClick reads that tag back and asks CouponApi to claim the coupon. On success it marks the
 * coupon as no longer claimable and redraws the whole list. moduleSource is passed unchanged to
 * every claim request, so it stays null until setModuleSource is called.
 */
package com.galvito.pilaipiwang.ui.adapter.store;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.StoreCoupon;
import com.galvito.pilaipiwang.net.coupon.CouponApi;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

//店铺-优惠券列表
public class DiscountCouponAdapter extends BaseQuickAdapter<StoreCoupon, BaseViewHolder> implements View.OnClickListener {
    private Context context;
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
    private ArrayList<StoreCoupon> discounts;
    private String moduleSource; //来源

    public DiscountCouponAdapter(Context context, ArrayList<StoreCoupon> datas) {
        super(R.layout.item_store_discount_coupon, datas);
        this.discounts = datas;
        this.context = context;
    }

    public void setModuleSource(String moduleSource) {
        this.moduleSource = moduleSource;
    }

    @Override
    protected void convert(BaseViewHolder holder, StoreCoupon storeCoupon) {
        RelativeLayout rl = holder.getView(R.id.ll_store_discount_coupon);
        // Only "1" counts as claimable, which gives the normal background with the badge hidden;
        // any other value gets the claimed background and badge.
        if (storeCoupon.getIsCanReceive().equals("1")) {
            rl.setBackgroundResource(R.drawable.bg_store_use_discount_coupon);
            holder.setVisible(R.id.iv_already_get_discount, false);
        } else {
            rl.setBackgroundResource(R.drawable.bg_store_discount_already_get);
            holder.setVisible(R.id.iv_already_get_discount, true);
        }
        // The amount string is parsed and shown with two decimals, so "5" becomes "5.00".
        holder.setText(R.id.tv_store_discount_price, String.format("%.2f", Double.parseDouble(storeCoupon.getDiscountAmount())));
        String context = storeCoupon.getCouponNode();
        ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        // A non-empty tag is appended in parentheses and widens the chip from 110dp to 165dp to
        // fit the longer text; requestLayout applies the new width.
        if (!TextUtils.isEmpty(storeCoupon.getCouponTag())) {
            context = context + String.format("(%s)", storeCoupon.getCouponTag());
            layoutParams.width = DeviceUtil.dipToPx(mContext, 165);
        } else {
            layoutParams.width = DeviceUtil.dipToPx(mContext, 110);
        }
        rl.requestLayout();
        holder.setText(R.id.tv_store_discount_condition, context);
        // The tag carries the coupon to the single shared onClick listener used by every row.
        rl.setTag(storeCoupon);
        rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        StoreCoupon item = (StoreCoupon) view.getTag();
        final String moduleName = item.isNewUserCoupon() ? "新人专享" : "主动领取";
        CouponApi.getCouponById(context, item, moduleName, moduleSource, new CouponApi.getCouponCallback() {
            @Override
            public void isSuccess() {
                // Clearing these flags makes the next convert draw this coupon in the claimed
                // style.
                item.setCouponIfShow("0");
                item.setIsCanReceive("0");
                notifyDataSetChanged();
            }

            @Override
            public void isError(int code) {
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
