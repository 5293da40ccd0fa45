/*
 * Shows a store's logo, name, region and a QR code of its WAP link, for a Store passed in the
 * launching Intent, which should be built with getIntent. The screen finishes at once if no Store
 * arrived. The save and share buttons both render the store_layout view to a JPEG named after the
 * store id and announce it to the media scanner. Share then passes that file to
 * ShareHelper.shareWxBigImage when WeChat is installed.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.util.QRCodeHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.zxing.WriterException;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.Store;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.ShareHelper;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.util.ShareUtil;
import com.galvito.util.DeviceUtil;
import com.galvito.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class StoreQRCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key shared by getIntent, which writes the Store, and onCreate, which reads it back.
     */
    private static final String STORE_KEY = "store";

    private Store mStore;
    private IWXAPI api;
    private String WEIXIN_KEY="YOUR_WEIXIN_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_qrcode);
        mStore = (Store)getIntent().getSerializableExtra(STORE_KEY);
        // Without a Store none of the views are set up, so no later method that reads mStore runs.
        if(mStore == null){
            finish();
        }else {
            initTopBar();
            initView();
            initShare();
        }
    }

    /**
     * The view later rendered to a bitmap by saveImage; it is set in initView.
     */
    LinearLayout store_layout;
    private void initView(){
        store_layout = (LinearLayout)findViewById(R.id.store_layout);
        // Gives store_layout its unconstrained natural size and lays it out at that size.
        store_layout.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        store_layout.layout(0, 0, store_layout.getMeasuredWidth(), store_layout.getMeasuredHeight());
        LinearLayout save = (LinearLayout)findViewById(R.id.save);
        save.setOnClickListener(this);
        LinearLayout share = (LinearLayout)findViewById(R.id.share);
        share.setOnClickListener(this);

        CircleImageView store_logo = (CircleImageView)findViewById(R.id.store_logo);
        ImageView qrcode = (ImageView)findViewById(R.id.qrcode);
        TextView store_name = (TextView)findViewById(R.id.store_name);
        TextView store_address = (TextView)findViewById(R.id.store_address);

        Glide.with(this).load(mStore.getStoreLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(store_logo);
        try {
            // Encodes the store's WAP link as a QR bitmap of 220 by 220 dp, converted to pixels
            // for this device.
            Bitmap bitmap = QRCodeHelper.createQRCode(mStore.getWapLink(), DeviceUtil.dipToPx(this, 220), DeviceUtil.dipToPx(this, 220));
            qrcode.setImageBitmap(bitmap);
            // Save and share are enabled here only after the QR image is set. On WriterException
            // they keep whatever state the layout gives them.
            save.setEnabled(true);
            share.setEnabled(true);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        store_name.setText(mStore.getStoreName());
        store_address.setText(mStore.getRegion());
    }


    private void initShare(){
        api= WXAPIFactory.createWXAPI(this,WEIXIN_KEY,true);
        api.registerApp(WEIXIN_KEY);

    }
    /**
     * Packs the Store as a Serializable under STORE_KEY; onCreate reads the same key.
     */
    public static Intent getIntent(Context context, Store store){
        Intent intent = new Intent(context, StoreQRCodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(STORE_KEY, store);
        intent.putExtras(bundle);
        return intent;
    }


    private void initTopBar(){
        getTopBar().setCenterContent("店铺二维码", true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.save :
                saveImage();
                ToastUtil.show(this, "保存成功");
                break;
            case R.id.share :
                shareWithSDK();
                break;
        }
    }

    /**
     * Renders store_layout to a bitmap and saves it through ShareUtil as "store_<id>.jpg". It then
     * builds a File for that name at the root of external storage, for example "/store_42.jpg" for
     * store id 42, and asks the media scanner to index it. The returned File is what the share
     * methods send.
     */
    private File saveImage(){
        Bitmap bitmap = ShareUtil.convertViewToBitmap(store_layout);
        ShareUtil.saveBitmap2file(this, bitmap, "store_" + mStore.getStoreId() + ".jpg");
        String path  = Environment.getExternalStorageDirectory() + "/store_" + mStore.getStoreId() + ".jpg";
        File file  = new File(path);

        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file)));
        return file;
    }

    private void shareToFriend(){
        if(!api.isWXAppInstalled()){
            ToastUtil.show(this,"操作失败！没有安装微信");
        }else{
            File imageFile = saveImage();

            Intent intent=new Intent();
            // Sends the image to a named activity in the WeChat package instead of letting the
            // system offer a chooser.
            ComponentName comp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            startActivity(intent);
        }
    }

    /**
     * Checks for WeChat before writing the image, so nothing is saved when the share cannot
     * happen.
     */
    private void shareWithSDK(){
        if(!api.isWXAppInstalled()){
            ToastUtil.show(this,"操作失败！没有安装微信");
        }else{
            File imageFile = saveImage();
            ShareHelper.shareWxBigImage(this, imageFile);
        }

    }

}
