/*
 * Binds search-result goods rows and handles clicks on them. Item types 0 and 1 share one layout
 * and one binder, which fills in the price, title, store, activity banner or explain-video flag,
 * sales text, image, recommend mark, label tags and factory span. Label data arrives separately
 * through setGoodsLabelData into a cache keyed by goods id. Each bind reads that cache, so a row
 * shows tags only once its id is cached and the row is bound again. A click opens the goods detail
 * route and sends a tracking event. That event uses the keyword, source type and search-word flags
 * the host stores through the setters, read when the click happens. A deprecated binder for ad
 * goods and two tag-view builders complete the class.
 */
package com.galvito.pilaipiwang.ui.adapter.search;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.internal.FlowLayout;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.SearchGoodsModel;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.goods.model.goods.GoodsLabelModel;
import com.sydato.app.biz.goods.widget.ActivityGoodsInfoLayout;
import com.sydato.app.bundle.cache.ImageCacheManager;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.mario.config.SingleConfig;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.uikit.layout.PUILinearLayout;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.PriceFormatUtil;
import com.sydato.model.goods.SearchGoodsBean;
import com.sydato.module.seller.service.model.StoreFeatureServiceBean;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchGoodsAdapter extends BaseMultiItemQuickAdapter<SearchGoodsModel, BaseViewHolder> {

    /**
     * Sent as is in each click-tracking event. It stays empty when the single-argument constructor
     * is used.
     */
    private String type="";
    /**
     * Stored by setGoodsSearch and passed to click tracking.
     */
    private String goodsSearch = "";
    /**
     * Stored by getParamKeyWord and read when a row is clicked. It is null until that method runs.
     */
    private String mParamKeyWord;
    /**
     * Zero until setCurrentSourceType is called. For ad goods only 5 and 13 are forwarded, as 26
     * and 27, and any other value becomes 0.
     */
    private int mCurrentSourceType;//搜索页面点击来源


    /**
     * Entries are added or replaced by goods id and never removed here. Labels from earlier loads
     * therefore stay available to later binds.
     */
    private HashMap<String, GoodsLabelModel> mGoodsLabelDataCache = new HashMap<>();

    /**
     * Both view types map to the same layout, so rows of type 0 and type 1 look alike.
     */
    public SearchGoodsAdapter(String mType,List<SearchGoodsModel> mGoodsList) {
        super(mGoodsList);
        type = mType;
        addItemType(0, R.layout.biz_goods_item_goods_layout);
        addItemType(1, R.layout.biz_goods_item_goods_layout);
    }

    /**
     * These search-word flags are false until setSearchWordInfo runs. They are only forwarded to
     * click tracking.
     */
    private boolean isHotSearch = false;
    private boolean isHistory = false;
    private boolean isShading = false;

    public SearchGoodsAdapter(List<SearchGoodsModel> mGoodsList) {
        super(mGoodsList);
        addItemType(0, R.layout.biz_goods_item_goods_layout);
        addItemType(1, R.layout.biz_goods_item_goods_layout);
    }

    /**
     * The flags are read at click time, so a call here affects rows that are already bound, with
     * no rebind needed.
     */
    public void setSearchWordInfo(boolean isHotSearch, boolean isHistory, boolean isShading) {

        this.isHotSearch = isHotSearch;
        this.isHistory = isHistory;
        this.isShading = isShading;
    }


    public void getParamKeyWord(String paramKeyWord) {
        this.mParamKeyWord = paramKeyWord;
    }
    public void setCurrentSourceType(int currentSourceType) {
        mCurrentSourceType = currentSourceType;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SearchGoodsModel item) {
        // Any other item type falls through without binding, and the holder keeps whatever it last
        // showed.
        switch (item.getItemType()) {
            case 0://老货品数据
                bindGoodsValue(helper, item);
                break;
            case 1://新货品数据
                bindGoodsValue(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * Expects item.getGoods() to be non-null. Every view is set explicitly, both shown and hidden,
     * because the holder may carry state from another row. labelData is looked up once and reused
     * for the tags, the new-goods flag and the title span.
     */
    private void bindGoodsValue(BaseViewHolder helper, final SearchGoodsModel item) {

        final SearchGoodsBean goods = item.getGoods();
        // Null when no label data has arrived for this goods id. The new-goods flag, the tag list
        // and the factory span are then skipped.
        final GoodsLabelModel labelData = mGoodsLabelDataCache.get(goods.getGoodsId());

        String packPrice = goods.getPackPrice();
        // When an activity item exists, its discounted pack price wins over the plain pack price.
        // The numbers 16 and 14 go to the formatter unchanged.
        helper.setText(R.id.tv_goods_price, PriceFormatUtil.getFormatPrice(goods.getActivityItem() != null ? goods.getActivityItem().getDiscountPackPriceDiv() : packPrice, 16, 14));

        PUISpanTextView tvGoodsTitle = helper.getView(R.id.tv_goods_title);
        PUISpanTextView tvStoreName = helper.getView(R.id.tv_store_name);
        // Spans left over from a recycled row are cleared before the store name is set.
        tvStoreName.clearSpanConfig();
        tvStoreName.setText(goods.getStoreName());
        ActivityGoodsInfoLayout vActivityLayout = helper.getView(R.id.v_activity_layout);
        tvGoodsTitle.setText(goods.getDescription() == null ? "" : goods.getDescription());
        //活动标签
        if (goods.getActivityItem() != null) {
            // The activity banner and the explain-video flag never show together. An activity item
            // hides the flag.
            helper.setVisible(R.id.ll_explain_video_flag, false);
            vActivityLayout.setVisibility(View.VISIBLE);
            vActivityLayout.setData(goods.getActivityItem());
        } else {
            vActivityLayout.setVisibility(View.GONE);
            //讲解视频
            if (goods.getHasExplainVideo() != null && goods.getHasExplainVideo()) {
                helper.setVisible(R.id.ll_explain_video_flag, true);
            } else {
                helper.setVisible(R.id.ll_explain_video_flag, false);
            }
        }


        //月销
        if (TextUtils.isEmpty(goods.getSalesVolumeDesc())) {
            // In this holder API, setGone's flag means visible: false removes the view from
            // layout, and true shows it.
            helper.setGone(R.id.tv_sales_count, false);
        } else {
            helper.setGone(R.id.tv_sales_count, true);
            helper.setText(R.id.tv_sales_count, goods.getSalesVolumeDesc());
        }
        ImageView ivGoodsImage = helper.getView(R.id.iv_goods_image);
        // The origin image is preferred and loaded with the MIDDLE spec. The default image is only
        // the fallback, loaded with no spec.
        if (TextUtils.isEmpty(goods.getOriginImage())) {
            String defaultImage = goods.getDefaultImage();
            Mario.with(mContext).url(defaultImage).into(ivGoodsImage);
        } else {
            String originImage = goods.getOriginImage();
            Mario.with(mContext).url(originImage).spec(SingleConfig.Spec.MIDDLE).into(ivGoodsImage);
        }
        //推荐
        TextView tvGoodsRecommend = helper.getView(R.id.tv_goods_recommend);
        // The mark is a string compared case-sensitively. Only exactly "true" shows it, while
        // null, "TRUE" or any other value hides it.
        if (goods.getShowRecommendMark() != null && goods.getShowRecommendMark().equals("true")) {
            tvGoodsRecommend.setVisibility(View.VISIBLE);
        } else {
            tvGoodsRecommend.setVisibility(View.GONE);
        }
        FlowLayout flFlowLayout = helper.getView(R.id.fl_service_container);
        // Tags from the row this holder showed before are removed, so they do not pile up.
        flFlowLayout.removeAllViews();
        PUIRoundTextView tvNewGoodsFlag = helper.getView(R.id.tv_goods_label);
        // Hidden first so a recycled holder does not keep the flag when labelData is null.
        tvNewGoodsFlag.setVisibility(View.GONE);
        if (labelData != null) {
            if (labelData.getNewGoods() != null && labelData.getNewGoods()) {
                tvNewGoodsFlag.setVisibility(View.VISIBLE);
            } else {
                tvNewGoodsFlag.setVisibility(View.GONE);
            }

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The cross-store reduction tag is added first, then each label in list order.
            if (!TextUtils.isEmpty(labelData.getCrossStoreFullReductionLabel())) {
                View discountTagView = generateDiscountTagView(labelData.getCrossStoreFullReductionLabel());
                flFlowLayout.addView(discountTagView, layoutParams);
            }
            List<GoodsLabelModel.LabelData> labelList = labelData.getLabelList();
            if (labelList != null && labelList.size() > 0) {
                for (GoodsLabelModel.LabelData labelData1 : labelList) {
                    // Type 1 gets a filled orange tag, and every other type gets an outlined one.
                    View labelTagView = generateTagView(labelData1.getLabel(), labelData1.getType());
                    flFlowLayout.addView(labelTagView, layoutParams);
                }

            }
        }


        // The listener is replaced on each bind, so it captures this row's goods.
        helper.getView(R.id.cl_container).setOnClickListener(v -> {
            // Navigation and tracking run only when isFastDoubleClick returns true. The auto-track
            // call below runs on every click either way.
            if (ButtonClickUtils.isFastDoubleClick()) {


                int sourceType = 0;
                // Example: ad goods with source 5 send 26, with 13 send 27, and with 8 send 0.
                // Non-ad goods with source 8 send 8 unchanged.
                if (goods.isAd()) {
                    switch (mCurrentSourceType) {
                        case 5:
                            sourceType = 26;
                            break;
                        case 13:
                            sourceType = 27;
                            break;
                        default:
                            break;
                    }
                } else {
                    sourceType = mCurrentSourceType;
                }

                ARouter.getInstance().build("/goods/detail")
                        .withString("goodsId", goods.getGoodsId())
                        .withInt("sourceType", sourceType)
                        .navigation();

                // The position is read at click time, so it reflects the row's current place.
                // Example with one header: layout position 1 gives pos 0, and pos+1 sends 1 to
                // tracking.
                int pos = helper.getLayoutPosition() - getHeaderLayoutCount();

                // The arguments are positional. Their order must match the tracking method,
                // including the fixed empty strings and literal label.
                SensorsDataUtil.trackSearchGoodsResultClk(
                        mParamKeyWord,
                        goods.getStoreId(),
                        goods.getStoreName(),
                        goods.getCode(),
                        "",
                        "",
                        goods.getGoodsId(),
                        goods.getDescription(),
                        "",
                        "商品",
                        pos+1,
                        goods.isAd(),
                        type,
                        goods.getRequestId(),
                        goods.getTraceId(),
                        goods.getTraceInfo(),
                        goodsSearch,
                        isHotSearch,
                        isHistory,
                        isShading,
                        goods.getGoodsTimeIntervalID(),
                        goods.getGoodsPlanID(),
                        goods.getGoodsTimeInterval()
                        );
            }
            // Outside the double-click check, so it records every tap on the container.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });


        // Spans are cleared first. Without labelData no new config is set, so the title stays
        // plain.
        tvGoodsTitle.clearSpanConfig();
        tvGoodsTitle.setText(goods.getDescription()!=null?goods.getDescription():"");
        if (labelData != null) {
            PUISpanTextView.SpanConfig spanConfig = new PUISpanTextView.SpanConfig();
            // isFactory returns a Boolean object. Null counts as not factory.
            if (labelData.isFactory() != null && labelData.isFactory()) {
                // The bitmap comes from the image cache under key 3 and the package id. When it is
                // not cached the span is skipped and the title shows plain.
                Bitmap factoryBitmap = ImageCacheManager.getInstance().getBitmap(3, labelData.getPackageId());
                if (factoryBitmap != null) {
                    spanConfig.addSpan(factoryBitmap, 0);
                }
            }
            // Set whenever labelData exists, even with no spans added.
            tvGoodsTitle.setSpanConfig(spanConfig);
        }


        // Only debug builds touch this view. Elsewhere it keeps the visibility its layout
        // declares.
        if (PPBuildConfig.isDebug()) {
            TextView goodsSourceInfoTV = helper.getView(R.id.tv_store_name_debug);
            goodsSourceInfoTV.setVisibility(View.VISIBLE);
            String showReasonLevel = goods.getGoodsTimeIntervalID();
            // Example: interval id "A" and store "S" show as "A" on one line and "S" on the next.
            if (showReasonLevel != null) {
                goodsSourceInfoTV.setText(showReasonLevel + "\n" + goods.getStoreName());
            } else {
                goodsSourceInfoTV.setText(goods.getStoreName());
            }
        }

    }

    /**
     * Binds an ad-goods row from item.getAdsGoods(), using its own view ids and tracking call.
     * Like the main binder, it resets each view so recycled holders show no stale state.
     */
    @Deprecated
    private void convertAdsGoods(BaseViewHolder helper, final SearchGoodsModel item) {

        final SearchGoodsBean adsGoods = item.getAdsGoods();
        String adsGoodsPackPrice = adsGoods.getPackPrice();
        // "--" reaches the formatter only when there is no activity item. Otherwise the discounted
        // price is used.
        if (adsGoodsPackPrice == null) {
            adsGoodsPackPrice = "--";
        }
        helper.setText(R.id.search_goods_price, PriceFormatUtil.getFormatPrice((adsGoods.getActivityItem() != null ? adsGoods.getActivityItem().getDiscountPackPriceDiv() : adsGoodsPackPrice), 18, 12));
        PUISpanTextView tvGoodsName = helper.getView(R.id.search_goods_name);
        tvGoodsName.clearSpanConfig();
        PUISpanTextView.SpanConfig spanConfig = new PUISpanTextView.SpanConfig();
        ActivityGoodsInfoLayout activityLayout = helper.getView(R.id.v_activity_layout);
        // Spans go in a fixed order: new-goods icon, then store brand, then factory grade.
        if (adsGoods.isNewGoods()) {
            spanConfig.addSpan(R.drawable.icon_goods_new_style, 0);
        }
        // Only a positive resource id counts as a brand drawable.
        if (adsGoods.getStoreBrandDrawableRes() > 0) {
            spanConfig.addSpan(adsGoods.getStoreBrandDrawableRes(), 0);
        }
        if (adsGoods.isFactory()) {
            // The factory bitmap is looked up under key 2 with the factory grade, and skipped when
            // absent.
            Bitmap factoryBitmap = ImageCacheManager.getInstance().getBitmap(2, adsGoods.getFactoryGrade());
            if (factoryBitmap != null) {
                spanConfig.addSpan(factoryBitmap, 0);
            }
        }
        tvGoodsName.setSpanConfig(spanConfig);
        tvGoodsName.setText(adsGoods.getDescription() == null ? "" : adsGoods.getDescription());
        // The activity banner and pui_layout never show together, following the same rule as the
        // main binder.
        if (adsGoods.getActivityItem() != null) {
            helper.setVisible(R.id.pui_layout,false);
            activityLayout.setVisibility(View.VISIBLE);
            activityLayout.setData(adsGoods.getActivityItem());
        } else {
            activityLayout.setVisibility(View.GONE);
            if (adsGoods.getHasExplainVideo() != null && adsGoods.getHasExplainVideo()) {
                helper.setVisible(R.id.pui_layout,true);
            } else {
                helper.setVisible(R.id.pui_layout,false);
            }
        }


        if (TextUtils.isEmpty(adsGoods.getSalesVolumeDesc())) {
            helper.setGone(R.id.item_goods_selled, false);
        } else {
            helper.setGone(R.id.item_goods_selled, true);
            helper.setText(R.id.item_goods_selled, adsGoods.getSalesVolumeDesc());
        }
        // Always shown, since every row bound here is an ad.
        helper.setVisible(R.id.iv_promote_goods_mark, true);

        SimpleDraweeView itemImageView = helper.getView(R.id.search_goods_image);
        // An empty default image sets an empty URI rather than leaving the previous one.
        itemImageView.setImageURI(TextUtils.isEmpty(adsGoods.getDefaultImage()) ? "" : adsGoods.getDefaultImage());
        TextView tvStoreName = helper.getView(R.id.tv_store_name);
        tvStoreName.setText(adsGoods.getStoreName());


        TextView tvQuan = helper.getView(R.id.tv_quan);
        if(TextUtils.isEmpty(adsGoods.getStoreTradingAreaLabel())){
            tvQuan.setVisibility(View.GONE);
        }else{
            tvQuan.setVisibility(View.VISIBLE);
            tvQuan.setText(adsGoods.getStoreTradingAreaLabel());
        }

        FlowLayout flowLayout = helper.getView(R.id.fl_service_container);
        List<StoreFeatureServiceBean> serviceBeans = adsGoods.getFeatureServiceList();
        // The container is cleared only when there are services. With none it is hidden, so
        // leftover tags stay out of sight.
        if (serviceBeans != null && serviceBeans.size() > 0) {
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.removeAllViews();
            for (StoreFeatureServiceBean bean : serviceBeans) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every service tag uses the filled type-1 style.
                View tagView = generateTagView(bean.getServiceName(), 1);
                flowLayout.addView(tagView, layoutParams);
            }
        } else {
            flowLayout.setVisibility(View.GONE);
        }

        // Unlike bindGoodsValue, this position is fixed at bind time.
        final int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
        // This route passes a source_name extra and no sourceType.
        helper.getView(R.id.search_goods_adapter_layout).setOnClickListener(v -> {
            if (ButtonClickUtils.isFastDoubleClick()) {

                ARouter.getInstance().build("/goods/detail")
                        .withString("goodsId", adsGoods.getGoodsId())
                        .withString("source_name", "搜索")
                        .navigation();
                SensorsDataUtil.trackPromSearchProdClk(
                        adsGoods.getStoreId(),
                        adsGoods.getStoreName(),
                        adsGoods.getGoodsId(),
                        adsGoods.getDescription(),
                        adsGoods.getParentCateName(),
                        adsGoods.getCateName(),
                        adsGoods.getRetailPrice(),
                        mParamKeyWord,
                        pos+1,
                        adsGoods.getPlanId(),
                        adsGoods.getUnitId(),
                        adsGoods.getMaterialId()
                );
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
    }


    /**
     * Later entries with the same goods id overwrite earlier ones. Example: two labels for id "7"
     * leave only the second. With an empty list nothing is stored, but notifyDataSetChanged still
     * rebinds every row.
     */
    public void setGoodsLabelData(ArrayList<GoodsLabelModel> goodsLabelData) {
        if (!ArrayUtil.isEmpty(goodsLabelData)) {
            for (GoodsLabelModel labelData : goodsLabelData) {
                mGoodsLabelDataCache.put(labelData.getGoodsId(), labelData);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds an orange-bordered container holding a text view with a discount icon on its left.
     * All sizes are given in dp and converted to pixels for this context.
     */
    private View generateDiscountTagView(String crossStoreFullReductionLabel) {
        PUILinearLayout puiLinearLayout = new PUILinearLayout(mContext);
        puiLinearLayout.setBorderColor(ContextCompat.getColor(mContext, R.color.color_FF682F));
        puiLinearLayout.setBorderWidth(DeviceUtil.dipToPx(mContext, 1));
        puiLinearLayout.setRadius(DeviceUtil.dipToPx(mContext, 2));


        PUIRoundTextView roundTextView = new PUIRoundTextView(mContext);
        roundTextView.setText(crossStoreFullReductionLabel);
        // TextView.setTextSize with one argument uses sp units.
        roundTextView.setTextSize(12);
        roundTextView.setGravity(Gravity.CENTER_VERTICAL);
        roundTextView.setHeight(DeviceUtil.dipToPx(mContext,16));
        roundTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F));
        roundTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.base_ic_goods_span_discount, 0, 0, 0);
        roundTextView.setCompoundDrawablePadding(DeviceUtil.dipToPx(mContext, 4));
        roundTextView.setIsDrawableAdjustBounds(false);
        roundTextView.setPadding(0, 0, DeviceUtil.dipToPx(mContext,4), 0);
        puiLinearLayout.addView(roundTextView);
        return puiLinearLayout;
    }


    /**
     * Type 1 gives white text on a filled orange tag. Any other type gives orange text on white
     * with a thin translucent orange border. Both share 2dp corners, 10sp text and padding of 3dp
     * across and 1dp down.
     */
    private View generateTagView(String label, int type) {
        PUIRoundTextView roundTextView = new PUIRoundTextView(mContext);
        if (type == 1) {
            roundTextView.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FF682F));
            roundTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF));
        } else {
            roundTextView.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF));
            roundTextView.setBorderWidth(1);
            roundTextView.setBorderColor(ContextCompat.getColor(mContext, R.color.color_p40_FF682F));
            roundTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F));
        }

        roundTextView.setText(label);
        roundTextView.setRadius(DeviceUtil.dipToPx(mContext, 2));
        roundTextView.setTextSize(10);
        int paddingHorizontal = DeviceUtil.dipToPx(mContext, 3);
        int padingVertical = DeviceUtil.dipToPx(mContext, 1);
        roundTextView.setPadding(paddingHorizontal, padingVertical, paddingHorizontal, padingVertical);
        return roundTextView;
    }


    /**
     * Read at click time, so it applies to rows already bound.
     */
    public void setGoodsSearch(String goodsSearch) {
        this.goodsSearch = goodsSearch;
    }

    public void hideImageSearchIcon() {
    }
}
