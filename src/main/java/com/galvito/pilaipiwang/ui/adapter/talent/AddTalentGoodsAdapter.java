/*
 * Binds a selectable goods list in which each row shows a Goods item's description, prices, rate
 * and store name, plus a checkbox that is checked when selectGoods contains that item. Goods
 * already in live goods are drawn grey, with an added marker and no visible checkbox. Taps on the
 * checkbox, the image or the row all reach this adapter's onClick, which passes the row's Goods to
 * the SelectGoodsListener. The adapter never edits selectGoods itself, so the caller must update
 * that list and refresh the rows before any checkbox state changes.
 */
package com.galvito.pilaipiwang.ui.adapter.talent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.ui.adapter.PPBaseAdapter;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class AddTalentGoodsAdapter extends PPBaseAdapter implements View.OnClickListener {

    /**
     * Backing list for the rows; a null list gives a count of zero.
     */
    private ArrayList<Goods> data;
    /**
     * Read with contains on each bind, so selection follows Goods equality; the adapter never adds
     * or removes entries here.
     */
    private ArrayList<Goods> selectGoods;
    /**
     * Optional; when it is unset, taps are still tracked but no selection callback fires.
     */
    private SelectGoodsListener listener;
    private Context mContext;

    public AddTalentGoodsAdapter(Context context, ArrayList<Goods> goods, ArrayList<Goods> selectGoods) {
        super(context);
        this.mContext = context;
        this.data = goods;
        this.selectGoods = selectGoods;
    }

    public void setListener(SelectGoodsListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public Goods getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    /**
     * Takes the ViewHolder from a recycled row's tag, or inflates and wires a new row, and then
     * rebinds every field for the goods at position.
     */
    public View getItemView(int position, View convertView, ViewGroup viewGroup) {
        Goods goods = data.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sample_dress_list, null);
            holder.tvGoodsDesc = (TextView) convertView.findViewById(R.id.tv_sample_dress_desc);
            holder.rivGoodsImage = (RoundedImageView) convertView.findViewById(R.id.goods_image);
            holder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tvOriginalPrice = (TextView) convertView.findViewById(R.id.tv_discount_price);
            holder.tvRate = (TextView) convertView.findViewById(R.id.tv_commission_rate);
            holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_edit_sample_dress);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_click);
            holder.view = convertView.findViewById(R.id.view_bg);
            holder.ivAdded = (ImageView) convertView.findViewById(R.id.iv_live_added);
            holder.tvRateDesc = (TextView) convertView.findViewById(R.id.tv_commission_rate_desc);
            // The adapter itself is the click listener for all three views, so listeners are
            // attached once per inflated row, not on every bind.
            holder.checkBox.setOnClickListener(this);
            holder.rivGoodsImage.setOnClickListener(this);
            holder.layout.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tags are reset on every bind so that a recycled row's click reports the goods it now
        // shows, not the one it held before.
        holder.checkBox.setTag(goods);
        holder.rivGoodsImage.setTag(goods);
        holder.layout.setTag(goods);
        holder.tvGoodsDesc.setText(goods.getDescription());
        holder.tvGoodsPrice.setText(goods.getTalentDiscountPrice());
        holder.tvOriginalPrice.setText(goods.getPrice());
        // The rate gets a percent sign appended, so a display rate of 15 shows as 15%.
        holder.tvRate.setText(goods.getDisplayRate() + "%");
        holder.tvStoreName.setText(goods.getStoreName());
        // Set on every bind because a recycled CheckBox keeps the checked state of its previous
        // row.
        holder.checkBox.setChecked(selectGoods.contains(goods));
        // Both branches set every visibility and text color, so a recycled row that was greyed out
        // loses that style when it shows goods not yet in live goods, and the same holds the other
        // way.
        if(goods.isInLiveGoods()) {
            holder.view.setVisibility(View.VISIBLE);
            holder.ivAdded.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the checkbox's space in the layout; the image and row keep their
            // listeners, so onSelect can still fire for these goods.
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.tvGoodsDesc.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
            holder.tvGoodsPrice.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
            holder.tvOriginalPrice.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
            holder.tvRate.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
            holder.tvStoreName.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
            holder.tvRateDesc.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
        } else {
            holder.view.setVisibility(View.GONE);
            holder.ivAdded.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.tvGoodsDesc.setTextColor(mContext.getResources().getColor(R.color.text_color_333333));
            holder.tvGoodsPrice.setTextColor(mContext.getResources().getColor(R.color.text_color_FF682F));
            holder.tvOriginalPrice.setTextColor(mContext.getResources().getColor(R.color.text_color_7A7A7A));
            holder.tvRate.setTextColor(mContext.getResources().getColor(R.color.bg_color_FF4B66));
            holder.tvStoreName.setTextColor(mContext.getResources().getColor(R.color.text_color_333333));
            holder.tvRateDesc.setTextColor(mContext.getResources().getColor(R.color.text_color_333333));
        }
        ImageUtils.loadImageWithPicasso(mContext.getApplicationContext(), holder.rivGoodsImage,
                goods.getDefaultImage().getImageSpec450());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the three wired ids forward a selection, and the Goods comes from the tag set
        // during binding.
        if (id == R.id.cb_select_edit_sample_dress || id == R.id.goods_image || id == R.id.ll_click) {
            if(listener != null) {
                listener.onSelect((Goods) v.getTag());
            }
        }
        // Tracking runs for every click, whether or not a listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        public LinearLayout layout;
        public TextView tvGoodsDesc;
        public RoundedImageView rivGoodsImage;
        public TextView tvGoodsPrice;
        public TextView tvOriginalPrice;//原价显示
        public TextView tvRate;//分销率
        public TextView tvRateDesc;
        public TextView tvStoreName;//店铺名称
        public CheckBox checkBox;
        public View view;
        public ImageView ivAdded;
    }

    public interface SelectGoodsListener {
        void onSelect(Goods goods);
    }
}
