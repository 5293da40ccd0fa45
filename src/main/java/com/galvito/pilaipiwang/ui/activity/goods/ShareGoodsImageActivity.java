/*
 * Renders a shareable card for one goods passed in the launch intent: its description, code, style
 * text, a price built from the wholesale price and an extra amount, the distinct colours and sizes
 * from its specs, and up to five images. onCreate reads both extras, then initView fills the text
 * fields and initImageLayout inflates one of five image layouts chosen by image count and adds it
 * to the fl_image container. The goods extra must be present, since both steps dereference it
 * without a null check.
 */
package com.galvito.pilaipiwang.ui.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.MathUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品图片分享
 */
public class ShareGoodsImageActivity extends BaseActivity {

    /**
     * Container into which initImageLayout adds the inflated image layout.
     */
    private FrameLayout frameLayout;
    private TextView tvGoodsDesc;
    private TextView tvGoodsPrice;
    private TextView tvStyleDesc;
    private TextView tvColor;
    private TextView tvSize;
    private TextView tvCode;

    private static final String PARAM_GOODS = "goods";
    private Goods mGoods;
    private static final String PARAM_ADD_PRICE = "add_price";
    /**
     * Amount combined with the wholesale price for display; 0 when the extra is absent.
     */
    private float addPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_goods_image);

        mGoods = (Goods) getIntent().getSerializableExtra(PARAM_GOODS);
        addPrice = getIntent().getFloatExtra(PARAM_ADD_PRICE, 0);

        initView();
        initImageLayout();
    }

    private void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.fl_image);
        tvGoodsDesc = (TextView) findViewById(R.id.tv_goods_desc);
        tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        tvStyleDesc = (TextView) findViewById(R.id.tv_goods_style_price);
        tvColor = (TextView) findViewById(R.id.tv_goods_style_color);
        tvSize = (TextView) findViewById(R.id.tv_goods_style_size);
        tvCode = (TextView) findViewById(R.id.tv_goods_code);

        tvGoodsDesc.setText(mGoods.getDescription());
        // The result of MathUtil.add on the wholesale price and addPrice is formatted to two
        // decimals, so a result of 45.5 shows as "45.50".
        double showPrice = MathUtil.add(mGoods.getWholesalePrice2(), addPrice);
        tvGoodsPrice.setText(String.format("%.2f", showPrice));

        tvStyleDesc.setText(mGoods.getDescriptionText());
        tvCode.setText(mGoods.getCode());

        ArrayList<GoodsSpec> specs = mGoods.getGoodsSpec();
        // With no specs the method stops here, leaving the colour and size views as the layout set
        // them; the image layout is still built because onCreate calls initImageLayout separately.
        if (specs == null || specs.size() == 0) return;

        List<String> colors = new ArrayList<>();
        List<String> sizes = new ArrayList<>();
        StringBuffer allColor = new StringBuffer();
        StringBuffer allSize = new StringBuffer();
        // Colours and sizes are collected independently, each deduplicated by equals and kept in
        // first-seen order; specs (red, S), (red, M), (blue, S) give colours [red, blue] and sizes
        // [S, M].
        for (int i = 0; i < specs.size(); i ++){
            GoodsSpec spec = specs.get(i);
            String color = spec.getColor();
            String size = spec.getSize();
            if (!colors.contains(color)){
                colors.add(color);
            }
            if (!sizes.contains(size)){
                sizes.add(size);
            }
        }

        // Puts " , " between entries but not after the last, so sizes [S, M] become "S , M".
        for (int i = 0; i < sizes.size(); i++) {
            allSize.append(sizes.get(i));
            if (i != (sizes.size() - 1)) {
                allSize.append(" , ");
            }
        }

        for (int i = 0; i < colors.size(); i++) {
            allColor.append(colors.get(i));
            if (i != (colors.size() - 1)) {
                allColor.append(" , ");
            }
        }

        tvColor.setText(allColor.toString());
        tvSize.setText(allSize.toString());
    }

    private void initImageLayout() {
        ArrayList<GoodsImage> images = mGoods.getImages();
        // No images means no view is added and the container stays empty.
        if (ArrayUtil.isEmpty(images)) return;

        View view = null;
        int size = images.size();
        int maxCount = 5;
        // Counts above five are capped, so a goods with eight images uses the five-image layout
        // and shows only its first five.
        size = Math.min(size, maxCount);
        // Each case inflates a layout with exactly that many image views and reads that many list
        // entries, so the count and the layout must stay in step.
        switch (size) {
            case 1:
                view = bindImage1(images);
                break;
            case 2:
                view = bindImage2(images);
                break;
            case 3:
                view = bindImage3(images);
                break;
            case 4:
                view = bindImage4(images);
                break;
            case 5:
                view = bindImage5(images);
                break;
            default:
                break;
        }

        // The layouts are inflated with no parent, so their root layout attributes are not applied
        // and the container's default parameters are used when the view is added.
        frameLayout.addView(view);
    }

    /**
     * A single image is loaded at the 960 spec; the multi-image layouts use the 450 and 180 specs.
     */
    private View bindImage1(ArrayList<GoodsImage> images) {
        LinearLayout bindView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_share_goods_image_1, null);
        ImageView imageView = (ImageView) bindView.findViewById(R.id.iv_share_goods_iamge_1);
        ImageUtils.loadImageWithGlide(this, imageView, images.get(0).getImageSpec960());
        return bindView;
    }

    private View bindImage2(ArrayList<GoodsImage> images) {
        LinearLayout bindView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_share_goods_image_2, null);
        ImageView imageView1 = (ImageView) bindView.findViewById(R.id.iv_share_goods_iamge_1);
        ImageView imageView2 = (ImageView) bindView.findViewById(R.id.iv_share_goods_iamge_2);

        GoodsImage image1 = images.get(0);
        GoodsImage image2 = images.get(1);

        ImageUtils.loadImageWithGlide(this, imageView1, image1.getImageSpec450());
        ImageUtils.loadImageWithGlide(this, imageView2, image2.getImageSpec450());
        return bindView;
    }

    private View bindImage3(ArrayList<GoodsImage> images) {
        LinearLayout bindView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_share_goods_image_3, null);
        ImageView imageView1 = (ImageView) bindView.findViewById(R.id.iv_share_goods_iamge_1);
        ImageView imageView2 = (ImageView) bindView.findViewById(R.id.iv_share_goods_iamge_2);
        ImageView imageView3 = (ImageView) bindView.findViewById(R.id.iv_share_goods_iamge_3);

        GoodsImage image1 = images.get(0);
        GoodsImage image2 = images.get(1);
        GoodsImage image3 = images.get(2);

        ImageUtils.loadImageWithGlide(this, imageView1, image1.getImageSpec450());
        ImageUtils.loadImageWithGlide(this, imageView2, image2.getImageSpec450());
        ImageUtils.loadImageWithGlide(this, imageView3, image3.getImageSpec450());
        return bindView;
    }

    /**
     * The first image loads at the 450 spec and the other three at 180.
     */
    private View bindImage4(ArrayList<GoodsImage> images) {
        LinearLayout bindView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_share_goods_image_4, null);
        ImageView imageView1 = (ImageView) bindView.findViewById(R.id.iv_share_goods_iamge_1);
        ImageView imageView2 = (ImageView) bindView.findViewById(R.id.iv_share_goods_iamge_2);
        ImageView imageView3 = (ImageView) bindView.findViewById(R.id.iv_share_goods_iamge_3);
        ImageView imageView4 = (ImageView) bindView.findViewById(R.id.iv_share_goods_iamge_4);


        GoodsImage image1 = images.get(0);
        GoodsImage image2 = images.get(1);
        GoodsImage image3 = images.get(2);
        GoodsImage image4 = images.get(3);

        ImageUtils.loadImageWithGlide(this, imageView1, image1.getImageSpec450());
        ImageUtils.loadImageWithGlide(this, imageView2, image2.getImageSpec180());
        ImageUtils.loadImageWithGlide(this, imageView3, image3.getImageSpec180());
        ImageUtils.loadImageWithGlide(this, imageView4, image4.getImageSpec180());
        return bindView;
    }

    /**
     * Images one, four and five load at the 450 spec, images two and three at 180.
     */
    private View bindImage5(ArrayList<GoodsImage> images) {
        LinearLayout bindView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_share_goods_image_5, null);
        ImageView imageView1 = (ImageView) bindView.findViewById(R.id.iv_share_goods_iamge_1);
        ImageView imageView2 = (ImageView) bindView.findViewById(R.id.iv_share_goods_iamge_2);
        ImageView imageView3 = (ImageView) bindView.findViewById(R.id.iv_share_goods_iamge_3);
        ImageView imageView4 = (ImageView) bindView.findViewById(R.id.iv_share_goods_iamge_4);
        ImageView imageView5 = (ImageView) bindView.findViewById(R.id.iv_share_goods_iamge_5);

        GoodsImage image1 = images.get(0);
        GoodsImage image2 = images.get(1);
        GoodsImage image3 = images.get(2);
        GoodsImage image4 = images.get(3);
        GoodsImage image5 = images.get(4);

        ImageUtils.loadImageWithGlide(this, imageView1, image1.getImageSpec450());
        ImageUtils.loadImageWithGlide(this, imageView2, image2.getImageSpec180());
        ImageUtils.loadImageWithGlide(this, imageView3, image3.getImageSpec180());
        ImageUtils.loadImageWithGlide(this, imageView4, image4.getImageSpec450());
        ImageUtils.loadImageWithGlide(this, imageView5, image5.getImageSpec450());

        return bindView;
    }

    /**
     * Builds the launch intent; goods is stored as an extra that onCreate reads back with
     * getSerializableExtra, and addPrice is read with a default of 0.
     */
    public static Intent getIntent(Context context, Goods goods, float addPrice) {
        Intent intent = new Intent(context, ShareGoodsImageActivity.class);
        intent.putExtra(PARAM_GOODS, goods);
        intent.putExtra(PARAM_ADD_PRICE, addPrice);
        return intent;
    }
}
