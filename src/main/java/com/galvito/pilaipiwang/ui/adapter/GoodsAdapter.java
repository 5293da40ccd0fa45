/*
 * Backs a list of a seller's goods held in one ArrayList. The add, replace and remove calls change
 * that list and then tell the view to redraw. getView binds each Goods to a recycled row showing
 * its description, price, sales text, view count, image, an edit marker and a VIP badge. The list
 * may start null: the count then reads zero, and the add or replace call creates the list.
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
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<Goods> mData;

	public GoodsAdapter(Context context, ArrayList<Goods> goods) {
		this.context = context;
		mData = goods;
	}

	/**
	 * Appends to the current list, so 10 shown plus 5 new gives 15 rows; newDatas must not be
	 * null.
	 */
	public void addGoods(ArrayList<Goods> newDatas) {
		if (mData == null) {
			mData = new ArrayList<Goods>();
		}
		mData.addAll(newDatas);
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the contents in place, so the adapter keeps the same list object, then redraws.
	 */
	public void upDateGoods(ArrayList<Goods> newDatas) {
		if (mData == null) {
			mData = new ArrayList<Goods>();
		}
		mData.clear();
		mData.addAll(newDatas);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Removes the first element equal to goods; the redraw runs even when nothing matched.
	 */
	public void removeGoods(Goods goods){
		if(mData != null && mData.size() > 0){
			mData.remove(goods);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Goods getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Goods goods = mData.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_seller_goods_manager, null);
			holder.goodsDesc = (TextView) convertView.findViewById(R.id.item_seller_goods_desc);
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.item_seller_goods_image);
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.item_seller_goods_price);
			holder.pushTime = (TextView) convertView.findViewById(R.id.item_seller_goods_push_time);
			holder.viewCount = (TextView) convertView.findViewById(R.id.item_seller_goods_view_count);
			holder.isEditView = convertView.findViewById(R.id.layout_is_edit_goods);
			holder.vipGradeImage = (ImageView)convertView.findViewById(R.id.vip_enjoy_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.goodsDesc.setText(goods.getDescription());
		holder.goodsPrice.setText(goods.getPrice());
		holder.pushTime.setText(goods.getSalesString());
		holder.viewCount.setText(goods.getView() + "次浏览");
		// getDefaultImage must be non-null. With no 180 URL, any pending Picasso load on this
		// recycled ImageView is cancelled so it cannot later overwrite the placeholder.
		if (!StringUtil.isEmpty(goods.getDefaultImage().getImageSpec180())) {
			Picasso.with(context).load(goods.getDefaultImage().getImageSpec180()).placeholder(R.drawable.default_image_pp).into(holder.goodsImage);
		} else {
			Picasso.with(context).cancelRequest(holder.goodsImage);
			holder.goodsImage.setImageResource(R.drawable.default_image_pp);
		}
		ArrayList<GoodsSpec> goodsSpec = goods.getGoodsSpec();
		// The edit marker shows only for goods whose spec list is null or empty.
		if(goodsSpec == null || goodsSpec.size() == 0){
			holder.isEditView.setVisibility(View.VISIBLE);
		}else{
			holder.isEditView.setVisibility(View.GONE);
		}
		holder.vipGradeImage.setVisibility(goods.isVipShow() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		public TextView goodsDesc;
		public ImageView goodsImage;
		public TextView goodsPrice;
		public TextView viewCount;
		public ImageView vipGradeImage;
		public TextView pushTime;
		public View isEditView;
	}

}
