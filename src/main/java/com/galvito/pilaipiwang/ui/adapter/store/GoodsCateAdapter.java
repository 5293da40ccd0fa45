/*
 * Lists first-level goods categories for publishing. Each row shows an icon, a name and a checkbox
 * that mirrors the item's choose flag. Taps on the row frame are only registered here as child
 * clicks, so whoever owns the adapter handles them.
 */
package com.galvito.pilaipiwang.ui.adapter.store;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.GoodsCateData;
import com.squareup.picasso.Picasso;

import java.util.List;

//发布商品-一级类目
public class GoodsCateAdapter extends BaseQuickAdapter<GoodsCateData, BaseViewHolder> {

    private Context context;

    public GoodsCateAdapter(Context context, List<GoodsCateData> datas) {
        super(R.layout.item_goods_manager_cate, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsCateData item) {

        if (!TextUtils.isEmpty(item.getCateIcon())) {
            Picasso.with(context).load(item.getCateIcon())
                    .placeholder(R.drawable.default_image_pp)
                    .into((ImageView) holder.getView(R.id.iv_cate_img));
        } else {
            // Without an icon, any pending Picasso load for this recycled view is cancelled so an
            // older image cannot land on it later; the placeholder is then set directly.
            ImageView iv = holder.getView(R.id.iv_cate_img);
            Picasso.with(context).cancelRequest(iv);
            iv.setImageResource(R.drawable.default_image_pp);
        }

        holder.setText(R.id.tv_cate_name, item.getCateName());
        CheckBox cb = holder.getView(R.id.cb_cate_choose);
        cb.setChecked(item.isChoose());
        holder.addOnClickListener(R.id.fl_cate);
    }
}
