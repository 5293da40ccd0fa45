/*
 * Lets the user pick at most one platform-wide coupon for a store's order and reports the choice
 * when the confirm button is pressed. The constructor copies the offered coupons into
 * orderCoupons, the list the adapter shows. setSelectData then preselects the coupon already
 * chosen for the current store and removes coupons that other stores hold. Coupons whose condition
 * exceeds platformMoney are greyed out and cannot be picked. List taps and checkbox taps both go
 * through selectCoupon, which keeps mSelectData at zero or one entry.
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
import com.galvito.pilaipiwang.model.user.CoupleRedPacketsInfo;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CoupleRedPacketsDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    //底部弹出框可选的红包
    private CoupleRedPacketsAdapter mAdapter;

    // 已选中的购物券
    private ArrayList<CoupleRedPacketsInfo> mSelectData;

    private OnSelectCoupleRedPacketsListener mListener;

    /**
     * The dialog's own copy of the offered coupons. setSelectData removes entries from it, and its
     * positions back both the adapter and onItemClick.
     */
    private ArrayList<CoupleRedPacketsInfo> orderCoupons = new ArrayList<>();
    //当前正在使用的购物券
    private CoupleRedPacketsInfo platformCoupon;
    private Context context;
    /**
     * Amount compared with each coupon's condition to decide whether the coupon can be used.
     */
    private float platformMoney;
    /**
     * Store id set by setSelectData and echoed back in onSelectDiscount; it stays null if
     * setSelectData was never called.
     */
    private String mCurrentStoreId;
    public CoupleRedPacketsDialog(Context context, ArrayList<CoupleRedPacketsInfo> data, CoupleRedPacketsInfo packetsInfo, float platformMoney) {
        super(context, R.style.myDialogTheme);
        mSelectData =  new ArrayList<>();
        this.context = context;
        this.platformMoney = platformMoney;
        if(data != null){
            orderCoupons.addAll(data);
        }
        this.platformCoupon = packetsInfo;
        initView();
    }

    /**
     * Toggles with single selection, matching by CoupleRedPacketsInfo.equals. With A chosen, a tap
     * on B leaves only B, and a second tap on B leaves nothing selected.
     */
    private void selectCoupon(CoupleRedPacketsInfo item){
        if (mSelectData.contains(item)){
            mSelectData.clear();
        } else {
            mSelectData.clear();
            mSelectData.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * selectCoupon maps store ids to the coupon each store has chosen. Removals from orderCoupons
     * are not undone by later calls, so coupons taken out here stay out for this dialog instance.
     * mSelectData changes only when the map is non-empty, so a null or empty map keeps any current
     * selection.
     */
    public void setSelectData(String storeId, HashMap<String, CoupleRedPacketsInfo> selectCoupon) {
        mCurrentStoreId = storeId;

        if (orderCoupons == null || orderCoupons.size() == 0){
            //平台红包无数据
            return;
        }

        if (selectCoupon != null && selectCoupon.size() > 0){
            //获取当前选中的平台红包
            CoupleRedPacketsInfo info = selectCoupon.get(storeId);
            mSelectData.clear();

            // The current store's coupon is preselected only if it is still offered; a missing or
            // null entry for this store leaves nothing selected.
            if (orderCoupons.contains(info)){
                mSelectData.add(info);
            }

            //已经被其它店铺选中的数据， 不能再选中
            for (Map.Entry<String, CoupleRedPacketsInfo> entry : selectCoupon.entrySet()){
                String key = entry.getKey();
                CoupleRedPacketsInfo platform = entry.getValue();
                // Skips this store's own coupon so that it stays in the list. For example, with
                // {s1: A, s2: B} and storeId s1, A stays selected and B is removed.
                if (mSelectData.contains(platform)){
                    continue;
                }
                if (orderCoupons.contains(platform)){
                    orderCoupons.remove(platform);
                }
            }
        }

        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CoupleRedPacketsInfo info = orderCoupons.get(position);
        // Float.valueOf throws on a condition that is not a number. For example, with
        // platformMoney 80, a tap on a coupon with condition 100 is ignored, while condition 50
        // toggles it.
        float condition = Float.valueOf(info.getCondition());
        //大于价格 代表失效
        if(condition <= platformMoney) {
            selectCoupon(info);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cb_select_discount:
                CheckBox checkBox = (CheckBox) v;
                // The row's coupon comes from the checkbox tag set in getView. A disabled checkbox
                // delivers no clicks, so unusable coupons never reach this branch.
                CoupleRedPacketsInfo couponPos = (CoupleRedPacketsInfo) v.getTag();
                selectCoupon(couponPos);
                break;
            case R.id.tv_select_discount:
                if (mListener != null){
                    // Null is sent when nothing is selected. Without a listener, the button only
                    // closes the dialog and platformCoupon is left unchanged.
                    platformCoupon = null;
                    if (mSelectData.size() > 0){
                        //当前仅仅只支持选择一个
                        platformCoupon = mSelectData.get(0);
                    }
                    mListener.onSelectDiscount(mCurrentStoreId,platformCoupon);
                }
                dismiss();
                break;
            case R.id.close_store_discount_list :
                // Closing reports nothing to the listener.
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setListener(OnSelectCoupleRedPacketsListener listener) {
        mListener = listener;
    }

    private void initView() {
        View close =  findViewById(R.id.close_store_discount_list);
        TextView okButton = (TextView) findViewById(R.id.tv_select_discount);
        TextView title = (TextView) findViewById(R.id.tv_dialog_store_discount_list_title);
        title.setText("平台优惠");
        close.setOnClickListener(this);
        okButton.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.discount_coupon_list);
        mListView.setOnItemClickListener(this);
        mAdapter = new CoupleRedPacketsAdapter();
        mListView.setAdapter(mAdapter);
    }


    @Override
    public int getContentView(int pos) {
        return R.layout.dialog_store_discount_list_layout;
    }

    public interface OnSelectCoupleRedPacketsListener {
        void onSelectDiscount(String storeId,CoupleRedPacketsInfo info);
    }

    private class CoupleRedPacketsAdapter extends BaseAdapter {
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CoupleRedPacketsInfo coupleEntity = orderCoupons.get(position);

            ViewHolder holder = null;
            if (convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_store_discount_coupon,parent,false);
                holder = new ViewHolder();
                holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select_discount);
                holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_discount_price);
                // One click handler serves every checkbox; it tells rows apart by the coupon
                // stored in the tag at the end of getView.
                holder.cbSelect.setOnClickListener(CoupleRedPacketsDialog.this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            float condition = Float.valueOf(orderCoupons.get(position).getCondition());
            // An unusable coupon shows its raw condition and discount in grey with the checkbox
            // disabled, e.g. 满100元使用-10 for condition 100 and discount 10. A usable one shows
            // createDiscountNote in dark text.
            if(condition > platformMoney) {
                String text = String.format("满%s元使用-%s", coupleEntity.getCondition(), coupleEntity.getDiscountPrice());
                holder.tvInfo.setText(text);
                holder.tvInfo.setTextColor(context.getResources().getColor(R.color.text_color_999999));
                holder.cbSelect.setEnabled(false);
            }else{
                holder.tvInfo.setTextColor(context.getResources().getColor(R.color.text_color_333333));
                holder.tvInfo.setText(coupleEntity.createDiscountNote());
                holder.cbSelect.setEnabled(true);
            }
            // The checked state is set on every bind because a recycled row still carries the
            // state of its previous coupon.
            if (mSelectData.contains(coupleEntity)){
                holder.cbSelect.setChecked(true);
            } else {
                holder.cbSelect.setChecked(false);
            }

            holder.cbSelect.setTag(coupleEntity);
            return convertView;
        }

        private class ViewHolder {
            public CheckBox cbSelect;
            public TextView tvInfo;
        }
    }
}
