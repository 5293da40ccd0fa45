/*
 * Shows goods queued for upload, with progress for each row. getView binds each GoodsInfo, picks
 * the image loader from the image path, and chooses the status icon and text. updateView lets a
 * caller refresh one row's progress through a ViewHolder. The adapter itself handles the delete
 * button clicks, removing the item from the list and its stored images from UploadDB. The three
 * status drawables are loaded once and shared by all rows.
 */
package com.galvito.pilaipiwang.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatui.utils.ImageUtils;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.UploadDB;
import com.galvito.pilaipiwang.model.upload.GoodsInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GoodsUploadAdapter extends BaseAdapter implements View.OnClickListener {

	private ArrayList<GoodsInfo> mGoodsInfos;
	private Context mContext;
	private HashMap<Integer, ViewHolder> hashMap;
	/**
	 * Shared across rows; getView sets their bounds each time because setCompoundDrawables draws
	 * with the drawable's own bounds.
	 */
	private Drawable uplongIngDraw;
	private Drawable waitLoad;
	private Drawable errorIcon;
	public GoodsUploadAdapter(Context context, ArrayList<GoodsInfo> goodsInfos) {
		this.mGoodsInfos = goodsInfos;
		mContext = context;
		hashMap = new HashMap<Integer, GoodsUploadAdapter.ViewHolder>();

		uplongIngDraw = context.getResources().getDrawable(R.drawable.ico_upload);
		waitLoad  = context.getResources().getDrawable(R.drawable.ico_wait);
		errorIcon = context.getResources().getDrawable(R.drawable.ico_warn);
	}

	public HashMap<Integer, ViewHolder> getViewHoder() {
		return hashMap;
	}

	@Override
	public int getCount() {
		return mGoodsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mGoodsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsInfo goodsInfo = mGoodsInfos.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_upload_manager, parent, false);
			holder.goodsDesc = (TextView) convertView.findViewById(R.id.item_seller_goods_desc);
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.item_seller_goods_image);
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.item_seller_goods_price);
			holder.progressView = (TextView) convertView.findViewById(R.id.layout_is_edit_progress);
			holder.deleteView = (TextView) convertView.findViewById(R.id.layout_is_edit_delete);
			// One listener, this adapter, serves every delete button; the item to remove comes
			// from the tag set on each bind below.
			holder.deleteView.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.goodsDesc.setText(goodsInfo.getDescription());
		holder.goodsPrice.setText(goodsInfo.getPrice());
		holder.deleteView.setTag(goodsInfo);
		String imageUrl = goodsInfo.getDefaultImage();
		
		//加载商品的默认图片
		if(imageUrl.startsWith("http")){
			ImageUtils.loadImageWithPicasso(mContext,holder.goodsImage,imageUrl);
		}else {
			ImageUtils.loadImageWithGlide(mContext,holder.goodsImage, new File(imageUrl));
		}

		int status = goodsInfo.getStatus();

		hashMap.clear();


		// Hidden first so that a recycled row from an error item does not keep its delete button;
		// only status 3 shows it again.
		holder.deleteView.setVisibility(View.GONE);
		//如果正在上传
		if(status == 2){
			//设置上传的进度
			holder.progressView.setText(goodsInfo.getProgress());
			uplongIngDraw.setBounds(0, 0, uplongIngDraw.getMinimumWidth(), uplongIngDraw.getMinimumHeight());
			holder.progressView.setCompoundDrawables(uplongIngDraw,null,null,null);
		}else if(status == 3){
			//出现错误操作
			holder.progressView.setText(goodsInfo.getErrorMsg());
			errorIcon.setBounds(0, 0, errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
			holder.progressView.setCompoundDrawables(errorIcon,null,null,null);

			//显示删除按钮
			holder.deleteView.setVisibility(View.VISIBLE);
		}else {
			holder.progressView.setText(goodsInfo.getProgress());
			//初始化状态
			waitLoad.setBounds(0, 0, waitLoad.getMinimumWidth(), waitLoad.getMinimumHeight());
			holder.progressView.setCompoundDrawables(waitLoad,null,null,null);
		}

		return convertView;
	}


	/**
	 * Sets one row's progress text without a full redraw. A null or empty value shows "0%";
	 * otherwise the value gets a percent sign, so "45" becomes "45%". A null holder is ignored.
	 */
	public void updateView(ViewHolder holder,String progress){
		if(holder != null){
			if(progress == null || progress.length() == 0){
				holder.progressView.setText("0%");
				return;
			}
			holder.progressView.setText(progress + "%");
		}
	}

	@Override
	public void onClick(View v) {
		// Removes the item by equality, redraws the list, then deletes the item's stored images by
		// goods id.
		GoodsInfo goodsInfo = (GoodsInfo) v.getTag();
		mGoodsInfos.remove(goodsInfo);
		this.notifyDataSetChanged();
		UploadDB.deleteGoodsImage(goodsInfo.getGoodsId());
	}

	public class ViewHolder {
		public TextView goodsDesc;
		public ImageView goodsImage;
		public TextView goodsPrice;
		public TextView progressView;

		public TextView deleteView;
	}
}
