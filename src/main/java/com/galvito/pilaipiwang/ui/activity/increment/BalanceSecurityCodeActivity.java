/*
 * Runs the SMS-code step of a balance payment: it reads the order and price extras, starts a
 * resend countdown and fills the code field when VeriCodeReceiver delivers one. The code field
 * enables the submit button at exactly four characters. Submitting sends the user, current orderID
 * and code to PayServerApi.commitBalancePay and then routes to the main screen or
 * PayResultActivity. Pressing resend restarts the countdown and asks IncrementServerApi for fresh
 * pay info, replacing orderID with the returned order ID. The Timer ticks on a background thread
 * and hands each count to mHandler, which updates the resend label.
 */
package com.galvito.pilaipiwang.ui.activity.increment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.shopcar.PayModel;
import com.galvito.pilaipiwang.net.IncrementServerApi;
import com.galvito.pilaipiwang.net.PayServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.mine.GiveDepositActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.PayResultActivity;
import com.galvito.pilaipiwang.ui.receiver.VeriCodeReceiver;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.PPUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Timer;
import java.util.TimerTask;

public class BalanceSecurityCodeActivity  extends BaseActivity implements View.OnClickListener {
    public static final String PARAM_CMD    = "cmd";
    private static final String GOODSID_CODE = "goods_id";
    private static final String ORDER_ID_CODE = "order_id";
    private static final String PRICE_STRING_CODE = "price_string";
    private static final String BID_PRICE_CODE = "bid_price";
    private static final String IS_FROM_OFFLINE = "is_from_offline";
    private static final String ORIGIN_ORDER_ID = "origin_order_id";
    private static final int SECURITY_CODE_LENGTH = 4;
    private static final int TYPE_SECOND = 1;
    private IncrementServerApi mServerApi;
    private String goodsID;
    private String orderID;
    private String priceString;
    private String bidPrice;
    private boolean isFromOffLine;
    private String originOrderID;
    private TextView mSecurityResend;
    private Button mNext;
    private EditText inputSecureityCode;
    private PayServerApi mPayServerApi;
    private ExProgressDialog mDialog;
    private String cmd;
    /**
     * 重新发送验证码计时间隔
     */
    private static final int SECOND = 60;
    /**
     * Set while a commitBalancePay request is pending and cleared in its callback, so further
     * submit clicks are ignored until the server answers.
     */
    private  boolean requestCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_security_code);
        initTopBar();
        mServerApi = new IncrementServerApi(this);
        mPayServerApi = new PayServerApi(this);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("正在提交...");
        mDialog.setCancelable(false);
        initViews();
        getExtras();
        startTimerReceiveSecurityCode();
        VeriCodeReceiver.registerVericodeReceiver(this, new VeriCodeReceiver.OnVeriCodeReceiverListener() {
            @Override
            public void onReceiveVericode(String veriCode) {
                // Auto-fills the field; the text watcher then enables submit if the received code
                // has four characters.
                inputSecureityCode.setText(veriCode);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests on both APIs and stops the timer so no callbacks or countdown
        // messages reach the destroyed activity.
        IncrementServerApi mServeApi = mServerApi;
        if (mServeApi != null) {
            mServeApi.cancelAll();
        }
        PayServerApi payServerApi=mPayServerApi;
        if (null!=payServerApi){
            payServerApi.cancelAll();
        }
        VeriCodeReceiver.unRegisterVericodeReceiver(this);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        mSecurityResend = (TextView) findViewById(R.id.security_resend);
        mNext = (Button) findViewById(R.id.register_next);
        mNext.setText("提交");
        inputSecureityCode=(EditText)findViewById(R.id.security_code);
        mSecurityResend.setOnClickListener(this);
        mNext.setOnClickListener(this);
        inputSecureityCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only at exactly SECURITY_CODE_LENGTH characters, so three or
                // five characters keep it disabled.
                if (s.length()==SECURITY_CODE_LENGTH){
                    mNext.setEnabled(true);
                }else {
                    mNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.register_voice_code_next).setOnClickListener(this);
    }

    private void getExtras() {
        Intent intent=getIntent();
        if (intent == null) {
            return;
        }
        cmd =getIntent().getStringExtra(PARAM_CMD);
        goodsID=getIntent().getStringExtra(GOODSID_CODE);
        orderID=getIntent().getStringExtra(ORDER_ID_CODE);
        priceString=intent.getStringExtra(PRICE_STRING_CODE);
        // A bid price overrides the passed price string and is shown with two decimals, e.g.
        // bid_price "12.5" gives "¥12.50"; this string is later used in the success message.
        if (intent.hasExtra(BID_PRICE_CODE)){
            priceString="¥"+String.format("%.2f",Double.parseDouble(intent.getStringExtra(BID_PRICE_CODE)));
        }
        bidPrice=getIntent().getStringExtra(BID_PRICE_CODE);
        isFromOffLine=getIntent().getBooleanExtra(IS_FROM_OFFLINE,false);
        originOrderID=getIntent().getStringExtra(ORIGIN_ORDER_ID);
    }

    private void initTopBar() {
        Topbar.createTopbar(this, "验证手机");
    }

    /**
     * Builds the launch intent for a normal balance payment without a bid price, so priceString is
     * shown as passed.
     */
    public static Intent getIntent(Context context, String goodsID, String orderID,String priceString) {
        Intent intent = new Intent(context, BalanceSecurityCodeActivity.class);
        intent.putExtra(GOODSID_CODE, goodsID);
        intent.putExtra(ORDER_ID_CODE, orderID);
        intent.putExtra(PRICE_STRING_CODE,priceString);
        return intent;
    }

    /**
     * Same as the three-value overload but adds the bid price, which getExtras formats into the
     * displayed price and which is sent with resend requests.
     */
    public static Intent getIntent(Context context, String goodsID, String orderID,String priceString,String bidPrice) {
        Intent intent = new Intent(context, BalanceSecurityCodeActivity.class);
        intent.putExtra(GOODSID_CODE, goodsID);
        intent.putExtra(ORDER_ID_CODE, orderID);
        intent.putExtra(PRICE_STRING_CODE,priceString);
        intent.putExtra(BID_PRICE_CODE,bidPrice);
        return intent;
    }

    /**
     * Offline variant with no command; the cmd extra is omitted, so getCheckCode falls back to its
     * default.
     */
    public static Intent getOFFLineIntent(Context context, String goodsID, String orderID,String priceString,String bidPrice,String originOrderID){
        return getOFFLineIntent(context,goodsID, orderID, priceString,bidPrice, originOrderID,null);
    }

    /**
     * Marks the payment as offline, which makes resends pass originOrderID and makes the result
     * screen open with type 4 instead of 1; cmd is stored only when non-empty.
     */
    public static Intent getOFFLineIntent(Context context, String goodsID, String orderID,String priceString,String bidPrice,String originOrderID,String cmd) {
        Intent intent = new Intent(context, BalanceSecurityCodeActivity.class);
        intent.putExtra(GOODSID_CODE, goodsID);
        intent.putExtra(ORDER_ID_CODE, orderID);
        intent.putExtra(PRICE_STRING_CODE,priceString);
        intent.putExtra(BID_PRICE_CODE,bidPrice);
        intent.putExtra(IS_FROM_OFFLINE,true);
        intent.putExtra(ORIGIN_ORDER_ID,originOrderID);
        if (!TextUtils.isEmpty(cmd)){
            intent.putExtra(PARAM_CMD,cmd);
        }
        return intent;
    }

    /**
     * Requests new pay info for a resend; on success the returned order ID replaces orderID, so a
     * later submit or voice call uses the new order.
     */
    private void getCheckCode() {
        String originOrderID=null;
        if (isFromOffLine){
            originOrderID=this.originOrderID;
        }
        //未传入cmd时使用默认值
        if (TextUtils.isEmpty(cmd)){
            // The default is written back into the field, so every later resend reuses it.
            cmd="11002";
        }
        mServerApi.getPayInfo(cmd, goodsID, PayServerApi.PAYMENT_TYPE.BALANCE,bidPrice,originOrderID,null, new ApiListener<PayModel>() {
            @Override
            public void onResponse(ApiResponse<PayModel> response) {
                if (!response.hasError()) {
                    PayModel model=response.get();
                    if (model!=null){
                        orderID=model.getOrderID();
                    }
                }
            }
        });
    }

    /**
     * Seconds left in the resend countdown; reset to SECOND at each start and decremented on the
     * timer thread.
     */
    private int mSecond = SECOND;
    private Timer mTimer;

    /**
     * Created during field initialisation on the thread that builds the activity, so handleMessage
     * runs there and may touch views although the timer thread sends the messages.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            if (TYPE_SECOND == msg.what) {
                int second = msg.arg2;

                // At zero the label becomes a resend button again and the timer is cancelled so
                // the count does not go negative.
                if (second == 0) {
                    mSecurityResend.setText("重新发送");
                    mSecurityResend.setEnabled(true);

                    mTimer.cancel();
                    mTimer = null;
                } else {
                    mSecurityResend.setText(String.valueOf(second));
                }
            }
            return false;
        }
    });

    /**
     * Resets the countdown and disables resend and submit; any running timer is cancelled first so
     * two timers never decrement mSecond together. The first tick comes after 200 ms showing 59,
     * then one per second until 0 about 59 seconds later.
     */
    private void startTimerReceiveSecurityCode() {
        mSecond = SECOND;

        mNext.setEnabled(false);
        mSecurityResend.setEnabled(false);
        mSecurityResend.setTextColor(getResources().getColor(R.color.text_color_FF682F));
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mSecond--;
                Message msg = new Message();
                msg.what = TYPE_SECOND;
                msg.arg2 = mSecond;
                mHandler.sendMessage(msg);
            }
        }, 200, 1000);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_voice_code_next:
                // Offers a voice call to the logged-in user's phone for the current orderID.
                PPUtil.showVoiceCallDialog(this,AccountManager.getInstance().getUser().getPhone(),"buypaypipiserve",orderID);
                break;
            // Restarting the countdown before the request disables resend at once, so it cannot be
            // pressed again while the request runs.
            case R.id.security_resend:
                startTimerReceiveSecurityCode();
                getCheckCode();
                break;
            case R.id.register_next:
                if (!requestCode){
                    if (ButtonClickUtils.isFastDoubleClick()) {
                        mNext.setEnabled(false);
                        inputCheckCode();
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * Checks that the trimmed code has four characters, shows the blocking dialog and submits. On
     * a network error only the dialog and button are reset and the user stays here; on a server
     * answer the screen always navigates away.
     */
    private void inputCheckCode(){
        User user = AccountManager.getInstance().getUser();
        String securityCode=inputSecureityCode.getText().toString();
        if (StringUtil.isEmpty(securityCode)||securityCode.trim().length()!=SECURITY_CODE_LENGTH){//验证码为空或位数不对
            PPToast.show("请输入4位正确的验证码");
            return;
        }
        mDialog.show();
        requestCode=true;
        mPayServerApi.commitBalancePay(user,orderID,securityCode,"buypaypipiserve",new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                mDialog.dismiss();
                requestCode=false;
                mNext.setEnabled(true);
                if (!response.hasError()) {
                    Boolean isSuccess=response.get();
                    if (isSuccess!=null&&isSuccess){
                        // A static flag marks a deposit payment; it is cleared once used, and the
                        // user goes to the main screen's mine tab. CLEAR_TOP with SINGLE_TOP
                        // reuses an existing MainActivity and removes activities above it.
                        if(GiveDepositActivity.isGiveDeposit){
                            GiveDepositActivity.isGiveDeposit=false;
                            PPToast.show("缴纳保证金成功，请等待开店审核");
                            Intent mIntent = MainActivity.getIntentByType(BalanceSecurityCodeActivity.this,MainActivity.FRAGMENT_MINE);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(mIntent);
                        }else {
                            finish();
                            Intent intent;
                            // Normal payments open the result screen with type 1 and offline ones
                            // with type 4, both with the formatted price.
                            if (!isFromOffLine){
                                intent= PayResultActivity.getIntent(BalanceSecurityCodeActivity.this,true,"你已成功支付"+priceString,1);
                            }else {
                                intent= PayResultActivity.getIntent(BalanceSecurityCodeActivity.this,true,"你已成功支付"+priceString,4);
                            }
                            startActivity(intent);
                        }
                    }else {
                        // A false or null result is handled as a failed payment and shows the
                        // failure result.
                        finish();
                        Intent intent;
                        if (!isFromOffLine) {
                            intent = PayResultActivity.getIntent(BalanceSecurityCodeActivity.this, false, "你在支付过程中出现问题", 1);
                        }else {
                            intent= PayResultActivity.getIntent(BalanceSecurityCodeActivity.this,false, "你在支付过程中出现问题", 4);
                        }
                        startActivity(intent);
                    }
                }
            }
        });
    }
}
