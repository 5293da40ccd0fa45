/*
 * A store's order coupons are shown in a list where at most one can be ticked, and the chosen
 * coupon is reported when the confirm text is tapped. The constructor copies currentCoupon's state
 * onto the coupon with the same uuid, clears the rest, and leaves out action-type-3 coupons for
 * one particular shipping name. Row taps and checkbox taps both go to selectCoupon. Confirm then
 * turns the isSelect flags into isUseDiscount flags. The adapter reads orderCoupons and
 * currentCoupon directly, so flag changes appear after notifyDataSetChanged.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.shopcar.BuyGoodsCost;
import com.galvito.pilaipiwang.model.user.OrderCoupon;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class DiscountListDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    /**
     * This is a filtered subset, but the coupon objects are the caller's own, so flag changes made
     * here are visible through the caller's list too.
     */
    private ArrayList<OrderCoupon> orderCoupons = new ArrayList<>();
    private DiscountAdapter mAdapter;
    private OnSelectDiscountListener mListener;
    /**
     * The coupon last touched by selectCoupon or confirmed. While it is null, the adapter leaves
     * every box unchecked.
     */
    private OrderCoupon currentCoupon;
    private BuyGoodsCost.Shipping shipping;

    public interface OnSelectDiscountListener {

        public void onSelectDiscount(OrderCoupon coupon);
    }

    public void setListener(OnSelectDiscountListener listener) {
        mListener = listener;
    }

    public DiscountListDialog(Context context, ArrayList<OrderCoupon> coupons, OrderCoupon currentCoupon,BuyGoodsCost.Shipping shipping) {
        super(context, R.style.myDialogTheme);
        this.currentCoupon = currentCoupon;
        // Flags are reset before filtering, so a coupon that ends up hidden is also cleared unless
        // its uuid matches currentCoupon.
        for (int i = 0; i < coupons.size(); i++) {
            OrderCoupon coupon = coupons.get(i);
            if (coupon.getUuid().equals(currentCoupon.getUuid())) {
                coupon.setSelect(currentCoupon.isUseDiscount());
                coupon.setUseDiscount(currentCoupon.isUseDiscount());
            } else {
                coupon.setSelect(false);
                coupon.setUseDiscount(false);
            }
            // A coupon is dropped only when its actionType is 3, shipping is non-null, and the
            // shipping name equals this exact string. Every other coupon is kept.
            if (coupon.getActionType() == 3 && shipping != null && shipping.getShippingName().equals("货运到付")){
                continue;
            }else {
                orderCoupons.add(coupon);
            }
        }
        initView();
    }

    @Override
    public int getContentView(int viewFlipper) {
        return R.layout.dialog_store_discount_list_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_select_discount:
                CheckBox checkBox = (CheckBox) v;
                // getView sets the tag on every bind, so a recycled checkbox points at the coupon
                // now in its row.
                OrderCoupon coupon = (OrderCoupon) v.getTag();
                selectCoupon(coupon);
                break;
            case R.id.close_store_discount_list:
                dismiss();
                break;
            case R.id.tv_select_discount:
                if (mListener != null) {
                    // The old coupon is cleared first, so if nothing is ticked, no coupon keeps
                    // isUseDiscount. For example: tick A, tap A again, confirm. A ends unticked
                    // with useDiscount false, and the listener still receives A as currentCoupon.
                    currentCoupon.setUseDiscount(false);
                    for (int i = 0; i < orderCoupons.size(); i++) {
                        OrderCoupon coupon1 = orderCoupons.get(i);
                        if (coupon1.isSelect()) {
                            coupon1.setUseDiscount(true);
                            currentCoupon = coupon1;
                        } else {
                            coupon1.setUseDiscount(false);
                        }
                    }
                    mListener.onSelectDiscount(currentCoupon);
                }
                // The dialog dismisses even without a listener, and in that case no flags change.
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void selectCoupon(OrderCoupon coupon) {
        // This toggles, so tapping the ticked coupon unticks it and leaves none ticked.
        if (coupon.isSelect()) {
            coupon.setSelect(false);
        } else {
            coupon.setSelect(true);
        }
        currentCoupon = coupon;
        // Coupons are compared by uuid, so every other coupon is cleared and at most one stays
        // ticked.
        for (int i = 0; i < orderCoupons.size(); i++) {
            OrderCoupon coupon1 = orderCoupons.get(i);
            if (!coupon1.getUuid().equals(coupon.getUuid())) {
                coupon1.setSelect(false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {

        findViewById(R.id.close_store_discount_list).setOnClickListener(this);
        findViewById(R.id.tv_select_discount).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.discount_coupon_list);
        mListView.setOnItemClickListener(this);
        mAdapter = new DiscountAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderCoupon coupon = orderCoupons.get(position);
        selectCoupon(coupon);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private class DiscountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderCoupons.size();
        }

        @Override
        public Object getItem(int position) {
            return orderCoupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            OrderCoupon coupon = orderCoupons.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_store_discount_coupon, parent, false);
                mHolder = new ViewHolder();
                mHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select_discount);
                mHolder.tvInfo = (TextView) convertView.findViewById(R.id.tv_discount_price);
                // All row checkboxes share the dialog as their listener, and onClick finds the
                // coupon through the tag.
                mHolder.cbSelect.setOnClickListener(DiscountListDialog.this);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            if (currentCoupon==null){
                mHolder.cbSelect.setChecked(false);
            }else {
                if (coupon.isSelect()){
                    mHolder.cbSelect.setChecked(true);
                }else {
                    mHolder.cbSelect.setChecked(false);
                }
            }
            mHolder.cbSelect.setTag(coupon);
            mHolder.tvInfo.setText(coupon.createDiscountNote());
            return convertView;
        }

        private class ViewHolder {
            public CheckBox cbSelect;
            public TextView tvInfo;
        }
    }

}
