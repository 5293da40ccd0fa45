/*
 * Buyer payment screen built on BasePayActivity. onCreate shows the time row, fills the title and
 * pay time from the intent, creates a PayApi and then asks it for the buyer's gold info for the
 * goods_id extra, showing that info when the server returns one. The base class later calls
 * onStartPay with a numeric method code, which is mapped to a PayServerApi.PAYMENT_TYPE and passed
 * to pay. payResultSuccess closes the screen.
 */
package com.galvito.pilaipiwang.ui.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.model.goldcoin.BuyerGold;
import com.galvito.pilaipiwang.model.shopcar.PayModel;
import com.galvito.pilaipiwang.net.PayServerApi;
import com.galvito.pilaipiwang.net.okhttp.PPApiListener;
import com.galvito.pilaipiwang.net.okhttp.PPResponse;
import com.galvito.pilaipiwang.net.pay.PayApi;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;

/**
 * 新款发布买家支付页面
 */
@Deprecated
public class BuyFashionBuyerActivity extends BasePayActivity {

    private static final String TAG = "BuyFashionBuyerActivity";

    /**
     * Holds the code most recently passed to onStartPay, including codes outside 1 to 5.
     */
    private int mCurrentPay;

    /**
     * Created in onCreate before loadBuyerGoldPayInfo runs, since that method calls it straight
     * away.
     */
    private PayApi mPaiApi;
    /**
     * Extra key shared by getIntent, which writes it, and onCreate, which reads it into mPayTime.
     */
    private static final String SHOW_TIME = "show_time";

    private String mPurchaseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTimeLayout.setVisibility(View.VISIBLE);
        mTextName.setText("事项");

        // A missing extra yields null, which leaves the pay time text empty.
        String showTime = getIntent().getStringExtra(SHOW_TIME);
        mPayTime.setText(showTime);

        // Must come before loadBuyerGoldPayInfo, which uses mPaiApi at once.
        mPaiApi = new PayApi();

        loadBuyerGoldPayInfo();
    }

    private void loadBuyerGoldPayInfo() {
        User user = AccountManager.getInstance().getUser();
        Intent intent = getIntent();
        // Without a goods_id the screen stays as laid out and no login prompt appears, because
        // this check comes before the user check.
        if (!intent.hasExtra("goods_id")) {
            return;
        }

        if (user == null) {
            PPToast.show("请先登录，再继续支付");
            return;
        }
        // Stored only once both the goods id and a logged-in user are present.
        mPurchaseId = intent.getStringExtra("goods_id");
        mPaiApi.getBuyerGoldInfo(user, mPurchaseId, new PPApiListener() {
            @Override
            public void onResponse(PPResponse response) {
                // On error, or when the 12005 entry can't be read as BuyerGold, nothing changes on
                // screen and no message is shown.
                if (!response.hasError()) {
                    BuyerGold buyerGold = response.getData("12005", BuyerGold.class);
                    if (buyerGold != null) {
                        showGoldInfo(buyerGold);
                    }
                }

            }
        });
    }

    /**
     * @param goodsID      货物ID
     * @param show_price   显示价格
     * @param project_name 名称
     * @param price        价格
     * @param show_time    支付时间
     */
    public static Intent getIntent(Context context, String goodsID, String show_price, String project_name,
                                   double price, String show_time) {
        // Builds the launch intent; goods_id is needed for the gold info to load, and show_time
        // fills the pay time row.
        Intent intent = new Intent(context, BuyFashionBuyerActivity.class);
        intent.putExtra("show_price", show_price);
        intent.putExtra("project_name", project_name);
        intent.putExtra("price", price);
        intent.putExtra("goods_id", goodsID);
        intent.putExtra(SHOW_TIME, show_time);
        return intent;
    }

    @Override
    public void payResultSuccess() {
        PPLog.d(TAG, "payResultSuccess");
        // Closes the screen once BasePayActivity reports success; nothing else is refreshed here.
        finish();
    }

    @Override
    public int payType() {
        return 5;
    }

    @Override
    public boolean supportGoldPay() {
        return true;
    }

    @Override
    public void onStartPay(int type) {
        mCurrentPay = type;
        PPLog.d(TAG, "onStartPay:" + type);
        // Codes 1 to 5 map to WeChat, Alipay, Yibao, balance and gold pay in that order; any other
        // code is only recorded and logged.
        switch (type) {
            case 1:
                pay(PayServerApi.PAYMENT_TYPE.WECHAT);
                break;
            case 2:
                pay(PayServerApi.PAYMENT_TYPE.ALIPAY);
                break;
            case 3:
                pay(PayServerApi.PAYMENT_TYPE.YIBAO);
                break;
            case 4:
                pay(PayServerApi.PAYMENT_TYPE.BALANCE);
                break;
            case 5:
                pay(PayServerApi.PAYMENT_TYPE.GOLDPAY);
                break;
        }

    }


    private void pay(PayServerApi.PAYMENT_TYPE payment_type) {
        AccountManager.getInstance().getUser();
    }


    private void setModel(ApiResponse<PayModel> response) {
        if (!response.hasError()) {
            PayModel model = response.get();
            if (model != null) {
                setPayResult(model);
            }
        }
    }
}
