/*
 * Binds a store detail list with three row types into a RecyclerView. Type 0 rows show one product
 * card through bindGoodsData, which picks either plain pricing (bindPrice) or spring promotion
 * pricing and rebuilds the service tags with generateTagView. Types 1 and 2 show a row of up to
 * three recommended goods through bindThreeGoodsAndTitle, with or without a title bar. Each
 * recommended slot stores its Goods as the view tag and sends taps to onClick, which opens the
 * goods detail route through ARouter. Recommended image sizes come from the display size read once
 * in the constructor.
 */
package com.galvito.pilaipiwang.ui.adapter.store;

import android.content.Context;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.internal.FlowLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.SpringActivity;
import com.galvito.pilaipiwang.model.goods.WrapGoodsData;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.ui.view.RatioImageView;
import com.sydato.app.biz.goods.widget.ActivityGoodsInfoLayout;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.PriceFormatUtil;
import com.sydato.module.seller.service.model.StoreFeatureServiceBean;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailGoodsListAdapter extends BaseMultiItemQuickAdapter<WrapGoodsData, BaseViewHolder> implements View.OnClickListener {

    /**
     * Context from the constructor, used for dp conversion, application-context image loads and
     * building tag views.
     */
    private Context mContext;
    //图片宽高
    private int imageWidth, imageHeight;
    /**
     * Display size captured at construction; point.x sets the width of each recommended product
     * image.
     */
    private Point point;

    /**
     * Registers three view types. Type 0 inflates the single-product layout. Types 1 and 2 both
     * inflate the recommend layout and differ only in whether convert asks for the title. The list
     * passed in becomes the adapter's data.
     */
    public StoreDetailGoodsListAdapter(Context context, List<WrapGoodsData> data) {
        super(data);
        point = DeviceUtil.getDisplaySize(context);
        addItemType(0, R.layout.item_store_detail_goods_list);
        addItemType(1, R.layout.item_store_detail_recommend_layout);
        addItemType(2, R.layout.item_store_detail_recommend_layout);
        this.mContext = context;
        // Half the screen width after removing 20dp. For example, on a 1080px display where 20dp
        // is 60px, this gives (1080 - 60) / 2 = 510.
        imageWidth = (DeviceUtil.getDisplaySize(mContext).x - DeviceUtil.dipToPx(mContext, 20)) / 2;
        // Height is width divided by 0.74, so a width of 510 gives 689 after truncation, a card
        // taller than it is wide.
        imageHeight = (int) (imageWidth / 0.74);
    }

    /**
     * 绑定数据
     * @param helper  ViewHolder
     * @param goods   商品数据
     */
    private void bindGoodsData(BaseViewHolder helper , Goods goods) {

        // Holders are recycled, so each view touched below is set explicitly in every branch
        // rather than left at its layout default.
        RatioImageView goodsImage = helper.getView(R.id.goods_image);
        PUIRelativeLayout puiLayout = helper.getView(R.id.pui_layout);
        ActivityGoodsInfoLayout activityGoodsInfoLayout = helper.getView(R.id.v_activity_layout);
        PPLog.d("视频列表==", helper.getAdapterPosition()+":"+goods.getVideoUrl());
        // setVisible hides with INVISIBLE, so the play icon keeps its space when the goods has no
        // video.
        if (TextUtils.isEmpty(goods.getVideoUrl())) {
            //没有视频
            helper.setVisible(R.id.goods_play_video, false);
        } else {
            helper.setVisible(R.id.goods_play_video, true);
        }
        // The first activityInfo entry wins, and its layout replaces the explain-video panel.
        // Without activity info, the panel shows only when an explain video URL exists, and then
        // the play icon is hidden again. This block must therefore run after the video check
        // above.
        if (!ArrayUtil.isEmpty(goods.activityInfo)) {
            puiLayout.setVisibility(View.GONE);
            activityGoodsInfoLayout.setVisibility(View.VISIBLE);
            activityGoodsInfoLayout.setData(goods.activityInfo.get(0));
        } else {
            activityGoodsInfoLayout.setVisibility(View.GONE);
            if(TextUtils.isEmpty(goods.getExplainVideoUrl())){
                puiLayout.setVisibility(View.GONE);
            }else {
                helper.setVisible(R.id.goods_play_video, false);
                puiLayout.setVisibility(View.VISIBLE);
            }
        }
        helper.setText(R.id.goods_name, goods.getDescription());
        // Loads the 450 spec of the default image into the card image, using the application
        // context.
        ImageUtils.loadImageWithGlide(mContext.getApplicationContext(), goodsImage, goods.getDefaultImage().getImageSpec450());
        ImageView vipView = helper.getView(R.id.vip_goods);
        // The badge is reset to GONE first so a recycled holder does not keep the badge of a
        // previous item. VIP takes precedence over the hot-goods badge when both flags are set.
        vipView.setVisibility(View.GONE);
        if (goods.isVipShow()) {
            vipView.setVisibility(View.VISIBLE);
            vipView.setImageResource(R.drawable.bg_auto_vip_grade);
        } else if (goods.isGoodGen()) {
            vipView.setVisibility(View.VISIBLE);
            vipView.setImageResource(R.drawable.ico_hot_goods);
        }

        // Plain pricing is used when there is no spring activity or it has no goods promotion.
        // Otherwise the single price text is swapped for the discount and original price pair.
        SpringActivity activity = goods.getSpringActivity();
        if (activity == null){
            bindPrice(helper, goods);
        }else {
            if (activity.getGoodsPromotion() == null) {
                //无活动
                bindPrice(helper, goods);
            } else {
                //有春促活动
                helper.getView(R.id.tv_goods_price).setVisibility(View.GONE);
                helper.getView(R.id.rl_goods_price).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_discount_price, String.format("促销：¥%s", activity.getDiscountPrice()));
                TextView tvOriginalPrice = helper.getView(R.id.tv_original_price);
                tvOriginalPrice.setText(String.format("¥%s", activity.getOriginalPrice()));
                // setFlags replaces all paint flags with strike-through alone, which drops
                // anti-aliasing. The setPaintFlags call that follows sets both flags again.
                Paint paint = tvOriginalPrice.getPaint();
                paint.setAntiAlias(true);
                paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
        }

        // Registers the card root with the base adapter's child-click mechanism, so taps reach
        // whatever child-click listener the adapter has.
        helper.addOnClickListener(R.id.rl_store_detail_good);
        FlowLayout flTagContainer = helper.getView(R.id.fl_service_container);

        List<StoreFeatureServiceBean> services = goods.getFeatureServiceList();
        if (services != null && services.size() > 0) {
            flTagContainer.setVisibility(View.VISIBLE);
            // Tags are cleared before adding so a recycled container does not pile up tags from
            // earlier items. One wrap-content tag view is added per service name.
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
     * Shows the single price text and hides the promotion block. The price is the first
     * activityInfo entry's discount pack price when activityInfo is non-empty, otherwise
     * getPackPrice. PriceFormatUtil formats it with the arguments 16 and 14.
     */
    private void bindPrice(BaseViewHolder helper, Goods goods){
        helper.getView(R.id.tv_goods_price).setVisibility(View.VISIBLE);
        helper.getView(R.id.rl_goods_price).setVisibility(View.GONE);
        String price = goods.getPackPrice();
        helper.setText(R.id.tv_goods_price, PriceFormatUtil.getFormatPrice(!ArrayUtil.isEmpty(goods.activityInfo) ? goods.activityInfo.get(0).getDiscountPackPriceDiv() : price, 16, 14));
    }

    /**
     * Fills a row of up to three recommended goods. showTitle toggles the title bar, and the
     * wrapper's empty flag toggles the empty placeholder independently of the goods list.
     */
    private void bindThreeGoodsAndTitle(BaseViewHolder helper, WrapGoodsData wrapGoodsData, boolean showTitle) {
        RelativeLayout titleContainer = helper.getView(R.id.rl_store_goods_recommend);
        if(showTitle){
            titleContainer.setVisibility(View.VISIBLE);
        }else{
            titleContainer.setVisibility(View.GONE);
        }

        LinearLayout llGoodsContainer = helper.getView(R.id.item_store_three_goods);
        // Every slot is first set to INVISIBLE, which keeps its width, so slots beyond the list
        // size stay blank. For example, two goods leave the third slot invisible but still taking
        // space.
        for (int i = 0; i < llGoodsContainer.getChildCount();i++){
            llGoodsContainer.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        LinearLayout emptyView = helper.getView(R.id.fl_empyt_layout);

        if(wrapGoodsData.isShowEmptyView()){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }

        ArrayList<Goods> goodsList = wrapGoodsData.getRecommendGoodsList();
        // Slot i of the container pairs with goods i. Each slot gets this adapter as its click
        // listener and its Goods as the tag that onClick reads back.
        for (int i = 0; i < goodsList.size(); i++) {

            Goods goods = goodsList.get(i);
            RelativeLayout layout = (RelativeLayout) llGoodsContainer.getChildAt(i);
            layout.setOnClickListener(this);
            layout.setTag(goods);
            layout.setVisibility(View.VISIBLE);

            RoundedImageView ivGoodImage = (RoundedImageView) layout.findViewById(R.id.riv_goods_image);
            TextView tvGoodsDesc = (TextView) layout.findViewById(R.id.tv_goods_desc);
            TextView tvGoodsPrice = (TextView) layout.findViewById(R.id.tv_goods_price);
            CircleImageView civStoreLogo = (CircleImageView) layout.findViewById(R.id.civ_store_logo);
            ImageView goodsIcon = layout.findViewById(R.id.goods_play_video);

            if (TextUtils.isEmpty(goods.getVideoUrl())) {
                goodsIcon.setVisibility(View.GONE);
            } else {
                goodsIcon.setVisibility(View.VISIBLE);
            }

            int screenWidth = point.x;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivGoodImage.getLayoutParams();
            // A third of the screen width after removing 30dp. With 30dp as 90px on a 1080px
            // display, each image is (1080 - 90) / 3 = 330px wide and 330 / 0.75 = 440px tall.
            int goodsImageWidth = (screenWidth - DeviceUtil.dipToPx(mContext, 30)) / 3;
            layoutParams.width = goodsImageWidth;
            layoutParams.height = (int) (goodsImageWidth / 0.75);
            ivGoodImage.setLayoutParams(layoutParams);

            TextView tvStoreName = (TextView) layout.findViewById(R.id.tv_store_name);
            // The store logo and store name are set visible on every bind, so a recycled slot
            // always shows them.
            civStoreLogo.setVisibility(View.VISIBLE);
            tvStoreName.setVisibility(View.VISIBLE);

            ImageUtils.loadImageWithGlide(mContext.getApplicationContext(),ivGoodImage, goods.getDefaultImage().getImageSpec450());
            ImageUtils.loadImageWithGlide(mContext.getApplicationContext(),civStoreLogo, goods.getStoreLogo());

            tvStoreName.setText(goods.getStoreName());
            tvGoodsDesc.setText(goods.getDescription());
            tvGoodsPrice.setText(goods.getPackPrice());
        }
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, WrapGoodsData wrapGoodsData) {

        // Dispatches by item type. Types 1 and 2 share one binder and differ only in the title
        // flag. Any other type binds nothing.
        switch (wrapGoodsData.getItemType()){
            case 0:
                bindGoodsData(baseViewHolder , wrapGoodsData.getGoods());
                break;
            case 1:
                bindThreeGoodsAndTitle(baseViewHolder, wrapGoodsData, true);
                break;
            case 2:
                bindThreeGoodsAndTitle(baseViewHolder, wrapGoodsData, false);
                break;
        }
    }

    /**
     * Handles taps on the three recommend slot ids. It reads the Goods tag set in
     * bindThreeGoodsAndTitle and opens the goods detail route with that goods id and a sourceType
     * of 47. The auto-track call after the switch runs for every click, including ids not matched
     * here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_store_goods_recomend_1:
            case R.id.item_store_goods_recomend_2:
            case R.id.item_store_goods_recomend_3:
                Goods goods = (Goods) v.getTag();
                ARouter.getInstance().build("/goods/detail")
                        .withString("goodsId", goods.getGoodsdId())
                        .withInt("sourceType", 47)
                        .navigation();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds one rounded service tag with fixed fill and text colour resources, a 3dp corner
     * radius, text size 10, 3dp horizontal padding and 1dp vertical padding.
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
