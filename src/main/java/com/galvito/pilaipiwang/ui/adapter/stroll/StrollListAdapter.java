/*
 * Binds a mixed list of stroll feed items to four row layouts: video posts, inserted banners, hot
 * goods and recommended goods, with the last two sharing one layout. The base multi-item adapter
 * picks a layout from each item's type. convert then casts the item's payload to the model for
 * that type and calls the matching bind method. Most clickable views carry their model in the view
 * tag and route to this adapter's onClick, which switches on view id and forwards to the optional
 * OnLikeClickListener; the video cover uses its own lambda instead. Because rows are recycled, the
 * bind methods set or clear the visibilities, texts and spans they touch.
 */
package com.galvito.pilaipiwang.ui.adapter.stroll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.StrollBrandGoodsModel;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.main.MainPageModel;
import com.galvito.pilaipiwang.model.newstyle.Banner;
import com.galvito.pilaipiwang.model.talent.TalentStroll;
import com.galvito.pilaipiwang.model.user.StrollCateNew;
import com.galvito.pilaipiwang.ui.view.RatioImageView;
import com.galvito.pilaipiwang.ui.view.medal.PPMultiMedalView;
import com.galvito.pilaipiwang.util.VerticalImageSpan;
import com.sydato.app.biz.base.utils.ImageSpecUtil;
import com.sydato.app.bundle.cache.ImageCacheManager;
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout;
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.PriceFormatUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

@Deprecated
public class StrollListAdapter extends BaseMultiItemQuickAdapter<MainPageModel, BaseViewHolder> implements View.OnClickListener {

    /**
     * Callbacks for taps on rows. Every call site checks for a null listener first, so registering
     * one is optional; without one, taps are only passed to click tracking.
     */
    public interface OnLikeClickListener {
        void onClickLike(TalentStroll mTatenStroll);

        void onClickBanner(Banner banner);

        void onClickGoods(TalentStroll talentStroll);

        void onClickVideo(TalentStroll talentStroll, View v);

        void onClickRecommendGoods(StrollBrandGoodsModel goods);
    }

    private Context context;


    private StrollCateNew strollCate;
    private OnLikeClickListener listener;
    /**
     * Display size in pixels, used in the constructor to derive imageWidth.
     */
    private Point mScreen;

    /**
     * Registers item types 13 to 16 against their layouts before any binding happens. Types 15 and
     * 16 share the goods layout, which is why both goods bind methods toggle the recommend view.
     * convert casts the payload by these same numbers, so an item whose type and payload disagree
     * throws ClassCastException.
     */
    public StrollListAdapter(Context context, List<MainPageModel> data, StrollCateNew strollCateNew) {
        super(data);
        this.context = context;
        strollCate = strollCateNew;
        addItemType(13, R.layout.item_main_page_stroll_video);
        addItemType(14, R.layout.item_main_page_item_banner_image);
        addItemType(15, R.layout.item_main_page_hot_goods);
        addItemType(16, R.layout.item_main_page_hot_goods);
        mScreen = DeviceUtil.getDisplaySize(context);
        // Half the screen width after 12dp of spacing. For example, a screen 1080px wide at
        // density 3 gives (1080 - 36) / 2 = 522px. The imageWidth field initializer runs before
        // this constructor body, so its 0 does not overwrite this value.
        imageWidth = (mScreen.x - DeviceUtil.dipToPx(context, 12)) / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, MainPageModel item) {
        switch (item.getItemType()) {
            case 13:
                bindStrollVideo(helper, (TalentStroll) item.getData());
                break;
            case 14:
                bindInsertBanner(helper, (Banner) item.getData());
                break;
            case 15:
                bindHotGoods(helper, (TalentStroll) item.getData());
                break;
            case 16:
                bindRecommendGoods(helper, (StrollBrandGoodsModel) item.getData());
                break;
            // Item types that were not registered bind nothing.
            default:
                break;
        }
    }

    /**
     * Column width in pixels for video covers, assigned in the constructor.
     */
    private int imageWidth = 0;

    public void setListener(OnLikeClickListener listener) {
        this.listener = listener;
    }

