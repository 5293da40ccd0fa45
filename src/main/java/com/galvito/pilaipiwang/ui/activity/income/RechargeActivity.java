/*
 * Lets the user top up an account balance by entering an amount and choosing WeChat Pay or Alipay.
 * Tapping a method's row or its checkbox records the choice in pay_type. The pay button checks the
 * amount, then branches to a WeChat or Alipay path, and both first ask PayServerApi for order
 * data. The Alipay path runs the SDK call on a worker thread and hands the result string to
 * mAlipayHandler, which picks the follow-up screen. Two broadcast actions let other code close
 * this screen or its progress dialog, and the static Constants.IS_EXE_PAY_URL flag, set from the
 * launch intent, decides whether the test URL is called and the success screen is shown.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.sydato.app.biz.api.Result;
import com.galvito.pilaipiwang.model.shopcar.PayModel;
import com.galvito.pilaipiwang.model.shopcar.WeiXinPay;
import com.galvito.pilaipiwang.net.PayServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.WeiXinPayApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.PayResultActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.biz.base.constants.Constants;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.HashMap;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds 0 until the user picks a method, then WECHAT_PAY or ALI_PAY; pay() will not proceed
     * while it is still 0.
     */
    private int pay_type = 0;
    private static final int WECHAT_PAY = 1;
    private static final int ALI_PAY = 2;
    private RelativeLayout wechat_layout, aliPay_layout;
    private CheckBox cb_wechat, cb_alipay;
    private EditText mMoney;
    private Button btn_pay;

    private static final String PARAM_VOUCHER_PRICE = "voucher_price";
    private static final String PARAM_EXECUTE_PAY_URL = "execute_pay_url";   //是否执行 api 返回的 execute_pay_url
    /**
     * Action strings for the two broadcasts sent by closeAcitivity and closeDialog and matched by
     * the filters in registerBroadCast; sender and filter must use the same value.
     */
    private static final String CLOSE_FILLTER = "close_pay";
    private static final String CLOSE_DIALOG = "close_dialog";
    private String voucherPrice;
    private PayServerApi payServerApi;
    private ExProgressDialog mDialog;
    /**
     * Finishes this activity whenever any code calls closeAcitivity, so the screen can be closed
     * from outside.
     */
    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            finish();
        }
    };
    /**
     * Only hides the progress dialog and leaves the screen open.
     */
    BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if(mDialog != null) {
                mDialog.dismiss();
            }
        }
    };
    private AccountManager mAccountManager;
    /**
     * Static, so it outlives this instance; each pay-info response with a model overwrites it, and
     * the Alipay handler reads it only when IS_EXE_PAY_URL is true and it is non-empty.
     */
    private static String test_url = "";	//保存返回的测试接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        payServerApi = new PayServerApi(this);
        Topbar.createTopbar(this, "充值");
        voucherPrice = getIntent().getStringExtra(PARAM_VOUCHER_PRICE);
        // Writes a process-wide static flag that defaults to true when the extra is absent;
        // onDestroy puts true back so other readers of the flag do not keep seeing this screen's
        // false value.
        Constants.IS_EXE_PAY_URL = getIntent().getBooleanExtra(PARAM_EXECUTE_PAY_URL, true);
        initViews();
        // Receivers are registered here and unregistered in onDestroy; the two must stay paired,
        // since unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerBroadCast();
    }

    /**
     * Builds the launch intent; a non-empty price pre-fills the amount field, and executePayUrl
     * becomes IS_EXE_PAY_URL for this screen's lifetime.
     */
    public static Intent getIntent(Context mContext, String price, boolean executePayUrl) {
        Intent i = new Intent(mContext, RechargeActivity.class);
        i.putExtra(PARAM_VOUCHER_PRICE, price);
        i.putExtra(PARAM_EXECUTE_PAY_URL, executePayUrl);
        return i;
    }
    @Override
    protected void onDestroy() {
        // Pending requests, the dialog and both receivers are released before the flag is reset
        // and the superclass tears down.
        if (payServerApi != null) {
            payServerApi.cancelAll();
        }
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        unregisterReceiver(closeReceiver);
        unregisterReceiver(closeDialogReceiver);
        Constants.IS_EXE_PAY_URL = true;
        super.onDestroy();
    }
    /**
     * Sends the broadcast that closeReceiver handles; it has an effect only while an instance is
     * alive and registered.
     */
    public static void closeAcitivity(Context context) {
        context.sendBroadcast(new Intent(CLOSE_FILLTER));
    }

    public static void closeDialog(Context context) {
        context.sendBroadcast(new Intent(CLOSE_DIALOG));
    }
    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter(CLOSE_FILLTER);
        registerReceiver(closeReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter(CLOSE_DIALOG);
        registerReceiver(closeDialogReceiver, intentFilter2);
    }
    private void initViews() {
        mAccountManager = AccountManager.getInstance();
        wechat_layout = (RelativeLayout) findViewById(R.id.wechat_layout);
        wechat_layout.setOnClickListener(this);
        aliPay_layout = (RelativeLayout) findViewById(R.id.aliPay_layout);
        aliPay_layout.setOnClickListener(this);
        cb_wechat = (CheckBox) findViewById(R.id.cb_wechat);
        cb_wechat.setOnClickListener(this);
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        cb_alipay.setOnClickListener(this);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        mDialog = new ExProgressDialog(this);
        mDialog.setCancelable(false);
        mDialog.setMessage("正在支付，请稍候...");
        mMoney = (EditText) findViewById(R.id.money);
        // Pre-fills the amount from the launch intent; the user can still edit it before paying.
        if (!TextUtils.isEmpty(voucherPrice)) {
            mMoney.setText(voucherPrice);
        }
    }

    @Override
    public void onClick(View v) {
        // A method's row and its checkbox share a case, so tapping either gives the same result:
        // the two checkboxes act as a single choice and pay_type follows it.
        switch (v.getId()) {
            case R.id.wechat_layout:
            case R.id.cb_wechat:
                cb_alipay.setChecked(false);
                cb_wechat.setChecked(true);
                pay_type = WECHAT_PAY;
                break;
            case R.id.aliPay_layout:
            case R.id.cb_alipay:
                cb_alipay.setChecked(true);
                cb_wechat.setChecked(false);
                pay_type = ALI_PAY;
                break;
            case R.id.btn_pay:
                pay();
                break;
        }
        // Analytics tracking runs after every click, including clicks that start a payment.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void pay() {
        if (StringUtil.isEmpty(mMoney.getText().toString().trim())) {
            PPToast.show("请输入充值金额");
            return;
        }
        // A malformed number or an exact zero is rejected here. An empty field was already caught above.
        double amount;
        try {
            amount = Double.parseDouble(mMoney.getText().toString().trim());
        } catch (NumberFormatException e) {
            PPToast.show("请输入充值金额");
            return;
        }
        // Example: "0.00" parses to 0.0 and is rejected here, while "0.01" passes.
        if (amount == 0) {
            PPToast.show("充值金额必须大于零");
            return;
        }
        if (pay_type == 0) {
            PPToast.show("请选择一种支付方式");
        } else {
            beginPay();
        }
    }

    /**
     * Called only after pay() has checked the amount and pay_type, so the default branch is
     * reached only if pay_type holds some other value.
     */
    private void beginPay() {
        switch (pay_type) {
            // 按照状态对支付方式切割
            case WECHAT_PAY:
                final WeiXinPayApi wxApi = new WeiXinPayApi(this);
                // If WeChat cannot pay, nothing is requested from the server and no dialog is
                // shown.
                if (!wxApi.checkCanPay()) {
                    PPToast.show("微信版本过低或未安装");
                } else {
                    payWithWeChat(wxApi);
                    mDialog.show();
                }
                break;
            case ALI_PAY:
                payWithAlipay();
                break;
            default:
                PPToast.show("未知支付方式");
                break;
        }
    }

    private void payWithWeChat(final WeiXinPayApi wxApi) {
        mDialog.setMessage("正在支付...");
        mDialog.show();
        // The pay button stays disabled until the server answers, so a repeated tap cannot request
        // a second order.
        btn_pay.setEnabled(false);
        payServerApi.getBalancePayInfo(mMoney.getText().toString().trim(), PayServerApi.PAYMENT_TYPE.WECHAT, new ApiListener<PayModel>() {
            @Override
            public void onResponse(ApiResponse<PayModel> response) {
                mDialog.dismiss();
                btn_pay.setEnabled(true);
                // Fields from the server model are copied one-for-one into the WeiXinPay object
                // given to the WeChat wrapper; a null model ends the flow with the dialog already
                // dismissed.
                PayModel model = response.get();
                if (model != null) {
                    test_url = model.getTest_url();
                    WeiXinPay pay = new WeiXinPay();
                    pay.setAppid(model.getAppid());
                    pay.setPartnerid(model.getPartnerid());
                    pay.setPrepayid(model.getPrepayid());
                    pay.setNoncestr(model.getNoncestr());
                    pay.setTimestamp(model.getTimestamp());
                    pay.setM_package(model.getPackage());
                    pay.setSign(model.getSign());
                    wxApi.beginPay(pay);
                    if(mAccountManager != null) {
                        mAccountManager.setCurrentPayType(2);   //保存用户的支付类型
                    }
                }
            }
        });
    }

    private void payWithAlipay() {
        mDialog.setMessage("正在支付...");
        mDialog.show();
        btn_pay.setEnabled(false);
        payServerApi.getBalancePayInfo(mMoney.getText().toString().trim(), PayServerApi.PAYMENT_TYPE.ALIPAY, new ApiListener<PayModel>() {
            @Override
            public void onResponse(ApiResponse<PayModel> response) {
                mDialog.dismiss();
                btn_pay.setEnabled(true);
                // On error the flow stops after re-enabling the button, and no order string
                // reaches the SDK.
                if (response.hasError()) {
                    return;
                }
                PayModel model = response.get();
                if(model != null) {
                    test_url = model.getTest_url();
                    payWithAlipay2(model.getOrder_string());
                }
            }
        });
    }

    /**
     * PayTask.pay blocks until the user finishes in the Alipay UI, so it runs on a new thread; its
     * result string is posted to mAlipayHandler, which runs on the thread that built the activity,
     * where startActivity and finish are used.
     */
    protected void payWithAlipay2(final String info) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask aliPay = new PayTask(RechargeActivity.this);
                String result = aliPay.pay(info, true);
                Message message = new Message();
                message.obj = result;
                mAlipayHandler.sendMessage(message);
            }
        };

        Thread thread = new Thread(payRunnable);
        thread.start();
    }

    /**
     * Reports a failed or pending Alipay result to the server; the empty listener ignores the
     * reply.
     */
    private void sendErrorMsgToServer(String result_code, String result_msg) {
        UserServerApi userServerApi = new UserServerApi(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("pay", "alipay");
        params.put("error_code", result_code);
        params.put("error_msg", result_msg);
        userServerApi.uploadError(params, response -> {});
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to that thread's looper and handleMessage runs there.
     */
    private Handler mAlipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent i = null;
            // Result parses the raw string from PayTask.pay, and the three branches are success,
            // pending and every other outcome.
            Result result = new Result((String) msg.obj);
            if (result.isSuccess()) {
                //测试接口
                if (Constants.IS_EXE_PAY_URL && !StringUtil.isEmpty(test_url)) {
                    // Calls the test URL from the last pay-info response only when the flag allows
                    // it and a URL was returned.
                    payServerApi.notifyPayStateToService(test_url);
                }
                payWithAlipay3();
            } else if (result.isPending()) {// 交易结果可能是成功，可能是失败，需要查询真正的状态
                String msgStr = result.getMemo();
                sendErrorMsgToServer(result.getStatusCode(), msgStr);
                // Pending and failure both open the result screen with a message; success goes
                // through payWithAlipay3 instead, so i stays null on that branch.
                i = PayResultActivity.getIntent(RechargeActivity.this, false, "支付结果确认中，请稍后刷新，以免重复支付。", 0);
            } else {
                String msgStr = result.getMemo();
                sendErrorMsgToServer(result.getStatusCode(), msgStr);

                i = PayResultActivity.getIntent(RechargeActivity.this, false, "你在支付过程中出现问题", 0);
            }

            if (i != null) {
                startActivity(i);
            }
        }
    };

    /**
     * finish only schedules destruction, so startActivity below still runs; when IS_EXE_PAY_URL is
     * false the screen closes with no result page.
     */
    private void payWithAlipay3() {
        finish();

        if(!Constants.IS_EXE_PAY_URL) return;   //不执行 execute_pay_url

        Intent i = PayResultActivity.getIntent(RechargeActivity.this, true, "", 2);
        startActivity(i);
    }

}
