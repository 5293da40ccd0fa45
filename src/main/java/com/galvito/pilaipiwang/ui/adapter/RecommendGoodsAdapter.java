/*
 * Feeds a grid with RecommendGoods cells: a cell is inflated only when there is no recycled view,
 * and image, description and pack price are filled in on every call. updateDatas swaps the whole
 * list and refreshes the grid. A null list from the constructor or from updateDatas becomes an
 * empty list, so getCount returns 0 instead of failing.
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
import com.galvito.pilaipiwang.model.goods.RecommendGoods;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.util.ArrayList;

/**
 * Grid adapter of the goods recommended under a pay result: image, description and pack price.
 */
public class RecommendGoodsAdapter extends BaseAdapter {

    private ArrayList<RecommendGoods> mData;
    private final Context mContext;

    public RecommendGoodsAdapter(Context context, ArrayList<RecommendGoods> data) {
        mContext = context;
        // The given list is kept by reference, so later changes to it appear once
        // notifyDataSetChanged runs.
        mData = data == null ? new ArrayList<RecommendGoods>() : data;
    }

    /**
     * Shows datas in place of the current list.
     */
    public void updateDatas(ArrayList<RecommendGoods> datas) {
        mData = datas == null ? new ArrayList<RecommendGoods>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when there is one; the fields below are then overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_good_goods_recommend, parent, false);
        }
        RecommendGoods goods = mData.get(position);
        ImageView image = convertView.findViewById(R.id.riv_goods_image);
        // With no default image the drawable is cleared, so a recycled cell does not keep the
        // previous goods' picture.
        if (goods.defaultImage != null) {
            ImageUtils.loadImageWithPicasso(mContext.getApplicationContext(), image, goods.defaultImage.getImageSpec450());
        } else {
            image.setImageDrawable(null);
        }
        ((TextView) convertView.findViewById(R.id.tv_goods_desc)).setText(goods.getDescription());
        ((TextView) convertView.findViewById(R.id.tv_goods_price)).setText(goods.getPackPrice());
        return convertView;
    }
}
