/*
 * Binds each SearchGoodsResultsBean to an item_sales_goods_results row, showing its description,
 * its 180 image spec and its price. The price is prefixed with a yuan sign, and its leading digits
 * are drawn larger.
 */
package com.galvito.pilaipiwang.ui.adapter.search;

import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.SearchGoodsResultsBean;
import com.sydato.app.lib.utils.StringUtil;

import java.util.ArrayList;

public class SearchGoodsResultsAdapter extends BaseQuickAdapter<SearchGoodsResultsBean, BaseViewHolder> {



    public SearchGoodsResultsAdapter(ArrayList<SearchGoodsResultsBean> mRecommendList) {
        super(R.layout.item_sales_goods_results);

    }

    @Override
    protected void convert(BaseViewHolder helper, final SearchGoodsResultsBean item) {
        //图片
        SimpleDraweeView itemImage = helper.getView(R.id.item_goods_results_image);
        //商品描述
        TextView itemDesc = helper.getView(R.id.item_goods_results_desc);
        //商品价格
        TextView itemPrice = helper.getView(R.id.item_goods_results_price);

        itemDesc.setText(item.getDescription());
        // The image URI is set only when the 180 spec is non-empty. item.defaultImage must be
        // non-null.
        if (!StringUtil.isEmpty(item.defaultImage.getImageSpec180())){
            itemImage.setImageURI(Uri.parse(item.defaultImage.getImageSpec180()));
        }

        String priceStr = "¥"+item.getPackPrice();
        SpannableString prePriceStr = new SpannableString(priceStr);
        // The 18dp span runs from just after the yuan sign to three characters before the end.
        // Example: "¥12.50" has length 6, so "12" is enlarged and ".50" keeps the default size. A
        // string shorter than four characters ends the span before it starts, and setSpan throws.
        prePriceStr.setSpan(new AbsoluteSizeSpan(18,true),1,priceStr.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        itemPrice.setText(prePriceStr);


    }

}