    private void bindStrollVideo(BaseViewHolder helper, final TalentStroll talentStroll) {
        final RoundedImageView img = helper.getView(R.id.big_img);
        // The lambda captures this row's model and view, and it reads the listener at tap time, so
        // a listener set after binding still gets the tap.
        img.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickVideo(talentStroll, img);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        int picHeight = talentStroll.getHeight();
        int picWith = talentStroll.getWidth();
        // When either dimension is zero or negative, the layout keeps the size from XML. Otherwise
        // the height keeps the source aspect, multiplying before dividing so integer division
        // loses less: a 600x800 picture at width 522 gives 522 * 800 / 600 = 696px.
        if (picWith > 0 && picHeight > 0) {
            int nowHeight = imageWidth * picHeight / picWith;
            ViewGroup.LayoutParams params = img.getLayoutParams();
            params.width = imageWidth;
            params.height = nowHeight;
            img.setLayoutParams(params);
        }

        // The like button gets its state, its model tag and this adapter as click handler on every
        // bind; onClick reads the tag back.
        ImageView view = helper.getView(R.id.do_like);
        view.setSelected(talentStroll.getIsLike());
        view.setOnClickListener(this);
        view.setTag(talentStroll);

        String url = talentStroll.getOriginImage();
        url = ImageSpecUtil.createImageUrl(url, ImageSpecUtil.Spec.Rect_960_1280);
        ImageUtils.loadImageWithGlide(mContext,img, url);

        TextView contentView = helper.getView(R.id.content);
        if (TextUtils.isEmpty(talentStroll.getContent())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            if (talentStroll.getIsHot()) {
                // Two leading spaces are added: the hot icon span covers index 0 to 1 and replaces
                // the first character, and the second space leaves a gap before the text.
                SpannableString sp = new SpannableString("  " + talentStroll.getContent());
                sp.setSpan(new VerticalImageSpan(mContext, R.drawable.icon_guang_hot), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                contentView.setText(sp);
            } else {
                contentView.setText(talentStroll.getContent());
            }
        }

        // Circle rounding is applied on each bind. A null portrait clears the image so a recycled
        // row does not keep the previous avatar.
        SimpleDraweeView portaritSdv = helper.getView(R.id.sdv_portrait);
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(30);
        roundingParams.setRoundAsCircle(true);
        portaritSdv.getHierarchy().setRoundingParams(roundingParams);
        if (talentStroll.getPortrait() != null) {
            portaritSdv.setImageURI(Uri.parse(talentStroll.getPortrait()));
        } else {
            portaritSdv.setImageURI((Uri) null);
        }
        // Null name or like count becomes an empty string, which clears text left over from a
        // recycled row.
        if (talentStroll.getUserName() != null) {
            helper.setText(R.id.author_name, talentStroll.getUserName());
        } else {
            helper.setText(R.id.author_name, "");
        }
        if (talentStroll.getLikeCount() != null) {
            helper.setText(R.id.like_count, talentStroll.getLikeCount());
        } else {
            helper.setText(R.id.like_count, "");
        }
        PPMultiMedalView medalView = helper.getView(R.id.medalview);
        // The medal adapter is installed only once per recycled view. Each cell's bitmap is
        // cleared before the asynchronous load, so a reused cell does not show the previous medal
        // while loading.
        if (medalView.getAdapter() == null) {
            medalView.setAdapter(new PPMultiMedalView.Adapter() {
                @Override
                public void bindItem(ImageView imageView, String item, int position) {
                    imageView.setImageBitmap(null);
                    ImageUtils.loadImageWithGlide(mContext, imageView, item, false);
                }
            });
        }
        medalView.setData(talentStroll.getMedalUrlMulti());
    }

    private void bindInsertBanner(BaseViewHolder helper, final Banner banner) {
        SimpleDraweeView sdvBannerImg = helper.getView(R.id.sdv_banner_img);
        if (!TextUtils.isEmpty(banner.getDictName())) {
            sdvBannerImg.setImageURI(Uri.parse(banner.getDictName()));
        }
        // The tag lets onClick pass this banner to onClickBanner.
        sdvBannerImg.setTag(banner);
        sdvBannerImg.setOnClickListener(this);

        // The live overlay shows only when live info with a non-null room id is present. Otherwise
        // it is hidden so a recycled row does not keep an earlier overlay.
        if (banner.getLiveInfo() != null && banner.getLiveInfo().getRoomID() != null) {
            Live live = banner.getLiveInfo();
            helper.setVisible(R.id.fl_live_container, true);
            SimpleDraweeView sdvStoreAvater = helper.getView(R.id.sdv_store_avater);
            sdvStoreAvater.setImageURI(live.getStoreLogo());
            helper.setText(R.id.tv_store_name, live.getStoreName());
            helper.setText(R.id.tv_room_name, live.getRoomName());
            LottieAnimationView animationView = helper.getView(R.id.animation_view);
            // The animation is started again on every bind of a live banner.
            animationView.playAnimation();
            helper.setText(R.id.tv_room_viewer, live.getViewer());
        } else {
            helper.setVisible(R.id.fl_live_container, false);
        }
    }

    private void bindHotGoods(BaseViewHolder helper, TalentStroll talentStroll) {
        // Hides the recommend-only view that bindRecommendGoods shows in the same shared layout.
        helper.setGone(R.id.rl_recommend_view, false);
        ConstraintLayout clGoods = helper.getView(R.id.cl_goods);
        clGoods.setOnClickListener(this);
        clGoods.setTag(talentStroll);
        PUIRelativeLayout relativeLayout = helper.getView(R.id.pui_layout);
        // The explain-video badge shows only when an explain video URL is present.
        if (TextUtils.isEmpty(talentStroll.getExplainVideoUrl())) {
            relativeLayout.setVisibility(View.GONE);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        RatioImageView ivGoodsImg = helper.getView(R.id.iv_goods_img);
        ivGoodsImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The ratio is width over height, raised to at least 0.791. A 600x900 image gives 0.667,
        // so 0.791 is used, while 800x600 keeps 1.333. Glide decodes at the source size and
        // center-crops into the view.
        if (talentStroll.getWidth() != 0 && talentStroll.getHeight() != 0) {
            float ratio = (float) talentStroll.getWidth() / (float) talentStroll.getHeight();
            ivGoodsImg.setRatio(ratio < 0.791 ? 0.791f : ratio);
            Glide.with(mContext)
                    .load(talentStroll.getOriginImage())
                    .override(talentStroll.getWidth(), talentStroll.getHeight())
                    .centerCrop()
                    .into(ivGoodsImg);
        } else {
            // Without known dimensions, the cell falls back to a ratio of 1 and a 300x300 decode.
            ivGoodsImg.setRatio(1f);
            Glide.with(mContext)
                    .load(talentStroll.getOriginImage())
                    .override(300, 300)
                    .centerCrop()
                    .into(ivGoodsImg);
        }

        PUISpanTextView tvGoodsTitle = helper.getView(R.id.tv_goods_title);
        // Factory goods get a badge bitmap from the image cache, looked up by factory grade. When
        // no bitmap is cached, or the goods are not factory goods, the span config is cleared so a
        // recycled title drops any earlier badge.
        if (talentStroll.isFactory()) {
            Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(2, talentStroll.getFactoryGrade());
            if (bitmap != null) {
                PUISpanTextView.SpanConfig spanConfig = new PUISpanTextView.SpanConfig();
                spanConfig.addSpan(bitmap, 0);
                tvGoodsTitle.setSpanConfig(spanConfig);
            } else {
                tvGoodsTitle.clearSpanConfig();
            }
        } else {
            tvGoodsTitle.clearSpanConfig();
        }
        tvGoodsTitle.setText(talentStroll.getDescription());

        TextView tvQuan = helper.getView(R.id.tv_quan);
        if (TextUtils.isEmpty(talentStroll.getStoreTradingAreaName())) {
            tvQuan.setVisibility(View.GONE);
        } else {
            tvQuan.setVisibility(View.VISIBLE);
            tvQuan.setText(talentStroll.getStoreTradingAreaName());
        }

        helper.setText(R.id.tv_goods_price, PriceFormatUtil.getFormatPrice(talentStroll.getPackPrice(), 16, 14));

        TextView tvSalesCount = helper.getView(R.id.tv_sales_count);
        // Sales show only when positive, as a fixed label followed by the count formatted by
        // StringUtil.formatBigNum.
        if (talentStroll.getSales() > 0) {
            tvSalesCount.setVisibility(View.VISIBLE);
            tvSalesCount.setText("已销" + StringUtil.formatBigNum(String.valueOf(talentStroll.getSales())));
        } else {
            tvSalesCount.setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_store_name, talentStroll.getStoreName());
    }

    private void bindRecommendGoods(BaseViewHolder helper, StrollBrandGoodsModel recommendGoods) {
        
        // Shows the recommend-only view, the reverse of bindHotGoods.
        helper.setGone(R.id.rl_recommend_view, true);
        ConstraintLayout clGoods = helper.getView(R.id.cl_goods);
        clGoods.setOnClickListener(this);
        clGoods.setTag(recommendGoods);
        PUIRelativeLayout relativeLayout = helper.getView(R.id.pui_layout);
        if (recommendGoods.isHasExplainVideo()) {
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.GONE);
        }
        String imageUrl;
        // A null or empty default image becomes an empty string for Glide.
        if (!TextUtils.isEmpty(recommendGoods.getDefaultImage())) {
            imageUrl = recommendGoods.getDefaultImage();
        } else {
            imageUrl = "";
        }

        RatioImageView ivGoodsImg = helper.getView(R.id.iv_goods_img);
        // Width and height arrive as strings and are parsed twice: as floats for the ratio and as
        // ints for the Glide decode size. A value that is not a number throws
        // NumberFormatException. Unlike bindHotGoods, the ratio has no lower bound, and FIT_XY is
        // set only in this branch.
        if (!TextUtils.isEmpty(recommendGoods.getWidth()) && !TextUtils.isEmpty(recommendGoods.getHeight())) {
            ivGoodsImg.setRatio(Float.parseFloat(recommendGoods.getWidth()) / Float.parseFloat(recommendGoods.getHeight()));
            ivGoodsImg.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(mContext)
                    .load(imageUrl)
                    .override(Integer.parseInt(recommendGoods.getWidth()), Integer.parseInt(recommendGoods.getHeight()))
                    .centerCrop()
                    .into(ivGoodsImg);
        } else {
            // Missing dimensions fall back to a square ratio and a 300x300 decode, as in
            // bindHotGoods.
            ivGoodsImg.setRatio(1f);
            Glide.with(mContext)
                    .load(imageUrl)
                    .override(300, 300)
                    .centerCrop()
                    .into(ivGoodsImg);
        }

        PUISpanTextView tvGoodsTitle = helper.getView(R.id.tv_goods_title);
        // Same badge lookup as for hot goods, keyed by this model's factory grade.
        if (recommendGoods.isFactory()) {
            Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(2, recommendGoods.getFactoryGrade());
            if (bitmap != null) {
                PUISpanTextView.SpanConfig spanConfig = new PUISpanTextView.SpanConfig();
                spanConfig.addSpan(bitmap, 0);
                tvGoodsTitle.setSpanConfig(spanConfig);
            } else {
                tvGoodsTitle.clearSpanConfig();
            }
        } else {
            tvGoodsTitle.clearSpanConfig();
        }
        tvGoodsTitle.setText(recommendGoods.getDescription());

        TextView tvQuan = helper.getView(R.id.tv_quan);
        if (TextUtils.isEmpty(recommendGoods.getStoreTradingAreaName())) {
            tvQuan.setVisibility(View.GONE);
        } else {
            tvQuan.setVisibility(View.VISIBLE);
            tvQuan.setText(recommendGoods.getStoreTradingAreaName());
        }

        helper.setText(R.id.tv_goods_price, PriceFormatUtil.getFormatPrice(recommendGoods.getPackPrice(), 16, 14));

        TextView tvSalesCount = helper.getView(R.id.tv_sales_count);
        if (recommendGoods.getSales() > 0) {
            tvSalesCount.setVisibility(View.VISIBLE);
            tvSalesCount.setText("已销" + StringUtil.formatBigNum(String.valueOf(recommendGoods.getSales())));
        } else {
            tvSalesCount.setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_store_name, recommendGoods.getStoreName());
    }

    /**
     * Dispatches on view id, with the model taken from the tag set during binding. For cl_goods,
     * the tag's runtime type decides between onClickGoods and onClickRecommendGoods, since both
     * goods types share that view. Click tracking runs after dispatch for every click, with or
     * without a listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_like:
                if (listener != null) {
                    listener.onClickLike((TalentStroll) v.getTag());
                }
                break;
            case R.id.sdv_banner_img:
                Banner banner = (Banner) v.getTag();
                if (listener != null) {
                    listener.onClickBanner(banner);
                }
                break;
            case R.id.cl_goods:
                if (listener != null) {
                    if (v.getTag() instanceof TalentStroll) {
                        TalentStroll talentStroll = (TalentStroll) v.getTag();
                        listener.onClickGoods(talentStroll);
                    }
                    if (v.getTag() instanceof StrollBrandGoodsModel) {
                        StrollBrandGoodsModel recommendGoods = (StrollBrandGoodsModel) v.getTag();
                        listener.onClickRecommendGoods(recommendGoods);
                    }
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
