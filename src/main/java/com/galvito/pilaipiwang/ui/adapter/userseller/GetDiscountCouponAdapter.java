/*
 * Binds two kinds of coupon rows from wrapped section data: item type 0 holds a couple red packet,
 * and type 1 holds a store coupon from the coupon centre. Each row's payload sits in item.t and is
 * cast according to the item type. A null payload makes the bind return before setting any view.
 */
package com.galvito.pilaipiwang.ui.adapter.userseller;

import android.content.Context;
import android.net.Uri;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.datastatis.WrapSectionData;
import com.galvito.pilaipiwang.model.user.CoupleRedPacketsInfo;
import com.galvito.pilaipiwang.model.user.NewUserDicountCoupon;

import java.util.ArrayList;
import java.util.List;

public class GetDiscountCouponAdapter extends BaseMultiItemQuickAdapter<WrapSectionData, BaseViewHolder> {

    /**
     * Replaced with a new list on every type-0 bind, so it holds only the most recently bound red
     * packet.
     */
    private ArrayList<CoupleRedPacketsInfo> redPacketsSize;

    public GetDiscountCouponAdapter(Context mContext, List<WrapSectionData> data, ArrayList<String> idlist) {
        super(data);
        // mContext is the field inherited from the base adapter, since this class declares none.
        this.mContext = mContext;
        // The data items' getItemType must return 0 or 1 to pick one of these two layouts.
        addItemType(0, R.layout.item_user_get_discount_coupon); //夫妻红包
        addItemType(1, R.layout.new_item_get_discount_coupon_list); //领券中心
    }

    @Override
    protected void convert(BaseViewHolder helper, WrapSectionData item) {
        switch (item.getItemType()) {
            case 0:
                redPacketsSize = new ArrayList<>();
                // The cast assumes that type-0 items carry a CoupleRedPacketsInfo; any other
                // payload throws ClassCastException.
                final CoupleRedPacketsInfo list = (CoupleRedPacketsInfo) item.t;
                if (list == null) return;
                redPacketsSize.add(list);
                // replace strips every ".00": "20.00" becomes "20", while "20.50" is left
                // unchanged.
                helper.setText(R.id.tv_discount_price, list.getDiscountPrice().replace(".00", ""));
                helper.setText(R.id.tv_discount_codition, list.getCouponName());//满减
                helper.setText(R.id.tv_store_name, list.getCouponTypename()); //名称
                helper.setBackgroundRes(R.id.iv_store_logo, R.drawable.arbitration_details_pipi);
                break;
            case 1:
                final NewUserDicountCoupon.DicountCoupon dicount = (NewUserDicountCoupon.DicountCoupon) item.t;
                if (dicount == null) return;
                helper.setText(R.id.tv_store_name, dicount.getStoreName());
                helper.setText(R.id.tv_discount_price, dicount.getDiscountAmount().replace(".00", ""));
                helper.setText(R.id.tv_discount_codition, dicount.getConditionPrice());
                helper.setText(R.id.tv_coupon_valid_time, dicount.getValidTime());
                final SimpleDraweeView ivStoreLogo_ = helper.getView(R.id.iv_store_logo);
                // Round-as-circle is turned on after the corner radius is set, so the logo is
                // drawn as a circle.
                final RoundingParams params_ = RoundingParams.fromCornersRadius(74f);
                params_.setRoundAsCircle(true);
                ivStoreLogo_.getHierarchy().setRoundingParams(params_);
                // Loads the 180-size logo image; the store logo object must be non-null here.
                ivStoreLogo_.setImageURI(Uri.parse(dicount.getStoreLogo().getImageSpec180()));
                break;
        }
    }
}
