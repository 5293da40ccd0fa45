/*
 * Shows one ad's exposure, visitor, cart, collection and order figures, plus its banner image. The
 * item arrives as a Serializable extra under PARAM_ITEM, put there by getIntent, and bindValue
 * runs only when that extra was present. Ratios are shown as percentages: "%" is appended unless
 * the value already contains one. When a banner URL exists, Fresco loads it, and
 * ImageControllerListener resizes the view to the screen width minus 20dp while keeping the
 * image's aspect ratio. The isDestory flag, set in onDestroy, stops that resize once the activity
 * is gone.
 */
package com.galvito.pilaipiwang.ui.activity.datastatis;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.datastatis.AdAnalyzeItem;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.utils.DeviceUtil;

/**
 * 广告分析详情
 */
public class AdAnalyzeDetailActivity extends BaseActivity {

    /**
     * Extra key shared by getIntent and onCreate; both must use it for the item to arrive.
     */
    private static final String PARAM_ITEM = "ad_analyze";

    private AdAnalyzeItem adAnalyzeItem;

    private Topbar topbar;

    private SimpleDraweeView sdvAdBanner;

    /**
     * Read by the image listener, whose callback can arrive after the activity has been destroyed.
     */
    private boolean isDestory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_analyze_detail);

        Intent intent = getIntent();
        if (intent.hasExtra(PARAM_ITEM)) {
            adAnalyzeItem = (AdAnalyzeItem) intent.getSerializableExtra(PARAM_ITEM);
        }
        topbar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        // Without the extra, every view keeps its layout defaults and the banner section is not
        // shown.
        if (adAnalyzeItem != null) {
            bindValue();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }

    private void bindValue() {
        topbar.setCenterContent(adAnalyzeItem.getBannerType());

        TextView tv_ad_analyze_exposure_num = findViewById(R.id.tv_ad_analyze_exposure_num);
        TextView tv_ad_analyze_uv = findViewById(R.id.tv_ad_analyze_uv);
        TextView tv_ad_analyze_uv_rate = findViewById(R.id.tv_ad_analyze_uv_rate);

        tv_ad_analyze_exposure_num.setText(adAnalyzeItem.getExposure());
        tv_ad_analyze_uv.setText(adAnalyzeItem.getViewUv());

        // This text is overwritten by the branch below. The branch keeps "12.5%" as is and turns
        // "12.5" into "12.5%".
        tv_ad_analyze_uv_rate.setText(adAnalyzeItem.getViewRatio() + "%");
        if (adAnalyzeItem.getViewRatio().contains("%")) {
            tv_ad_analyze_uv_rate.setText(adAnalyzeItem.getViewRatio());
        } else {
            tv_ad_analyze_uv_rate.setText(adAnalyzeItem.getViewRatio() + "%");
        }


        TextView tv_ad_analyze_add_shopcar_num = findViewById(R.id.tv_ad_analyze_add_shopcar_num);
        TextView tv_ad_analyze_collect_num = findViewById(R.id.tv_ad_analyze_collect_num);
        TextView tv_ad_analyze_collect_rate = findViewById(R.id.tv_ad_analyze_collect_rate);

        tv_ad_analyze_add_shopcar_num.setText(adAnalyzeItem.getCart());
        tv_ad_analyze_collect_num.setText(adAnalyzeItem.getStoreCollection());
        // Unlike the view and deal ratios, "%" is always appended here, whatever the value
        // contains.
        tv_ad_analyze_collect_rate.setText(adAnalyzeItem.getWillRatio() + "%");


        TextView tv_ad_analyze_order_num = findViewById(R.id.tv_ad_analyze_order_num);
        TextView tv_ad_analyze_buyer_num = findViewById(R.id.tv_ad_analyze_buyer_num);
        TextView tv_ad_analyze_vol_price = findViewById(R.id.tv_ad_analyze_vol_price);
        TextView tv_ad_analyze_vol_rate = findViewById(R.id.tv_ad_analyze_vol_rate);

        tv_ad_analyze_order_num.setText(adAnalyzeItem.getOrderNum());
        tv_ad_analyze_buyer_num.setText(adAnalyzeItem.getBuyerNum());
        tv_ad_analyze_vol_price.setText(adAnalyzeItem.getOrderPayAmount());
        tv_ad_analyze_vol_rate.setText(adAnalyzeItem.getDealRatio() + "%");

        // Same rule as the view ratio: append "%" only if the server value lacks one.
        if (adAnalyzeItem.getDealRatio().contains("%")) {
            tv_ad_analyze_vol_rate.setText(adAnalyzeItem.getDealRatio());
        } else {
            tv_ad_analyze_vol_rate.setText(adAnalyzeItem.getDealRatio() + "%");
        }


        String bannerImg = adAnalyzeItem.getBannerImg();
        // The banner container is shown only when a URL is present; otherwise it keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(bannerImg)) {
            LinearLayout ll_ad_content = findViewById(R.id.ll_ad_content);
            ll_ad_content.setVisibility(View.VISIBLE);
            sdvAdBanner = findViewById(R.id.iv_ad_banner);
            sdvAdBanner.setImageURI(Uri.parse(bannerImg));
            // This controller replaces the one set by setImageURI just above, so that the size
            // listener is attached to the load.
            AbstractDraweeController imgController = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(new ImageControllerListener())
                    .setUri(Uri.parse(bannerImg))
                    .build();
            sdvAdBanner.setController(imgController);
        }

    }

    /**
     * Used by AdAnalyzeActivity to open this screen; AdAnalyzeItem must be Serializable for
     * putExtra to accept it.
     */
    public static Intent getIntent(Context context, AdAnalyzeItem adAnalyzeItem) {
        Intent intent = new Intent(context, AdAnalyzeDetailActivity.class);
        intent.putExtra(PARAM_ITEM, adAnalyzeItem);
        return intent;
    }


    private class ImageControllerListener extends BaseControllerListener<ImageInfo> {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            if (isDestory) {
                return;
            }
            if (imageInfo == null) {
                return;
            }
            // Worked example: a 600x300 image gives a scale of 0.5. On a 1080px-wide screen where
            // dipToPx returns 60, the view becomes 1020 wide and 510 high.
            float originScale = (float) imageInfo.getHeight() / (float) imageInfo.getWidth();

            int screenWidth = DeviceUtil.getDisplaySize(AdAnalyzeDetailActivity.this).x;
            int dp20 = DeviceUtil.dipToPx(AdAnalyzeDetailActivity.this, 20f);
            int modifyWidth = screenWidth - dp20;
            int modifyHeight = (int) (modifyWidth * originScale);

            // The cast assumes the banner's parent is a LinearLayout, which is why
            // LinearLayout.LayoutParams is used.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sdvAdBanner.getLayoutParams();
            layoutParams.width = modifyWidth;
            layoutParams.height = modifyHeight;
            sdvAdBanner.setLayoutParams(layoutParams);
        }

        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            super.onIntermediateImageSet(id, imageInfo);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
        }
    }
}
