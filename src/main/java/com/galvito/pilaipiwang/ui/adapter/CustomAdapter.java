/*
 * Lists customers with portrait, display name, order count and trade amount, and optionally a
 * checkbox per row for choosing customers. The selection is a separate list matched by equality.
 * Taps on a row's check area or box go through SelectCustomListener to select. select toggles the
 * customer, enforces a 1000 cap and a non-empty portrait, redraws, and reports whether every row
 * is chosen. setShowCheck(true) must come before rows are inflated, because the click listener is
 * attached only at inflate time.
 */
package com.galvito.pilaipiwang.ui.adapter;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.Custom;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {

    public interface OnSelectAllListener {
        void onSelectAll(boolean enable);
    }

    private static final int SELECT_MAX_CUSTOM = 1000;

    private ArrayList<Custom> mData = new ArrayList<>();
    /**
     * Holds the chosen customers; contains and remove go by Custom.equals, so distinct but equal
     * objects count as one customer.
     */
    private ArrayList<Custom> mSelectData = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean isShowCheck;
    private SelectCustomListener mListener;
    private OnSelectAllListener mAllListener;

    public CustomAdapter(Context context, ArrayList<Custom> data) {
        // Rows are copied into the adapter's own list, so later changes to the caller's list are
        // not seen; a null list throws here.
        mData.addAll(data);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the selection with a copy of the given list, and null clears it. The size cap and
     * portrait check in select are not applied here.
     */
    public void setSelctData(ArrayList<Custom> data) {
        mSelectData.clear();
        if (data != null) {
            mSelectData.addAll(data);
        }
    }

    public void setAllListener(OnSelectAllListener listener) {
        mAllListener = listener;
    }

    /**
     * Returns the internal list itself, so the caller sees later selection changes and its own
     * edits alter the selection.
     */
    public ArrayList<Custom> getSelectCustom() {
        return mSelectData;
    }

    public void setShowCheck(boolean show) {
        // The listener is created only when checks are turned on; turning them off keeps the old
        // listener and only hides the check area in getView.
        isShowCheck = show;
        if (isShowCheck) {
            mListener = new SelectCustomListener();
        }
    }

    /**
     * No notifyDataSetChanged here: the list shows the new rows only once that is called. The
     * selection is left unchanged.
     */
    public void updateData(ArrayList<Custom> data) {
        mData.clear();
        mData.addAll(data);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        Custom custom = mData.get(i);
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_chat_message_custom, viewGroup, false);
            holder.txtOrderAmount = view.findViewById(R.id.chat_message_custom_amount);
            holder.txtOrderCount = view.findViewById(R.id.chat_message_custom_count);
            holder.txtUserName = view.findViewById(R.id.chat_message_custom_username);
            holder.imgPortrait = view.findViewById(R.id.chat_message_custom_image);
            holder.checkLayout = view.findViewById(R.id.add_goods_list_check_layout);
            holder.checkBox = view.findViewById(R.id.item_select_goods);
            // mListener is read once, at inflate; rows inflated while it is null keep no click
            // handling even after setShowCheck(true).
            holder.checkLayout.setOnClickListener(mListener);
            holder.checkBox.setOnClickListener(mListener);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.checkLayout.setTag(custom);
        holder.checkBox.setTag(custom);
        if (isShowCheck) {
            holder.checkLayout.setVisibility(View.VISIBLE);
            // The box state is recomputed from the selection on each bind, since a recycled row
            // carries the previous customer's check.
            holder.checkBox.setChecked(mSelectData.contains(custom));
        } else {
            holder.checkLayout.setVisibility(View.GONE);
        }
        holder.setValue(custom);
        // The first row gets a drawable with rounded top corners and every other row plain white.
        // Both branches set a background so recycled rows don't keep the wrong one.
        if (i == 0) {
            view.setBackgroundResource(R.drawable.bg_corner_white_top_radius_12);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }
        return view;
    }

    /**
     * A chosen customer is always removed. An unchosen one is added only when fewer than 1000 are
     * chosen and its portrait is non-empty; otherwise a toast explains why. After any call the
     * list redraws and the select-all listener gets true only when selection size equals row
     * count, e.g. 5 rows with 5 chosen gives true, 4 chosen gives false.
     */
    public void select(Custom custom) {
        if (mSelectData.contains(custom)) {
            mSelectData.remove(custom);
        } else {
            if (mSelectData.size() >= SELECT_MAX_CUSTOM) {
                PPToast.show("你最多只能选择" + SELECT_MAX_CUSTOM +
                        "个客户");
            } else {
                if (!TextUtils.isEmpty(custom.portrait)) {
                    mSelectData.add(custom);
                } else {
                    PPToast.show("您选择的客户资料不完整，暂不能推送");
                }
            }
        }
        notifyDataSetChanged();
        if (mAllListener != null) {
            if (mSelectData.size() == mData.size()) {
                mAllListener.onSelectAll(true);
            } else {
                mAllListener.onSelectAll(false);
            }
        }
    }

    /**
     * 点击监听器
     */
    private class SelectCustomListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Custom custom = (Custom) view.getTag();
            select(custom);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    private class ViewHolder {
        public ImageView imgPortrait;
        public TextView txtUserName;
        public TextView txtOrderCount;
        public TextView txtOrderAmount;
        public View checkLayout;
        public CheckBox checkBox;

        public void setValue(Custom custom) {
            ImageUtils.loadImageWithPicasso(mContext, imgPortrait, custom.portrait);
            // The remark takes precedence over the user name when it is non-empty.
            txtUserName.setText(StringUtil.isEmpty(custom.remark) ? custom.userName :
                    custom.remark);
            // The value is wrapped in square brackets and passed with one color string to
            // StringUtil.formatColor; the Spanned it returns is what the row shows.
            Spanned order = StringUtil.formatColor("订单量：[" + custom.orderCount + "]",
                    new String[]{"#FF7E3C"});
            Spanned amount = StringUtil.formatColor("交易额：¥ [" + custom.orderAmount + "]",
                    new String[]{"#FF7E3C"});
            txtOrderCount.setText(order);
            txtOrderAmount.setText(amount);
        }
    }
}
