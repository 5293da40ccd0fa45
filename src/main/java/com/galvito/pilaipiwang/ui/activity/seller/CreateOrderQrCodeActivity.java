/*
 * Shows a seller's newly created order as a QR code of its send URL, in one of two layouts chosen
 * by an intent extra. Callers build the intent with the static getIntent, which packs the order
 * and a type; onCreate reads both back and picks the layout. The success layout also sets a custom
 * top bar, registers a WeChat API handle and wires two buttons: one shares the order and closes,
 * the other opens the order history and closes. The look layout only renders the code, so api and
 * mAccountManager stay unset there, and the buttons that use them are wired only in the success
 * layout.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreren.ui.activity.TopBar;
import com.belreren.util.QRCodeHelper;
import com.google.zxing.WriterException;
import com.galvito.pilaipiwang.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.seller.HistoryOrder;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.ShareHelper;
import com.galvito.util.DeviceUtil;
import com.galvito.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class CreateOrderQrCodeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Extra keys written by getIntent and read back in onCreate, so both sides must use these same
     * constants.
     */
    private static final String ACTIVITY_LOOK_TYPE = "activity_look_type";
    private static final String ORDER_INFO = "order_info";

    public static final int TYPE_LOOK_QR_CODE = 1;
    public static final int TYPE_SUCCESS = 2;

    private ImageView qrcode;
    private int activityType;
    private HistoryOrder historyOrder;
    private IWXAPI api;
    private String WEIXIN_KEY = "YOUR_WECHAT_APP_ID";
    private AccountManager mAccountManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, which is not TYPE_LOOK_QR_CODE, so it gets the success layout.
        activityType = getIntent().getIntExtra(ACTIVITY_LOOK_TYPE, 0);
        historyOrder = (HistoryOrder) getIntent().getSerializableExtra(ORDER_INFO);
        if (activityType == TYPE_LOOK_QR_CODE) {
            initQrCodeLayout();
        } else {
            initSuccessLayout();
        }
    }

    /**
     * Order matters: qrcode must be looked up before createQrcode draws into it, and
     * mAccountManager and api are set before any button can be clicked.
     */
    private void initSuccessLayout() {
        setContentView(R.layout.activity_create_success_order_qr_code);
        qrcode = (ImageView) findViewById(R.id.create_order_image_qrcode);
        initTopbar();
        mAccountManager = AccountManager.getInstance();
        findViewById(R.id.create_order_qrcode_send_customer).setOnClickListener(this);
        findViewById(R.id.create_order_look_all_order_list).setOnClickListener(this);
        initShare();
        createQrcode();
    }

    /**
     * Resets the shared top bar and replaces its left view with a text button that only calls
     * finish.
     */
    private void initTopbar() {
        TopBar topBar = getTopBar();
        topBar.reset();
        topBar.setTitle("成功生成订单");
        topBar.setDisplayLeft(true);
        TextView centerView = (TextView) topBar.getCenterView();
        centerView.setBackgroundResource(R.color.white);
        centerView.setTextColor(getResources().getColor(R.color.text_color_333333));
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.buyer_text_color3));
        topBar.setBackgroundResource(R.color.white);
        textView.setText("关闭");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setLeftView(textView);
    }

    /**
     * With no send URL, or when encoding throws, the image keeps whatever the layout set. The
     * bitmap is a 220 dp square.
     */
    private void createQrcode() {
        try {
            // 填空不能生成
            if (historyOrder.getSendUrl() == null || historyOrder.getSendUrl().length() == 0) {
                return;
            }
            Bitmap qrcodeBitmpa = QRCodeHelper.createQRCode(historyOrder.getSendUrl(), DeviceUtil.dipToPx(this, 220), DeviceUtil.dipToPx(this, 220));
            qrcode.setImageBitmap(qrcodeBitmpa);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }


    private void initQrCodeLayout() {
        // No buttons are wired here and initShare is not called, so this layout cannot reach
        // shareWithSDK.
        setContentView(R.layout.activity_create_look_order_qr_code);
        qrcode = (ImageView) findViewById(R.id.create_order_image_qrcode);
        getTopBar().setCenterContent("成功生成订单", true);
        createQrcode();
    }


    /**
     * The handle created here is what shareWithSDK checks for an installed WeChat app.
     */
    private void initShare() {
        api = WXAPIFactory.createWXAPI(this, WEIXIN_KEY, true);
        api.registerApp(WEIXIN_KEY);
    }

    /**
     * Any type other than TYPE_LOOK_QR_CODE ends up in the success layout.
     */
    public static Intent getIntent(Context context, int type, HistoryOrder historyOrder) {
        Intent intent = new Intent(context, CreateOrderQrCodeActivity.class);
        intent.putExtra(ORDER_INFO, historyOrder);
        intent.putExtra(ACTIVITY_LOOK_TYPE, type);
        return intent;
    }

    @Override
    public void onClick(View view) {
        // Both branches finish this screen, so going back does not return to the QR code.
        switch(view.getId()) {
            case R.id.create_order_qrcode_send_customer: {
                shareWithSDK(historyOrder);
                finish();
                break;
            }
            case R.id.create_order_look_all_order_list: {
                Intent intent = new Intent(this, OrderHistoryActivity.class);
                startActivity(intent);
                finish();
                break;
            }

        }
    }


    private void shareWithSDK(HistoryOrder historyOrder) {
        // The toast shows, but onClick still calls finish afterwards, so the screen closes either
        // way.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "操作失败！没有安装微信");
            return;
        }
        // With no store the title starts directly with the fixed text.
        String storeName = "";
        if (mAccountManager.getStore() != null) {
            storeName = mAccountManager.getStore().getStoreName();
        }
        String title = storeName + "通过批批给您发送了1笔订单";
        String description = "";
        // The same summary is built either way; only the fee suffix differs. With shippingId "0"
        // the fee goes in bare parentheses; otherwise it is labelled. For example, 3 styles, 10
        // items, total 99 and fee 5 gives "共3款,10件商品,需付款¥99(含运费¥5)".
        if (historyOrder.shippingId.equals("0")) {
            description = "共" + historyOrder.goodsStyle + "款," + historyOrder.quantitySum + "件商品,需付款¥" +  historyOrder.valetTotalAmount + "(" + historyOrder.valetShippingFee + ")";
        } else {
            description = "共" + historyOrder.goodsStyle + "款," + historyOrder.quantitySum + "件商品,需付款¥" +  historyOrder.valetTotalAmount + "(含运费¥" + historyOrder.valetShippingFee + ")";
        }
        // The shared link is the same send URL that createQrcode encodes.
        String url = historyOrder.getSendUrl();
        String bigImage = historyOrder.goodsImage.getImageSpec180();
        ShareHelper.shareWX(0, this, title, description, url, bigImage);
    }




}
