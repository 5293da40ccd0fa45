/*
 * Shows a share preview card for one goods item and lets the user save it to the album or send it
 * to WeChat as an image. onCreate fills the shared fields from whichever extra the static
 * getIntent factories put in. It then builds the top bar, binds the card views and creates the
 * WeChat API instance. The card layout goods_layout is the source for both actions: saveImage and
 * shareWithSDK each render it to a bitmap at click time. Both buttons act only after the storage
 * permission request reports all permissions granted.
 */
package com.galvito.pilaipiwang.ui.activity.newstyle;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.ShareHelper;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.ShareUtil;
import com.sydato.app.biz.base.utils.PPFileManager;
import com.sydato.app.bundle.base.utils.PPWxShareUtils;
import com.sydato.app.lib.mario.config.SingleConfig;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.permission.PPPermission;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.module.goods.details.model.GoodsDetailModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;

public class SharePreviewActivity extends BaseActivity implements View.OnClickListener {
    private static final String GOODS_KEY = "goods";
    private static final String NEW_GOODS_KEY = "newGoods";
    private static final int THUMB_SIZE = 150;


    /**
     * Created in initShare; both share paths ask it whether WeChat is installed before doing
     * anything else.
     */
    private IWXAPI api;
    /**
     * These fields are filled only in onCreate and stay null when the intent carries neither
     * extra.
     */
    private String wapLink;
    private String goodsId;
    private String goodsImg;
    private String storeName;
    private String description;
    private String price;
    private LinearLayout goods_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_preview);
        if (getIntent().hasExtra(GOODS_KEY)) {
            Goods goods = (Goods) getIntent().getSerializableExtra(GOODS_KEY);
            goodsId = goods.getGoodsdId();
            goodsImg = goods.getDefaultImage().getImageSpec450();
            storeName = goods.getStoreName();
            description = goods.getDescription();

            wapLink = goods.getWapLink();
            price = goods.getPrice();
        }
        // Checked after the Goods extra, so if both keys are present the GoodsDetailModel values
        // overwrite every field. With an empty image list, goodsImg keeps whatever the first
        // branch set, or null.
        if (getIntent().hasExtra(NEW_GOODS_KEY)){
            GoodsDetailModel goods = (GoodsDetailModel) getIntent().getSerializableExtra(NEW_GOODS_KEY);
            goodsId = goods.getGoodsId();
            List<String> imageList = goods.getImageList();
            if (!ArrayUtil.isEmpty(imageList)){
                goodsImg = imageList.get(0);
            }
            storeName = goods.getStoreName();
            description = goods.getDescription();

            wapLink = goods.getWechatShareUrl();
            price = goods.getPrice();

        }
        initTopBar();
        initView();
        initShare();
    }

    private void initShare() {
        String APP_ID = "YOUR_WECHAT_APP_ID";
        // The same id is passed to createWXAPI and registerApp, and isWXAppInstalled is later
        // queried on this instance.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * Each factory stores its model under its own key, and that key decides which branch of
     * onCreate reads it.
     */
    public static Intent getIntent(Context context, Goods goods) {
        Intent intent = new Intent(context, SharePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(GOODS_KEY, goods);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent getIntent(Context context, GoodsDetailModel goods) {
        Intent intent = new Intent(context, SharePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(NEW_GOODS_KEY, goods);
        intent.putExtras(bundle);
        return intent;
    }

    private void initTopBar() {
        Topbar.createTopbar(this, "分享预览");
    }

    private void initView() {
        goods_layout = (LinearLayout) findViewById(R.id.goods_layout);
        // Measure and lay out the preview up front so it can be rendered into a bitmap
        goods_layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Both specs are UNSPECIFIED, so the measured size is the content's natural size rather
        // than the screen's. The layout is then placed at the origin with exactly that size.
        goods_layout.layout(0, 0, goods_layout.getMeasuredWidth(), goods_layout.getMeasuredHeight());

        LinearLayout save = (LinearLayout) findViewById(R.id.save);
        save.setOnClickListener(this);
        LinearLayout share = (LinearLayout) findViewById(R.id.share);
        share.setOnClickListener(this);
        final ImageView goodsImage = (ImageView) findViewById(R.id.goods_image);
        final ImageView qrcode = (ImageView) findViewById(R.id.qrcode);
        final TextView storeNameView = (TextView) findViewById(R.id.store_name);
        final TextView descView = (TextView) findViewById(R.id.goods_desc);
        final TextView priceView = (TextView) findViewById(R.id.goods_price);

        Mario.with(this).url(goodsImg).into(goodsImage);
        // On API 28 (P) and lower the save button is hidden, so only sharing is offered there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            findViewById(R.id.save).setVisibility(View.GONE);
        }

        // The QR code URL is derived from goodsId and loaded as a bitmap, with a fixed drawable
        // shown until it arrives.
        String imageUrl = ShareHelper.getGoodsQrcodeImage(goodsId);
        Mario.with(this).url(imageUrl).placeHolder(R.drawable.img_live_list_we_chat_code).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Bitmap resource) {
                // Save and share are enabled only after a non-null QR bitmap arrives; onFail
                // leaves both buttons as they were.
                if (resource != null) {
                    qrcode.setImageBitmap(resource);
                    save.setEnabled(true);
                    share.setEnabled(true);
                }
            }

            @Override
            public void onFail() {

            }
        });

        // For example, store name "Acme" is shown as "by Acme".
        storeNameView.setText("by" + " " + storeName);
        descView.setText(description);
        priceView.setText(price);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                // The permission result arrives in the callback, so the save and the success toast
                // happen there rather than in this method.
                PPPermission.with(this)
                        .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                        .request(((permissions, all) -> {
                            if (all) {
                                saveImage();
                                PPToast.show("保存成功");
                            } else {
                                showToast("存储权限被拒绝，请在设置中打开存储权限");
                            }
                        }));
                break;
            case R.id.share:
                PPPermission.with(this)
                        .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                        .request(((permissions, all) -> {
                            if (all) {
                                shareWithSDK();
                            } else {
                                showToast("存储权限被拒绝，请在设置中打开存储权限");
                            }
                        }));
                break;
        }
        // Runs for every click after the switch, whatever the permission outcome later turns out
        // to be.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Renders the card as it looks now and hands the bitmap to PPFileManager for the album. The
     * returned File names goods_<id>.jpg in the share cache directory, for example goods_123.jpg
     * for id 123.
     */
    private File saveImage() {
        Bitmap bitmap = ShareUtil.convertViewToBitmap(goods_layout);
        String fileName = "goods_" + goodsId + ".jpg";
        File file = new File(PPFileManager.getShareCacheDir(), fileName);
        PPFileManager.saveBitmapToAlbum(this, bitmap);
        return file;
    }

    /**
     * Sends the card straight to the WeChat timeline screen through an explicit component instead
     * of the SDK. On M and later the file goes through a FileProvider whose authority is the app's
     * package name; earlier versions pass a plain file URI.
     */
    private void shareToFriend() {
        if (!api.isWXAppInstalled()) {
            PPToast.show(getString(R.string.not_install_wechat));
            return;
        }
        File file = saveImage();
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), file));
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        startActivity(intent);
    }

    private void shareWithSDK() {
        if (!api.isWXAppInstalled()) {
            PPToast.show(getString(R.string.not_install_wechat));
            return;
        }
        // The bitmap reflects whatever the card shows at the moment of the click, and it is passed
        // to PPWxShareUtils with the argument 2.
        Bitmap bitmap = ShareUtil.convertViewToBitmap(goods_layout);
        PPWxShareUtils.shareWxImage(this, 2, bitmap);
    }

}
