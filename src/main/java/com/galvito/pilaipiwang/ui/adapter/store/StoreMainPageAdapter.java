/*
 * Binds the store main page list. Each row is a WrapStoreMainPageData dispatched by item type: 0
 * for section titles, 1 for end text, 2 for single product cells and 4 for rows of up to three
 * recommended goods. In a staggered grid only product cells take one column, and every other type
 * spans the full row. Product cells choose between plain and spring promotion pricing and rebuild
 * their service tags through generateTagView. Recommend rows show their title only when the row
 * before is not also a recommend row.
 */
package com.galvito.pilaipiwang.ui.adapter.store;

import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.internal.FlowLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.SpringActivity;
import com.galvito.pilaipiwang.model.store.CommTitleData;
import com.galvito.pilaipiwang.model.store.WrapStoreMainPageData;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.sydato.app.biz.goods.widget.ActivityGoodsInfoLayout;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.PriceFormatUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.seller.service.model.StoreFeatureServiceBean;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.util.List;

public class StoreMainPageAdapter extends BaseMultiItemQuickAdapter<WrapStoreMainPageData, BaseViewHolder> {

    /**
     * Display size, read on the first recommend-row bind and reused after that.
     */
    private Point point;

    /**
     * Starts with no data. Types 0, 1, 2 and 4 map to their layouts, and no layout is registered
     * for any other type.
     */
    public StoreMainPageAdapter() {
        super(null);
        addItemType(0, R.layout.item_store_mainpage_module_title);
        addItemType(1, R.layout.item_store_mainpage_module_end);
        addItemType(2, R.layout.item_store_goods_cell);
        addItemType(4, R.layout.item_store_recommond_cell);
    }

    /**
     * Full span is set on every bind because holders are reused; only type 2 turns it off so that
     * products sit side by side. The cast in each case depends on the type: CommTitleData, String,
     * Goods or List<Goods>.
     */
    @Override
    protected void convert(BaseViewHolder helper, WrapStoreMainPageData item) {

        //只有商品项不占满整行
        if ((helper.itemView.getLayoutParams()) instanceof  StaggeredGridLayoutManager.LayoutParams){
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
            if (item.getItemType() == 2) {
                lp.setFullSpan(false);
            }else{
                lp.setFullSpan(true);
            }
        }
        switch (item.getItemType()) {
            case 0:
                converTypeTitle(helper, (CommTitleData) item.getData());
                break;
            case 1:
                converTypeEnd(helper, (String) item.getData());
                break;
            case 2:
                convertTypeGoods(helper, (Goods) item.getData());
                break;
            case 4:
                converTypeRecommendGoods(helper, (List<Goods>) item.getData());
                break;
        }
    }

    /**
     * Both side icons show only when both resource ids are positive; if either is zero or less,
     * both icons are hidden. setGone(id, true) makes a view visible and false sets it to GONE.
     */
    private void converTypeTitle(BaseViewHolder helper, CommTitleData title) {
        helper.setText(R.id.tv_title, title.getTitle());
        if (title.getLeftIconResId()>0 && title.getRightIconResId()>0){
            helper.setGone(R.id.iv_icon_left,true)
                    .setGone(R.id.iv_icon_right,true)
                    .setImageResource(R.id.iv_icon_left, title.getLeftIconResId()).setImageResource(R.id.iv_icon_right, title.getRightIconResId());
        }else{
            helper.setGone(R.id.iv_icon_left,false)
                    .setGone(R.id.iv_icon_right,false);
        }
        // Both side lines follow the same isShowSideLine flag.
        helper.setGone(R.id.v_line_left,title.isShowSideLine()).setGone(R.id.v_line_right,title.isShowSideLine());
    }

    /**
     * Registers the end text as a child-click target, so the adapter's child-click listener
     * receives taps on it.
     */
    private void converTypeEnd(BaseViewHolder helper, String str) {
        helper.addOnClickListener(R.id.tv_end_content);
        helper.setText(R.id.tv_end_content, str);
    }

    private void convertTypeGoods(BaseViewHolder helper, Goods goods) {

        // Falls back to an empty URI when the default image or its 450 spec is null.
        String url = "";
        if (goods.getDefaultImage() != null && goods.getDefaultImage().getImageSpec450() != null) {
            url = goods.getDefaultImage().getImageSpec450();
        }
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.sdv_cover);
        simpleDraweeView.setImageURI(url);
        helper.setText(R.id.tv_goods_name, goods.getDescription());


