/*
 * Feeds a ListView or GridView style container with recommended goods, each drawn from
 * item_good_goods_recommend. getView inflates a row only when no convertView is supplied, and
 * stores a ViewHolder in the view's tag so later calls reuse the found child views. It then always
 * calls bindValue with the goods at that position. The image, description, pack price and a play
 * icon (shown only when the goods have a video URL) are filled in per bind.
 */
package com.galvito.pilaipiwang.ui.adapter.goods;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.ui.view.viewholder.BaseViewHolder;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.util.ArrayList;

/**
 * 推荐适配器
 */

public class RecommendGoodsAdapter extends BaseAdapter {

    private ArrayList<Goods> mData;
    private Context mContext;
    private Point point;
    public RecommendGoodsAdapter(Context context, ArrayList<Goods> data) {
        mData = data;
        mContext = context;
        // The display size is read once at construction and is not used by the binding code.
        point = DeviceUtil.getDisplaySize(context);
    }

    @Override
    public int getCount() {
        // mData is read directly on every call, so the list must be non-null, and changes to it
        // appear after notifyDataSetChanged.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A fresh view is inflated only when the container has none to recycle, and its holder is
        // cached in the tag so that later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_good_goods_recommend, parent, false);
            holder = new ViewHolder();
            // bindConvertView runs only for newly inflated views, so view lookup and the square
            // sizing happen once per view and not once per bind.
            holder.bindConvertView(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bindValue(mData.get(position), position);
        return convertView;
    }

   private class ViewHolder extends BaseViewHolder<Goods> {

       private RoundedImageView rivImage;
       private TextView tvGoodsDesc, tvGoodsPrice;
       private ImageView ivPlayVideo;

        @Override
        public void bindConvertView(View convertView, int position) {
            rivImage = (RoundedImageView) convertView.findViewById(R.id.riv_goods_image);
            tvGoodsDesc = (TextView) convertView.findViewById(R.id.tv_goods_desc);
            tvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            ivPlayVideo = (ImageView) convertView.findViewById(R.id.goods_play_video);

            // make the image square once its width is measured
            rivImage.post(() -> {
                // The runnable is posted to run after layout, when getMeasuredWidth() has a value,
                // and the height is set to that width so a 300 px wide image becomes 300 × 300.
                ViewGroup.LayoutParams params = rivImage.getLayoutParams();
                params.height = params.width = rivImage.getMeasuredWidth();
                rivImage.setLayoutParams(params);
            });
        }

        @Override
        public void bindValue(Goods bean, int position) {
            // The application context is passed to the loader, and a goods item with no default
            // image passes a null path.
            ImageUtils.loadImageWithPicasso(mContext.getApplicationContext(), rivImage,
                    bean.getDefaultImage() == null ? null : bean.getDefaultImage().getImageSpec450());
            tvGoodsDesc.setText(bean.getDescription());
            tvGoodsPrice.setText(bean.getPackPrice());
            // The play icon is set to visible or gone on every bind, so recycled rows do not keep
            // another item's state.
            ivPlayVideo.setVisibility( TextUtils.isEmpty(bean.getVideoUrl()) ? View.GONE : View.VISIBLE);
        }
    }
}
