/*
 * Shows a store's coupons and its full activities in one panel. bindCoupon puts the new-user
 * coupons ahead of the store coupons in a horizontal RecyclerView through DiscountCouponAdapter.
 * It also shows the first full activity's discount text, with a click that opens
 * FullActivityDialog for the whole list, and hides the entire view when there is nothing to show.
 * getCouponSuccess later marks a received coupon and refreshes the adapter.
 */
package com.galvito.pilaipiwang.ui.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.Coupon;
import com.galvito.pilaipiwang.model.store.FullActivity;
import com.galvito.pilaipiwang.model.store.StoreCoupon;
import com.galvito.pilaipiwang.ui.adapter.store.DiscountCouponAdapter;
import com.galvito.pilaipiwang.ui.dialog.store.FullActivityDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 优惠券列表
 */
public class StoreDiscountCouponView extends FrameLayout {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private DiscountCouponAdapter mAdapter;
    //满活动
    private TextView tvDicountCoupon;
    /**
     * Hidden by init; only showSeparatorLines brings it back.
     */
    private View separatorLines;//顶部分割线

    /**
     * Kept from bindCoupon for the lookup in getCouponSuccess; it stays null until a non-null
     * coupon is bound.
     */
    private Coupon mCoupon;
    //统计的模块
    private String moduleSource;


    /**
     * The value reaches the adapter only when bindCoupon creates one, so it must be set before
     * binding; a later call does not update the existing adapter.
     */
    public void setModuleSource(String moduleSource) {
        this.moduleSource = moduleSource;
    }

    public StoreDiscountCouponView(Context context) {
        super(context);
        init(context);
    }

    public StoreDiscountCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StoreDiscountCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. Inflating into this view lets findViewById here and in
     * bindCoupon resolve the layout's views.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_store_coupon_list, this);
        separatorLines = findViewById(R.id.view_separator_lines);
        separatorLines.setVisibility(GONE);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_store_discount_coupon_live);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);

        tvDicountCoupon = (TextView) findViewById(R.id.tv_store_discount_coupon_ad);

    }

    public void showSeparatorLines(boolean show) {
        if (show) {
            separatorLines.setVisibility(VISIBLE);
        } else {
            separatorLines.setVisibility(GONE);
        }
    }

    /**
     * Marks the given coupon as no longer receivable and refreshes the list. This expects
     * bindCoupon to have created the adapter. It searches coupon.getStoreCoupons(), or the
     * new-user coupons when that list was null at bind time.
     */
    public void getCouponSuccess(String couponId) {
        if (null != mCoupon) {
            ArrayList<StoreCoupon> coupons = mCoupon.getStoreCoupons() != null
                    ? mCoupon.getStoreCoupons() : mCoupon.getNewUserCoupons();
            for (int i = 0; coupons != null && i < coupons.size(); i++) {
                // Matches by couponId and stops at the first hit, so a later duplicate stays
                // unchanged; couponId must be non-null.
                if (couponId.equals(coupons.get(i).getCouponId())) {
                    coupons.get(i).setIsCanReceive("0");
                    break;
                }
            }
        }
        // The refresh runs even when no coupon matched.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 绑定优惠券和满活动
     */
    public void bindCoupon(final Coupon coupon) {
        // A null coupon hides the view and keeps the previous mCoupon and adapter.
        if (coupon == null) {
            setVisibility(GONE);
            return;
        }
        mCoupon = coupon;
        final ArrayList<FullActivity> fullActivities = coupon.getFullActivitys();
        ArrayList<StoreCoupon> storeCoupons = coupon.getStoreCoupons();

        // Every new-user coupon is marked "1", the opposite of the "0" that getCouponSuccess
        // writes, and is inserted at index 0, so new-user coupons come first in the list.
        if (coupon.getNewUserCoupons() != null) {
            if (storeCoupons == null) {
                // When only new-user coupons exist, this new list holds them; it is not stored
                // back into coupon.
                storeCoupons = new ArrayList<>();
            }

            ArrayList<StoreCoupon> newUserCoupons = coupon.getNewUserCoupons();
            for (StoreCoupon storeCoupon : newUserCoupons) {
                storeCoupon.setIsCanReceive("1");
            }
            storeCoupons.addAll(0, newUserCoupons);
        }

        boolean showFullActivitys = false;
        boolean showStoreCoupons = false;

        if (fullActivities != null && fullActivities.size() != 0) {
            //有满活动时显示
            showFullActivitys = true;
            findViewById(R.id.ll_full_discount_list).setVisibility(VISIBLE);

            // Only the first activity's discount node is shown; the dialog receives the whole
            // list.
            FullActivity fullActivity = fullActivities.get(0);
            tvDicountCoupon.setText(fullActivity.getDiscountNode());
            findViewById(R.id.ll_full_discount_list).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FullActivityDialog fullActivityDialog = new FullActivityDialog(mContext, fullActivities);
                    fullActivityDialog.show();
                    // Reports the click to the Sensors Data analytics library after the dialog is
                    // shown.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else {
            findViewById(R.id.ll_full_discount_list).setVisibility(GONE);
            showFullActivitys = false;
        }

        if (storeCoupons != null && storeCoupons.size() != 0) {
            //有优惠券时显示列表
            showStoreCoupons = true;
            mRecyclerView.setVisibility(VISIBLE);
            // A new adapter is built on each bind. When there are no coupons, the previous adapter
            // stays attached to the hidden list.
            mAdapter = new DiscountCouponAdapter(mContext, storeCoupons);
            mAdapter.setModuleSource(moduleSource);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mRecyclerView.setVisibility(GONE);
            showStoreCoupons = false;
        }

        // The panel shows if either part has content.
        if (!showFullActivitys && !showStoreCoupons) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