        SpringActivity activity = goods.getSpringActivity();
        // With plain pricing, the price is the first activityInfo entry's discount pack price if
        // present, otherwise the pack price. With a spring promotion, the cell shows a discount
        // line and a struck-through original price instead.
        if (activity == null || activity.getGoodsPromotion() == null) {
            //处理无春季活动情况
            helper.setGone(R.id.tv_goods_price, true);
            helper.setGone(R.id.rl_goods_price, false);
            String price = goods.getPackPrice();
            helper.setText(R.id.tv_goods_price, PriceFormatUtil.getFormatPrice(!ArrayUtil.isEmpty(goods.activityInfo) ? goods.activityInfo.get(0).getDiscountPackPriceDiv() : price, 16, 14));
        } else {
            //处理有春季活动情况
            helper.setGone(R.id.rl_goods_price, true);
            helper.setGone(R.id.tv_goods_price, false);
            helper.setText(R.id.tv_discount_price, String.format("促销：¥%s", activity.getDiscountPrice()));
            helper.setText(R.id.tv_original_price, String.format("¥%s", activity.getOriginalPrice()));
            setTextStrikeThru((TextView) helper.getView(R.id.tv_original_price));
        }
        // The play icon first follows the video URL. The explain-video branch below can hide it
        // again, so this line must stay before that branch.
        helper.setGone(R.id.iv_goods_play_video, !TextUtils.isEmpty(goods.getVideoUrl()));

