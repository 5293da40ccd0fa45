/*
 * Builds a share card for one goods item from the activity_share_goods_image layout. The
 * constructor inflates it, then initView fills in the description, price, code and the joined
 * color and size lists. initImageLayout picks up to five images, starting with the default image,
 * and adds the bindImageN layout that matches their count into fl_image. Each bindImageN starts a
 * ShowImageThread that downloads its URLs, sets the bitmaps into the image views by position and
 * then calls the OnCreateStatusListener.
 */
package com.galvito.pilaipiwang.ui.view.goods;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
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
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.MathUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sydato.ppbase.utils.rxutil.RxAsyncTask;
import com.sydato.ppbase.utils.rxutil.RxUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShareGoodsView extends FrameLayout {

    private Context context;
    private Goods mGoods;

    private TextView tvGoodsDesc;
    private TextView tvGoodsPrice;
    private TextView tvStyleDesc;
    private TextView tvColor;
    private TextView tvSize;
    private TextView tvCode;
    private FrameLayout frameLayout;

    private OnCreateStatusListener listener;
    /**
     * Added to whichever price is shown: retail "99.5" with addPrice 10 displays "109.50".
     */
    private float addPrice;


    public ShareGoodsView(Context context, Goods goods, float addPrice, OnCreateStatusListener listener) {
        super(context);
        this.context = context;
        this.mGoods = goods;
        this.addPrice = addPrice;
        this.listener = listener;

        // Inflated with this as the parent, so findViewById in initView and the bind methods
        // resolves this layout's views. initView must run before initImageLayout because the bind
        // methods use frameLayout, which initView assigns.
        LayoutInflater.from(context).inflate(R.layout.activity_share_goods_image, this);
        initView();
        initImageLayout();
    }


    private void initImageLayout() {

        ArrayList<GoodsImage> images = mGoods.getImages();
        // With no images, fl_image stays empty, even when a default image exists.
        if (ArrayUtil.isEmpty(images)) {
            return;
        }

        ArrayList<GoodsImage> imagesList = new ArrayList<>();
        // The default image always takes the first slot, so the list holds at least one entry.
        imagesList.add(mGoods.getDefaultImage());

        for (int i = 0; i < images.size(); i++) {
            // Stops at five entries. contains uses GoodsImage.equals, so a repeat of an image
            // already taken is skipped; for example, default A with images [A, B, C, B] gives [A,
            // B, C].
            if (imagesList.size() < 5) {

                if (!imagesList.contains(images.get(i))) {
                    imagesList.add(images.get(i));
                }

            }
        }

        View bindImageLayout = null;

        // Because the list starts with one entry and the loop caps it at five, its size is always
        // one of these five cases.
        switch (imagesList.size()) {
            case 1:
                bindImageLayout = bindImage1(imagesList);
                break;
            case 2:
                bindImageLayout = bindImage2(imagesList);
                break;
            case 3:
                bindImageLayout = bindImage3(imagesList);
                break;
            case 4:
                bindImageLayout = bindImage4(imagesList);
                break;
            case 5:
                bindImageLayout = bindImage5(imagesList);
                break;
        }

        frameLayout.addView(bindImageLayout);
    }

    private View bindImage1(ArrayList<GoodsImage> imagesList) {

        // The one-image layout uses the default image at the 960 spec rather than reading
        // imagesList, and it keeps its inflated size.
        View view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_share_goods_image_1, null);
        ArrayList<String> urls = new ArrayList<>();
        String imageSpec960 = mGoods.getDefaultImage().getImageSpec960();
        urls.add(imageSpec960);

        int[] imageViewIds = {R.id.iv_share_goods_iamge_1};

        ShowImageThread showImageThread = new ShowImageThread(context, view, imageViewIds, urls);
        RxUtil.executeAsyncTask(showImageThread);

        return view;
    }

    private View bindImage2(ArrayList<GoodsImage> imagesList) {
        View view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_share_goods_image_2, null);

        // This is fl_image's own LayoutParams object: the height written below changes the value
        // stored for fl_image, and the same object is then set on the inflated view.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();

        Point displaySize = DeviceUtil.getDisplaySize(context);

        LinearLayout layout_info = (LinearLayout) findViewById(R.id.layout_info);
        // Measured with UNSPECIFIED in both directions, so layout_info reports the height its
        // content wants even before it has been laid out.
        layout_info.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        int measuredHeight = layout_info.getMeasuredHeight();

        // The image area gets the rest of the display height; for example, a 1920 px display and a
        // 600 px info block give 1320 px.
        layoutParams.height = displaySize.y - measuredHeight;

        view.setLayoutParams(layoutParams);

        GoodsImage goodsImage_1 = imagesList.get(0);
        GoodsImage goodsImage_2 = imagesList.get(1);

        int[] imageViewResourceIds = {R.id.iv_share_goods_iamge_1, R.id.iv_share_goods_iamge_2};

        ArrayList<String> urls = new ArrayList<>();
        // The two-image layout uses the 450 spec for both pictures.
        urls.add(goodsImage_1.getImageSpec450());
        urls.add(goodsImage_2.getImageSpec450());

        ShowImageThread showImageThread = new ShowImageThread(context, view, imageViewResourceIds, urls);
        RxUtil.executeAsyncTask(showImageThread);
        return view;

    }

    private View bindImage3(ArrayList<GoodsImage> imagesList) {

        View view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_share_goods_image_3, null);

        calImageLayoutHeight(view);

        GoodsImage goodsImage_1 = imagesList.get(0);
        GoodsImage goodsImage_2 = imagesList.get(1);
        GoodsImage goodsImage_3 = imagesList.get(2);

        int[] imageViewResourceIds = {R.id.iv_share_goods_iamge_1,
                R.id.iv_share_goods_iamge_2,
                R.id.iv_share_goods_iamge_3};

        ArrayList<String> urls = new ArrayList<>();
        urls.add(goodsImage_1.getImageSpec450());
        urls.add(goodsImage_2.getImageSpec450());
        urls.add(goodsImage_3.getImageSpec450());

        ShowImageThread showImageThread = new ShowImageThread(context, view, imageViewResourceIds, urls);
        RxUtil.executeAsyncTask(showImageThread);

        return view;

    }

    /**
     * Sizes an image layout to the display height minus the UNSPECIFIED measured height of
     * layout_info. It writes this height into fl_image's LayoutParams and sets that object on
     * view, so it needs frameLayout to have been assigned by initView.
     */
    private void calImageLayoutHeight(View view) {
        Point displaySize = DeviceUtil.getDisplaySize(context);

        LinearLayout layout_info = (LinearLayout) findViewById(R.id.layout_info);
        layout_info.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();

        int measuredHeight = layout_info.getMeasuredHeight();

        layoutParams.height = displaySize.y - measuredHeight;

        view.setLayoutParams(layoutParams);
    }

    private View bindImage4(ArrayList<GoodsImage> imagesList) {
        View view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_share_goods_image_4, null);


        Point displaySize = DeviceUtil.getDisplaySize(context);

        LinearLayout layout_info = (LinearLayout) findViewById(R.id.layout_info);
        layout_info.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();

        int measuredHeight = layout_info.getMeasuredHeight();

        layoutParams.height = displaySize.y - measuredHeight;

        view.setLayoutParams(layoutParams);
        GoodsImage goodsImage_1 = imagesList.get(0);
        GoodsImage goodsImage_2 = imagesList.get(1);
        GoodsImage goodsImage_3 = imagesList.get(2);
        GoodsImage goodsImage_4 = imagesList.get(3);

        int[] imageViewResourceIds = {R.id.iv_share_goods_iamge_1,
                R.id.iv_share_goods_iamge_2,
                R.id.iv_share_goods_iamge_3,
                R.id.iv_share_goods_iamge_4};

        ArrayList<String> urls = new ArrayList<>();
        urls.add(goodsImage_1.getImageSpec450());
        // The first image uses the 450 spec and the other three the 180 spec. URL order must match
        // imageViewResourceIds, because the loader pairs them by index.
        urls.add(goodsImage_2.getImageSpec180());
        urls.add(goodsImage_3.getImageSpec180());
        urls.add(goodsImage_4.getImageSpec180());

        ShowImageThread showImageThread = new ShowImageThread(context, view, imageViewResourceIds, urls);
        RxUtil.executeAsyncTask(showImageThread);


        return view;
    }

    private View bindImage5(ArrayList<GoodsImage> imagesList) {

        View view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_share_goods_image_5, null);
        calImageLayoutHeight(view);

        GoodsImage goodsImage_1 = imagesList.get(0);
        GoodsImage goodsImage_2 = imagesList.get(1);
        GoodsImage goodsImage_3 = imagesList.get(2);
        GoodsImage goodsImage_4 = imagesList.get(3);
        GoodsImage goodsImage_5 = imagesList.get(4);

        int[] imageViewResourceIds = {
                R.id.iv_share_goods_iamge_1,
                R.id.iv_share_goods_iamge_2,
                R.id.iv_share_goods_iamge_3,
                R.id.iv_share_goods_iamge_4,
                R.id.iv_share_goods_iamge_5};

        ArrayList<String> urls = new ArrayList<>();
        // The five slots use the 450, 180, 180, 450 and 450 specs, in that order.
        urls.add(goodsImage_1.getImageSpec450());
        urls.add(goodsImage_2.getImageSpec180());
        urls.add(goodsImage_3.getImageSpec180());
        urls.add(goodsImage_4.getImageSpec450());
        urls.add(goodsImage_5.getImageSpec450());

        ShowImageThread showImageThread = new ShowImageThread(context, view, imageViewResourceIds, urls);
        RxUtil.executeAsyncTask(showImageThread);

        return view;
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

        // The retail price is parsed as a float, so a non-numeric string throws
        // NumberFormatException here.
        double retailPrice = MathUtil.add(Float.parseFloat(mGoods.getRetailPrice()), addPrice);

        // Without a WeChat activity ID, the retail price plus addPrice is shown; with one, the
        // talent discount price plus addPrice is shown. Both are formatted to two decimals.
        if (TextUtils.isEmpty(mGoods.getWechatActivityID())) {
            tvGoodsPrice.setText(String.format("%.2f", retailPrice));
        } else {
            double discountPrice = Double.parseDouble(mGoods.getTalentDiscountPrice());
            discountPrice = MathUtil.add(discountPrice, addPrice);
            tvGoodsPrice.setText(String.format("%.2f", discountPrice));
        }
        tvStyleDesc.setText(mGoods.getDescriptionText());
        tvCode.setText(mGoods.getCode());


        ArrayList<GoodsSpec> goodsSpec = mGoods.getGoodsSpec();
        // With no specs, the color and size texts keep whatever the layout gives them.
        if (goodsSpec == null || goodsSpec.size() == 0) {
            return;
        }

        ArrayList<String> colors = new ArrayList<>();
        ArrayList<String> sizes = new ArrayList<>();
        StringBuffer stringBufferColor = new StringBuffer();
        StringBuffer stringBufferSize = new StringBuffer();
        // Collects distinct colors and sizes in first-seen order; for example, specs (red,S),
        // (blue,S), (red,M) yield colors "red , blue" and sizes "S , M".
        for (int i = 0; i < goodsSpec.size(); i++) {

            GoodsSpec gs = goodsSpec.get(i);
            String color = gs.getColor();
            String size = gs.getSize();

            if (!colors.contains(color)) {
                colors.add(color);
            }

            if (!sizes.contains(size)) {
                sizes.add(size);
            }
        }


        for (int i = 0; i < sizes.size(); i++) {
            stringBufferSize.append(sizes.get(i));
            if (i != sizes.size() - 1) {
                stringBufferSize.append(" , ");
            }
        }

        for (int i = 0; i < colors.size(); i++) {
            stringBufferColor.append(colors.get(i));
            if (i != colors.size() - 1) {
                stringBufferColor.append(" , ");
            }
        }


        tvColor.setText(stringBufferColor.toString());
        tvSize.setText(stringBufferSize.toString());
    }


    /**
     * Downloads the bitmaps for one image layout and puts them into its views. It holds the
     * context through a WeakReference and checks it before each download. As an inner class, it
     * reads listener from the enclosing view.
     */
    private class ShowImageThread extends RxAsyncTask<ArrayList<String>, ArrayList<Bitmap>> {

        private WeakReference<Context> weakReference;
        private View layout;
        private int[] imageIds;

        public ShowImageThread(Context context, View layout, int[] imageViewIds, ArrayList<String> strings) {
            super(strings);
            weakReference = new WeakReference<Context>(context);
            this.layout = layout;
            this.imageIds = imageViewIds;
        }

        @Override
        public ArrayList<Bitmap> doInIOThread(ArrayList<String> strings) {

            ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

            for (int i = 0; i < strings.size(); i++) {

                Context contextNew = weakReference.get();
                if (contextNew != null) {
                    try {
                        Bitmap bitmap = ImageUtils.getImageWithPicasso(weakReference.get(), strings.get(i));
                        bitmaps.add(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An empty slot keeps the later images at their own positions.
                        bitmaps.add(null);
                    }
                }
            }
            return bitmaps;
        }


        @Override
        public void doInUIThread(ArrayList<Bitmap> bitmaps) {
            // Pairs bitmap i with imageIds[i]. A shorter list leaves the later views unset, and a
            // null bitmap clears its view.
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                ImageView imageView = (ImageView) layout.findViewById(imageIds[i]);
                imageView.setImageBitmap(bitmap);
            }
            // Called after the views are set, even when some downloads failed.
            if (listener != null) {
                listener.onShareStatus();
            }
        }

        @Override
        public void onError(Throwable e) {

        }
    }

    /**
     * Each ShareGoodsView starts at most one ShowImageThread, so onShareStatus fires at most once
     * per view, and never when the goods have no images.
     */
    public interface OnCreateStatusListener {
        void onShareStatus();
    }
}
