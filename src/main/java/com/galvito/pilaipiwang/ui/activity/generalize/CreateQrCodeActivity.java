/*
 * Builds a QR code once the device location is known. onCreate configures a location client, shows
 * a progress dialog and starts the client. The first location callback closes the dialog, records
 * the latitude and longitude, stops the client and calls createQrCode. createQrCode encrypts the
 * device IMEI with DES and puts it in a Generalize object with the coordinates and the current
 * time. It then serializes that object to JSON with Gson and shows it as a 120×120 QR bitmap.
 */
package com.galvito.pilaipiwang.ui.activity.generalize;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.util.QRCodeHelper;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.generalize.Generalize;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.util.DES;
import com.galvito.util.DeviceUtil;

public class CreateQrCodeActivity extends BaseActivity {

    /**
     * These stay 0.0 until the first location callback writes them.
     */
    private double mLatitude = 0.0;
    private double mLongitude = 0.0;
    private int errorCount = 0;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    private ImageView qrCodeImage;
    private static final String ENCRYPT_KEY = "CHANGEME";
    private Gson mGson;
    private ExProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBar().setCenterContent("推广二维码", false);
        setContentView(R.layout.activity_create_qr_code);
        qrCodeImage = (ImageView) findViewById(R.id.create_qr_code_image);
        findViewById(R.id.btn_close_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGson = new Gson();

        mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
        mLocationClient.registerLocationListener(myListener); //注册监听函数

        dialog = new ExProgressDialog(this);
        dialog.setMessage("正在加载...");
        dialog.setCancelable(false);

        // Options are applied before beginLocation starts the client.
        initLocation();
        // The dialog is not cancelable, so it closes only when the location callback arrives.
        dialog.show();
        beginLocation();
    }

    private void beginLocation() {
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the client only if it is still running, since the callback may already have
        // stopped it.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 实现定位回调
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            dialog.dismiss();
            // The location type is only logged. The QR code is built from whatever coordinates
            // this callback carries, whether or not the fix succeeded.
            int iError = location.getLocType();
            mLatitude = location.getLatitude();
            Log.d(CreateQrCodeActivity.class.getSimpleName(), "Latitude:" + mLatitude);
            mLongitude = location.getLongitude();
            Log.d(CreateQrCodeActivity.class.getSimpleName(), "Longitude:" + mLongitude);
            if (iError == BDLocation.TypeGpsLocation || iError == BDLocation.TypeNetWorkLocation) {
                Log.d(CreateQrCodeActivity.class.getSimpleName(), "定位成功:" + iError);
            }

            // Stopping here turns the 1000 ms repeating scan into a single fix, so createQrCode
            // runs once per start.
            mLocationClient.stop();

            createQrCode();
        }
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        int span = 1000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        mLocationClient.setLocOption(option);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, CreateQrCodeActivity.class);
    }

    private void createQrCode() {

        String imei = DeviceUtil.getIMEI(this);
        Generalize generalize = new Generalize();
        try {
            // A failure in the encryption or in QR generation falls through to the catch block,
            // which shows a toast and leaves the image empty.
            generalize.IMSI = DES.encrypt(imei, ENCRYPT_KEY);
            generalize.la = String.valueOf(mLatitude);
            generalize.lo = String.valueOf(mLongitude);
            // Milliseconds since the epoch at the moment the code is generated.
            generalize.timestamp = String.valueOf(System.currentTimeMillis());
            // The JSON form of the Generalize object is drawn as a 120×120 bitmap.
            Bitmap qrCode = QRCodeHelper.createQRCode(mGson.toJson(generalize), 120, 120);
            qrCodeImage.setImageBitmap(qrCode);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "二维码生成失败", Toast.LENGTH_SHORT).show();
        }

    }

}