        ActivityGoodsInfoLayout goodsInfoLayout = helper.getView(R.id.v_activity_layout);
        // Activity info takes the place of the explain-video panel. For example, a goods with both
        // activityInfo and an explain video shows only the activity layout, and the play icon
        // keeps the state set above.
        if (!ArrayUtil.isEmpty(goods.activityInfo)) {
            helper.setGone(R.id.pui_layout, false);
            goodsInfoLayout.setVisibility(View.VISIBLE);
            goodsInfoLayout.setData(goods.activityInfo.get(0));
        } else {
            goodsInfoLayout.setVisibility(View.GONE);
            //活动信息隐藏，解析视频
            if(TextUtils.isEmpty(goods.getExplainVideoUrl())){
                //没有解析信息
                helper.setGone(R.id.pui_layout, false);
            }else{
                helper.setGone(R.id.iv_goods_play_video,false);
                helper.setGone(R.id.pui_layout, true);
            }
        }
        // The badge is reset to GONE before the checks so a reused cell does not keep a stale
        // badge. VIP wins over hot-goods when both flags are set.
        ImageView ivVipGoods = helper.getView(R.id.iv_vip_goods);
        ivVipGoods.setVisibility(View.GONE);
        if (goods.isVipShow()) {
            ivVipGoods.setVisibility(View.VISIBLE);
            ivVipGoods.setImageResource(R.drawable.bg_auto_vip_grade);
        } else if (goods.isGoodGen()) {
            ivVipGoods.setVisibility(View.VISIBLE);
            ivVipGoods.setImageResource(R.drawable.ico_hot_goods);
        }
        //会员折扣
        if (!StringUtil.isEmpty(goods.getGoldDiscount())) {
            // The gold discount text is shown only when it is non-empty, and is hidden otherwise.
            helper.setText(R.id.iv_goods_rate, goods.getGoldDiscount()).setGone(R.id.iv_goods_rate, true);
        } else {
            helper.setGone(R.id.iv_goods_rate, false);
        }
        //会员等级
        ImageView imageView = helper.getView(R.id.iv_level);
        // The level icon is loaded with Picasso only when both the level and its image are
        // non-null.
        if (goods.getLevel() != null && goods.getLevel().levelImage != null) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.loadImageWithPicasso(mContext, imageView, goods.getLevel().levelImage);
        } else {
            imageView.setVisibility(View.GONE);
        }

        FlowLayout flTagContainer = helper.getView(R.id.fl_service_container);

        List<StoreFeatureServiceBean> services = goods.getFeatureServiceList();
        if (services != null && services.size() > 0) {
            flTagContainer.setVisibility(View.VISIBLE);
            // Tags are cleared before refilling so a reused cell does not pile up service tags
            // from earlier items.
            flTagContainer.removeAllViews();
            for (StoreFeatureServiceBean service : services) {
                ViewGroup.LayoutParams layoutParams =
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                View view = generateTagView(service.getServiceName());
                flTagContainer.addView(view, layoutParams);
            }
        } else {
            flTagContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 推荐3个商品
     */
    private void converTypeRecommendGoods(BaseViewHolder helper, List<Goods> item) {

        //点击事件
        helper.addOnClickListener(R.id.item_store_goods_recomend_1)
                .addOnClickListener(R.id.item_store_goods_recomend_2)
                .addOnClickListener(R.id.item_store_goods_recomend_3);

        // The display size is read once here and cached in point for later recommend rows.
        if (point == null) {
            point = DeviceUtil.getDisplaySize(mContext);
        }

        // index is the position within getData(), with header views excluded. The title shows at
        // index 0 or when the previous item is not type 4. For example, data items 3, 4 and 5 all
        // of type 4 after a type 2 item show the title only on item 3.
        int index = helper.getLayoutPosition() - getHeaderLayoutCount();
        helper.setGone(R.id.ll_recommand_title_cotnainer, index == 0 ? true : getData().get(index - 1).getItemType() == 4 ? false : true);

        LinearLayout llGoodsContainer = helper.getView(R.id.ll_goods_container);

        int goodsCount = item.size();
        // Iterates the container's children, not the goods. Slot i shows goods i, and any surplus
        // slots become INVISIBLE so they keep their width.
        for (int i = 0; i < llGoodsContainer.getChildCount(); i++) {
            RelativeLayout layout = (RelativeLayout) llGoodsContainer.getChildAt(i);
            if (i < goodsCount) {
                Goods goods = item.get(i);
                layout.setVisibility(View.VISIBLE);
                RoundedImageView ivGoodImage = (RoundedImageView) layout.findViewById(R.id.riv_goods_image);
                TextView tvGoodsDesc = (TextView) layout.findViewById(R.id.tv_goods_desc);
                TextView tvGoodsPrice = (TextView) layout.findViewById(R.id.tv_goods_price);
                CircleImageView civStoreLogo = (CircleImageView) layout.findViewById(R.id.civ_store_logo);
                ImageView goodsIcon = layout.findViewById(R.id.goods_play_video);

                if (TextUtils.isEmpty(goods.getVideoUrl())) {
                    //没有视频
                    goodsIcon.setVisibility(View.GONE);
                } else {
                    goodsIcon.setVisibility(View.VISIBLE);
                }

                int screenWidth = point.x;

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivGoodImage.getLayoutParams();
                // Removes 36dp here, compared with 30dp on the detail page. With 36dp as 108px on
                // a 1080px display, the width is (1080 - 108) / 3 = 324px and the height 324 /
                // 0.75 = 432px.
                int goodsImageWidth = (screenWidth - DeviceUtil.dipToPx(mContext, 36)) / 3;
                layoutParams.width = goodsImageWidth;
                layoutParams.height = (int) (goodsImageWidth / 0.75);
                ivGoodImage.setLayoutParams(layoutParams);

                TextView tvStoreName = (TextView) layout.findViewById(R.id.tv_store_name);
                civStoreLogo.setVisibility(View.VISIBLE);
                tvStoreName.setVisibility(View.VISIBLE);

                // Passes null as the image URL when the goods has no default image. The store logo
                // is loaded the same way, through the application context.
                ImageUtils.loadImageWithPicasso(mContext.getApplicationContext(),ivGoodImage, goods.getDefaultImage() != null ? goods.getDefaultImage().getImageSpec450() : null);
                ImageUtils.loadImageWithPicasso(mContext.getApplicationContext(),civStoreLogo, goods.getStoreLogo());
                tvStoreName.setText(goods.getStoreName());
                tvGoodsDesc.setText(goods.getDescription());
                tvGoodsPrice.setText(goods.getPackPrice());
            } else {
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Turns on strike-through with anti-aliasing. setFlags alone would leave only strike-through,
     * so setPaintFlags sets both flags.
     */
    private void setTextStrikeThru(TextView textView) {
        Paint paint = textView.getPaint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线并加清晰
        textView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Builds one rounded service tag with fixed fill and text colour resources, a 3dp radius, text
     * size 10 and padding of 3dp horizontally and 1dp vertically.
     */
    private View generateTagView(String text) {
        PUIRoundTextView textView = new PUIRoundTextView(mContext);
        textView.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FFE3C3));
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_AB5B00));
        textView.setRadius(DeviceUtil.dipToPx(mContext, 3));
        textView.setTextSize(10);

        int verticalPadding = DeviceUtil.dipToPx(mContext, 1);
        int horizontalPadding = DeviceUtil.dipToPx(mContext, 3);
        textView.setPadding(horizontalPadding, verticalPadding,
                horizontalPadding, verticalPadding);

        return textView;
    }
}
