/*
 * List adapter that shows recommended goods rows with a description, image, VIP badge and error
 * tip, each row having a delete icon. The adapter keeps its own copy of the goods list, and
 * updateData replaces that copy's contents. A tap on a delete icon reads the Goods tagged on that
 * icon and reports it to OnDeleteListener, which the caller must set for deletes to go anywhere.
 */
package com.galvito.pilaipiwang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class AutoRecommendAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Holds copies of the caller's elements, so later changes to the caller's list do not show
     * here until updateData is called.
     */
    private ArrayList<Goods> mData = new ArrayList<Goods>();

    private Context mContext;

    private OnDeleteListener mListener;

    public AutoRecommendAdapter(Context context, ArrayList<Goods> data) {
        mContext = context;
        mData.addAll(data);
    }

    public void updateData(ArrayList<Goods> data) {
        mData.clear();
        mData.addAll(data);
    }

    public void setListener(OnDeleteListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * The tagged Goods is the one last bound to this row, so recycled rows report their current
     * item. Click tracking runs even when nothing is reported.
     */
    @Override
    public void onClick(View v) {
        Goods goods = (Goods) v.getTag();
        if (goods != null && mListener != null) {
            mListener.onDeleteGoods(goods);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Goods goods = mData.get(position);
        ViewHolder holder;
        // Views are looked up and the click listener attached only once per inflated row; recycled
        // rows reuse the holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_auto_recommend_goods_layout, null);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.item_select_goods);
            holder.deleteLayout = convertView.findViewById(R.id.item_seller_goods_add_check_layout);
            holder.goodsDesc = (TextView) convertView.findViewById(R.id.item_seller_goods_desc);
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.item_seller_goods_image);
            holder.vipGrade = (ImageView) convertView.findViewById(R.id.item_seller_goods_vip);
            holder.goodsErrorTips = (TextView) convertView.findViewById(R.id.item_seller_goods_error_tips);
            holder.deleteView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The tag must be set on every bind, not only at inflation, or a recycled row would delete
        // the item it showed before.
        holder.deleteView.setTag(goods);
        holder.goodsDesc.setText(goods.getDescription());
        holder.goodsErrorTips.setText(goods.erroTips);
        holder.vipGrade.setVisibility(goods.isVipShow() ? View.VISIBLE : View.GONE);
        // getDefaultImage() is dereferenced directly, so every Goods passed in needs a default
        // image.
        ImageUtils.loadImageWithGlide(mContext, holder.goodsImage, goods.getDefaultImage().getImageSpec180());

        return convertView;
    }

    private class ViewHolder {
        public TextView goodsDesc;
        public ImageView goodsImage;
        public TextView goodsErrorTips;
        public ImageView vipGrade;
        public ImageView deleteView;
        public View deleteLayout;
    }

    public interface OnDeleteListener {
        public void onDeleteGoods(Goods goods);
    }
}
