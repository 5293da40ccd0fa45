/*
 * Super VIP purchase screen built on BasePayActivity. onCreate hides the gold, time and mTvView01
 * rows and creates the server helpers. When the base class calls onStartPay, codes 1, 2, 4 and 5
 * post the order at once with an empty check code. Code 3 opens a Yeepay dialog that first
 * requests an SMS code and then posts the order with the code the user types. pay builds the
 * request from the inherited goodsID and paymoney, posts it to the member URL and hands the
 * returned PayModel, tagged buyvip, to setPayResult.
 */
package com.galvito.pilaipiwang.ui.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.model.shopcar.PayModel;
import com.galvito.pilaipiwang.net.IncrementServerApi;
import com.galvito.pilaipiwang.net.PayServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.pay.PayApi;
import com.galvito.pilaipiwang.ui.dialog.store.YeepayCheckCodeDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

import java.util.HashMap;

/**
 * 会员支付方式, 说的就是超级vip
 */
public class MembersPayActivity extends BasePayActivity {

    private static final String TAG = "MembersPayActivity";

    /**
     * Last code passed to onStartPay.
     */
    private int mCurrentPay;

    private PayApi mPaiApi;
    private static final String SHOW_TIME = "show_time";

    private String mPurchaseId;

    private IncrementServerApi mServerApi;
    /**
     * Performs the member-order POST in pay.
     */
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    /**
     * Requests the Yeepay SMS code; it is created in onCreate, so getYiBaoCheckCode relies on
     * onCreate having run.
     */
    private PayServerApi payServerApi;
    /**
     * Created lazily on the first Yeepay choice and reused afterwards, so its listener is attached
     * only once.
     */
    private YeepayCheckCodeDialog mYeepayCheckCodeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTimeLayout.setVisibility(View.VISIBLE);
        mTextName.setText("购买超级VIP");
        mGoldLayout.setVisibility(View.GONE);
        // This overrides the VISIBLE set above, so the time row ends up hidden.
        mTimeLayout.setVisibility(View.GONE);
        mTvView01.setVisibility(View.GONE);
        mServerApi = new IncrementServerApi(this);
        payServerApi = new PayServerApi(this);
    }

    /**
     * @param contexts     上下文环境
     * @param goodsID      货物ID
     * @param show_price   显示价格
     * @param project_name 名称
     * @param price        价格
     * @param bidTime      支付时间
     * @return intent 发送者
     */
    public static Intent getIntent(Context contexts, String goodsID, String show_price, String project_name,
                                   double price, String bidTime) {
        Intent intent = new Intent(contexts, MembersPayActivity.class);
        intent.putExtra("show_price", show_price);
        intent.putExtra("project_name", project_name);
        intent.putExtra("price", price);
        intent.putExtra("goods_id", goodsID);
        intent.putExtra(SHOW_TIME, bidTime);
        return intent;
    }

    @Override
    public void payResultSuccess() {
        PPLog.d(TAG, "payResultSuccess");
        finish();
    }

    @Override
    public int payType() {
        return 5;
    }

    @Override
    public boolean supportGoldPay() {
        // Tells BasePayActivity that gold pay isn't offered for this purchase.
        return false;
    }

    @Override
    public void onStartPay(int type) {
        mCurrentPay = type;
        PPLog.d(TAG, "onStartPay:" + type);
        switch (type) {
            case 1:
                pay(PayServerApi.PAYMENT_TYPE.WECHAT, "");
                break;
            case 2:
                pay(PayServerApi.PAYMENT_TYPE.ALIPAY, "");
                break;
            case 3:
                // Yeepay doesn't pay here; the dialog collects the SMS code, and its commit
                // callback calls pay with YIBAO and that code.
                showYeepayCheckCodeDialog(String.valueOf(paymoney));
                break;
            case 4:
                pay(PayServerApi.PAYMENT_TYPE.BALANCE, "");
                break;
            case 5:
                pay(PayServerApi.PAYMENT_TYPE.GOLDPAY, "");
                break;
        }
    }

    private void showYeepayCheckCodeDialog(String money) {
        if (mYeepayCheckCodeDialog == null) {
            mYeepayCheckCodeDialog = new YeepayCheckCodeDialog(this);
            mYeepayCheckCodeDialog.setCommitStatusListener(new YeepayCheckCodeDialog.CommitStatusListener() {
                @Override
                public void onCommit(String code) {
                    pay(PayServerApi.PAYMENT_TYPE.YIBAO, code);//易宝支付
                }

                @Override
                public void onGetVoiceMessage() {
                }

                @Override
                public void getCheckCode() {
                    // 获取验证码
                    getYiBaoCheckCode();
                }
            });
        }
        // Every later Yeepay choice shows the same dialog instance again.
        mYeepayCheckCodeDialog.show();
    }

    private void getYiBaoCheckCode() {
        payServerApi.getYiBaoPayCheckCode(PayServerApi.PAYMENT_TYPE.YIBAO, new ApiListener<Boolean>() {
            @Override
            public void onResponse(final ApiResponse<Boolean> response) {
                // A true result tells the user the SMS was sent, and false or null asks them to
                // retry; a response error leaves the dialog text unchanged.
                if (!response.hasError()) {
                    Boolean isSuccess = response.get();
                    if (null != isSuccess && isSuccess) {
                        mYeepayCheckCodeDialog.updateMessageContent("已发送了短信验证码，请查收");
                    } else {
                        mYeepayCheckCodeDialog.updateMessageContent("获取验证码失败，请重试");
                    }
                }
            }
        });
    }

    private void pay(PayServerApi.PAYMENT_TYPE payment_type, String check_code) {
        User user = AccountManager.getInstance().getUser();
        // Without a logged-in user the request is skipped silently.
        if (null == user) {
            return;
        }

        MapServerValue mapServerValue = new MapServerValue();
        // The amount goes out as String.valueOf of the inherited paymoney, and check_code is empty
        // for every method except Yeepay.
        mapServerValue.addValue(UserServerApi.createServerValue11010(user, goodsID, payment_type, String.valueOf(paymoney), check_code));

        okGoRequestUtil.post(ApiURLConfig.memberUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> dataList = response.get();
                    // Results are keyed by the request code 11010, and the value is cast to
                    // PayModel; a missing key or a null model leaves the screen as it is.
                    if (dataList.containsKey("11010")) {
                        PayModel model = (PayModel) dataList.get("11010");
                        if (model != null) {
                            // Tags the model with buyvip before handing it to setPayResult.
                            model.setCheckType("buyvip");
                            setPayResult(model);
                        }
                    }
                }
            }
        });

    }

}
