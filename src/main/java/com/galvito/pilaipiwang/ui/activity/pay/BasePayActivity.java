/*
 * Takes payment for one item. It reads a title, a display price, a numeric price and a goods id
 * from the launching Intent, and shows five pay-method checkboxes kept in cbPays. currentPayType
 * maps the checked box to a PAY_TYPE_* code, and the pay button passes that code to the subclass's
 * onStartPay. setPayResult takes the server's PayModel and routes it to WeChat, Alipay (run on a
 * worker thread, with the result handled back on the main thread), a TenPayActivity page, a
 * security-code screen for balance, or a gold result. Successful routes send the
 * "com.pipi.action.pay.success" broadcast, and the registered receiver turns it into
 * payResultSuccess.
 */
package com.galvito.pilaipiwang.ui.activity.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.sydato.app.biz.api.Result;
import com.galvito.pilaipiwang.model.goldcoin.BuyerGold;
import com.galvito.pilaipiwang.model.seller.IncomeModel;
import com.galvito.pilaipiwang.model.shopcar.PayModel;
import com.galvito.pilaipiwang.model.shopcar.WeiXinPay;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.net.IncrementServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.WeiXinPayApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.PayResultActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.TenPayActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.HashMap;

public abstract class BasePayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the Intent extra keys read in onCreate. PARAME_SHOW_PRICE is text shown as given.
     * PARAME_PRICE is the double used in every balance comparison and becomes 0 when the extra is
     * absent.
     */
    protected static final String PARAME_PROJECT_NAME = "project_name";
    protected static final String PARAME_SHOW_PRICE = "show_price";
    protected static final String PARAME_GOODS_ID = "goods_id";
    protected static final String PARAME_PRICE = "price";

    /**
     * currentPayType produces these codes and beginPay passes them to onStartPay. A value of 0 in
     * the fields below means no method is chosen, and the pay button stops on it.
     */
    protected static final int PAY_TYPE_WECHAT_PAY = 1;
    protected static final int PAY_TYPE_ALI_PAY = 2;
    protected static final int PAY_TYPE_YIBAO_PAY = 3;
    protected static final int PAY_TYPE_BALANCE_PAY = 4;
    protected static final int PAY_TYPE_GOLD_PAY = 5;

    /**
     * mCurrentyPayType follows the checked box and changes on every selection. mOrderPayType is
     * copied from it in beginPay, so setPayResult uses the method the order was started with even
     * if the user taps another box while waiting.
     */
    private int mCurrentyPayType = 0;
    private int mOrderPayType = 0;

    protected TextView mTvView01;
    protected TextView mTextName;
    protected TextView mPayTime;
    protected RelativeLayout mTimeLayout;

    protected IncomeServerApi mIncomeApi;
    private UserServerApi mUserApi;
    private IncrementServerApi mIncrementServerApi;

    private ExProgressDialog mDialog;

    private TextView mServiceName;
    private TextView mTimeName;
    private TextView mBalancePrice;
    private TextView mTextGold;
    private TextView mTextprice;

    protected View mGoldLayout;
    private View mBalanceLayout;

    private CheckBox mBalancePay;
    private CheckBox mTenPay;
    private CheckBox mWechatPay;
    private CheckBox mAliPay;
    private CheckBox mGoldPay;

    /**
     * The order is fixed in initView as balance, tenpay, wechat, alipay, gold. selectPay and
     * currentPayType both iterate it, so a new method needs a larger array and a new case in
     * currentPayType.
     */
    private CheckBox[] cbPays = new CheckBox[5];
    // 是否来自线下
    private boolean isFromOffline;
    // 支付的价格
    protected double paymoney;
    private String moneyText;
    // 标题
    private String serviceName;
    // 商品id
    protected String goodsID;
    private IncomeModel mIncomeModel;
    private BuyerGold buyerGold;
    private WeiXinPayApi wxApi;

    private Topbar topbar;

    /**
     * The order of calls matters. The APIs and dialog must exist before loadIncomeInfo shows the
     * dialog, and initView must fill the views and cbPays before loadIncomeInfo and selectPay
     * write into them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_pay);

        mIncomeApi = new IncomeServerApi(BasePayActivity.this);
        mUserApi = new UserServerApi(BasePayActivity.this);
        mIncrementServerApi = new IncrementServerApi(this);

        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);

        Intent intent = getIntent();
        serviceName = intent.getStringExtra(PARAME_PROJECT_NAME);

        goodsID = intent.getStringExtra(PARAME_GOODS_ID);

        moneyText = intent.getStringExtra(PARAME_SHOW_PRICE);
        paymoney = intent.getDoubleExtra(PARAME_PRICE, 0d);

        initView();

        initTopBar();

        loadIncomeInfo();

        // Resets the shared pay type to -1 on entry. beginPay later sets it to the subclass's
        // payType().
        AccountManager.getInstance().setCurrentPayType(-1);

        // The receiver handles the success action that payByGlod and the Alipay handler send, and
        // calls payResultSuccess.
        mResultReceiver = new WeChatPayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pipi.action.pay.success");
        // Not exported limits delivery to broadcasts from this app, which is where the success action
        // is sent; before Android 13 a permission that only this app holds does the same.
        ContextCompat.registerReceiver(this, mResultReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // 上次选择的支付方式
        String preferStr = new SharedPreferencesHelper(this,
                "cache_file_name")
                .getString("ppPayType");
        // The value is written only by onClick, as "alipay" or "wechat". Any other stored value
        // checks nothing, so mCurrentyPayType stays 0 and the pay button asks for a choice. A
        // missing or empty value selects Alipay.
        if (!TextUtils.isEmpty(preferStr)) {

            if (preferStr.equals("alipay")) {
                selectPay(R.id.base_pay_service_cb_alipay);
            } else if (preferStr.equals("wechat")) {
                selectPay(R.id.base_pay_service_cb_wechat);
            }
        } else {
            selectPay(R.id.base_pay_service_cb_alipay);
        }

    }

    private WeChatPayResultReceiver mResultReceiver;

    /**
     * Undoes the registration from onCreate. The null check skips the unregister when onCreate
     * stopped before the receiver was created.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mResultReceiver != null) {

            unregisterReceiver(mResultReceiver);
        }

    }

    /**
     * The back arrow only finishes the activity. Any payment already handed to an external app or
     * thread keeps running.
     */
    private void initTopBar() {
        topbar = Topbar.createTopbar(this, "支付");
        topbar.setOnLeftClickListener(new Topbar.onLeftClickListener() {

            @Override
            public void onClick() {
                finish();
            }
        });

    }

    /**
     * Subclasses override this to return true. That shows the gold row in initView and is passed
     * to the income request in loadIncomeInfo. The default of false hides the row.
     */
    public boolean supportGoldPay() {
        return false;
    }

    /**
     * buyerGold must be non-null because its status is read first, and it is stored so selectPay
     * can redraw it later. Status 1 shows the cost and the remaining gold. With the gold box
     * checked, the remainder is active minus purchase: active 500 and purchase 120 show 380, and
     * unchecked shows 500. Status 2 disables the row and hides its checkbox. Any other status
     * leaves the row unchanged.
     */
    public void showGoldInfo(BuyerGold buyerGold) {
        this.buyerGold = buyerGold;
        final int goldStatus = buyerGold.getGoldStatus();
        if (goldStatus == 1) { // 金币账户未关闭
            String text;
            if (mGoldPay.isChecked()) {
                int leaveGold = buyerGold.getActiveGold()
                        - buyerGold.getPurchaseGold();
                text = String.format("免费兑换[%d金币] (剩余[%d金币])",
                        buyerGold.getPurchaseGold(), leaveGold);
            } else {
                text = String.format("免费兑换[%d金币] (剩余[%d金币])",
                        buyerGold.getPurchaseGold(), buyerGold.getActiveGold());
            }
            mTextGold.setText(StringUtil.formatColor(text,
                    new int[]{getResources().getColor(
                            R.color.text_color_FF682F)}));
            mGoldLayout.setEnabled(true);
            mGoldPay.setVisibility(View.VISIBLE);
        } else if (goldStatus == 2) {
            mGoldLayout.setEnabled(false);
            mGoldPay.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the progress dialog and fetches income, dismissing the dialog on every response. Only
     * a successful, non-null result changes the balance row. On an error the row keeps the
     * placeholder set in initView.
     */
    private void loadIncomeInfo() {
        mDialog.show();
        boolean supportGold = supportGoldPay();
        mIncomeApi.getMyIncome1(supportGold,
                new ApiListener<HashMap<String, Object>>() {

                    @Override
                    public void onResponse(
                            ApiResponse<HashMap<String, Object>> response) {
                        mDialog.dismiss();
                        if (!response.hasError()) {
                            HashMap<String, Object> result = response.get();
                            if (result != null) {
                                // The value under this key must be an IncomeModel, or the cast
                                // throws. If the key is absent, the balance row and its caption
                                // are hidden.
                                mIncomeModel = (IncomeModel) result
                                        .get("6600");
                                if (mIncomeModel != null) {
                                    setIncomeInfo(mIncomeModel);
                                    mTvView01.setVisibility(View.VISIBLE);
                                } else {
                                    mBalanceLayout.setVisibility(View.GONE);
                                    mTvView01.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * payByWechat and payByAliPay set this from the response's test_url. The Alipay handler reads
     * it on success to notify the server.
     */
    private String callbackUrl;

    /**
     * Checks only the box whose id matches and unchecks the others, then recomputes
     * mCurrentyPayType from the boxes. Passing 0 unchecks every box and resets the type to 0. The
     * balance and gold text is then redrawn for the new choice.
     */
    private void selectPay(int id) {
        for (int i = 0; i < cbPays.length; i++) {
            CheckBox cb = cbPays[i];
            if (id == 0) {
                cb.setChecked(false);
                mCurrentyPayType = 0;
                continue;
            }
            if (cb.getId() == id) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        }

        currentPayType();

        // 余额支付
        if (mCurrentyPayType == PAY_TYPE_BALANCE_PAY && mIncomeModel != null) {
            double money = mIncomeModel.getActivityMoenyDouble() - paymoney;
            if (money >= 0) {
                balancePriceText(money);
            } else { // 余额不足，不能使用余额支付
                mBalancePay.setVisibility(View.GONE);
                // paymoney is concatenated directly, so it prints Java's double text, for example
                // 30.0, not the two-decimal form used elsewhere.
                Spanned text = StringUtil.formatColor("[¥" + paymoney
                        + "] (不足以支付)", new int[]{getResources().getColor(
                        R.color.text_color_FF682F)});
                mBalancePrice.setText(text);
            }
        } else if (mIncomeModel != null) {
            double remainMoney = mIncomeModel.getActivityMoenyDouble()
                    - paymoney;
            if (remainMoney >= 0) {
                String balanceTxt = String.format("(剩余[¥%.2f])",
                        mIncomeModel.getActivityMoenyDouble());
                Spanned balance = StringUtil.formatColor(balanceTxt,
                        new int[]{getResources().getColor(
                                R.color.text_color_FF682F)});
                mBalancePrice.setText(balance);
            } else {
                mBalancePay.setVisibility(View.GONE);
                String balanceTxt = "[¥" + paymoney + "] (不足以支付)";
                Spanned balance = StringUtil.formatColor(balanceTxt,
                        new int[]{getResources().getColor(
                                R.color.text_color_FF682F)});
                mBalancePrice.setText(balance);
            }
        }

        // Redraws the gold text because the remainder it shows depends on whether the gold box is
        // checked.
        if (mCurrentyPayType == PAY_TYPE_GOLD_PAY) {
            showGoldInfo(buyerGold);
        }

    }

    /**
     * Keeps the balance row only when the model allows balance payment and the amount is above 0.
     * For example, balance 10 and price 25 give -15, so the checkbox is hidden but the row stays
     * with the shortfall text. A balance of 0 hides the row and its caption entirely.
     */
    private void setIncomeInfo(IncomeModel incomeModel) {

        if (incomeModel.canBalance()) { // 可用余额支付
            double money = incomeModel.getActivityMoenyDouble();
            if (money > 0) {
                double money_sy = money - paymoney;
                if (money_sy >= 0) {
                    // This reads the field, not the parameter. Both are the same object when
                    // called from loadIncomeInfo.
                    String balanceTxt = String.format("(剩余[¥%.2f])",
                            mIncomeModel.getActivityMoenyDouble());
                    Spanned balance = StringUtil.formatColor(balanceTxt,
                            new int[]{getResources().getColor(
                                    R.color.text_color_FF682F)});
                    mBalancePrice.setText(balance);
                } else {
                    mBalancePay.setVisibility(View.GONE);
                    String text1 = "[¥" + paymoney + "] (不足以支付)";
                    Spanned balance = StringUtil.formatColor(text1,
                            new int[]{getResources().getColor(
                                    R.color.text_color_FF682F)});
                    mBalancePrice.setText(balance);
                }
                mTvView01.setVisibility(View.VISIBLE);
            } else { // 余额为0，不可用余额支付
                mBalanceLayout.setVisibility(View.GONE);
                mTvView01.setVisibility(View.GONE);
            }
        } else {
            mBalanceLayout.setVisibility(View.GONE);
            mTvView01.setVisibility(View.GONE);
        }

    }

    /**
     * money is the remainder after the price. The text shows the price and that remainder, both to
     * two decimals.
     */
    private void balancePriceText(double money) {
        String text = String.format("[¥%.2f](剩余[¥%.2f])", paymoney, money);
        Spanned spanText = StringUtil.formatColor(text, new int[]{getResources()
                .getColor(R.color.text_color_FF682F)});
        mBalancePrice.setText(spanText);
    }

    /**
     * Binds the views, fixes the cbPays order, and sends clicks from every checkbox, the balance
     * row, the tenpay row and the pay button to onClick.
     */
    private void initView() {
        mTextName = (TextView) findViewById(R.id.base_pay_service_name);
        mServiceName = (TextView) findViewById(R.id.base_pay_service_description);
        mTimeName = (TextView) findViewById(R.id.base_service_pay_time_name);
        mPayTime = (TextView) findViewById(R.id.base_service_pay_time);
        mTvView01 = (TextView) findViewById(R.id.tv_base_pay_view01);

        mBalancePrice = (TextView) findViewById(R.id.base_pay_service_balance_price);
        mBalancePay = (CheckBox) findViewById(R.id.base_pay_service_cb_balance);
        mTenPay = (CheckBox) findViewById(R.id.base_pay_service_cb_tenpay);
        mWechatPay = (CheckBox) findViewById(R.id.base_pay_service_cb_wechat);
        mAliPay = (CheckBox) findViewById(R.id.base_pay_service_cb_alipay);
        mGoldPay = (CheckBox) findViewById(R.id.base_pay_service_cb_gold);
        mTextprice = (TextView) findViewById(R.id.base_service_pay_price);
        mTextGold = (TextView) findViewById(R.id.base_pay_service_txt_gold);
        mBalanceLayout = findViewById(R.id.base_pay_service_balance_layout);
        mGoldLayout = findViewById(R.id.base_pay_service_gold_layout);
        // Row visibility comes from supportGoldPay. showGoldInfo may still hide the checkbox
        // inside the row later.
        if (supportGoldPay()) {
            mGoldLayout.setVisibility(View.VISIBLE);
        } else {
            mGoldLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.base_pay_service_btn_pay).setOnClickListener(this);
        findViewById(R.id.base_pay_service_tenpay_layout).setOnClickListener(
                this);

        cbPays[0] = mBalancePay;
        cbPays[1] = mTenPay;
        cbPays[2] = mWechatPay;
        cbPays[3] = mAliPay;
        cbPays[4] = mGoldPay;

        mBalanceLayout.setOnClickListener(this);

        for (int i = 0; i < cbPays.length; i++) {
            cbPays[i].setOnClickListener(this);
        }

        // 增加默认余额支付
        Spanned text = StringUtil.formatColor("余额支付[¥0.00](剩余[¥0.00])",
                new int[]{getResources().getColor(R.color.text_color_FF682F)});
        mBalancePrice.setText(text);

        mTimeLayout = (RelativeLayout) findViewById(R.id.base_service_pay_time_layout);
        // The time row starts hidden. mTimeLayout and mPayTime are protected, so subclasses can
        // fill the row and show it.
        mTimeLayout.setVisibility(View.GONE);

        // These are the display text and title from the Intent. A missing extra sets null text.
        mTextprice.setText(moneyText);
        mServiceName.setText(serviceName);

    }

    @Override
    public void onClick(View v) {
        // Each path calls trackViewOnClick once, so the early returns call it themselves before
        // leaving.
        switch (v.getId()) {
            case R.id.base_pay_service_aliPay_layout:
            case R.id.base_pay_service_cb_alipay:
                // 支付宝
                selectPay(R.id.base_pay_service_cb_alipay);
                // Remembers this choice so onCreate preselects it on the next launch.
                new SharedPreferencesHelper(this, "cache_file_name").saveString(
                        "ppPayType",
                        "alipay");

                break;
            case R.id.base_pay_service_cb_balance:
            case R.id.base_pay_service_balance_layout:
                // 余额支付
                if (mIncomeModel != null) {
                    double sy_money = mIncomeModel.getActivityMoenyDouble() - paymoney;
                    if (sy_money >= 0) {
                        selectPay(R.id.base_pay_service_cb_balance);
                        balancePriceText(sy_money);
                    } else {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                selectPay(R.id.base_pay_service_cb_balance);
                break;
            case R.id.base_pay_service_tenpay_layout:
            case R.id.base_pay_service_cb_tenpay:
                selectPay(R.id.base_pay_service_cb_tenpay);
                break;
            case R.id.base_pay_service_wechat_layout:
            case R.id.base_pay_service_cb_wechat:
                selectPay(R.id.base_pay_service_cb_wechat);
                new SharedPreferencesHelper(this, "cache_file_name").saveString(
                        "ppPayType",
                        "wechat");

                break;

            case R.id.base_pay_service_gold_layout:
            case R.id.base_pay_service_cb_gold:
                // 金币支付
                selectPay(R.id.base_pay_service_cb_gold);
                break;

            case R.id.base_pay_service_btn_pay:
                // 开始支付
                currentPayType();
                if (mCurrentyPayType == 0) {
                    PPToast.show("请选择一种支付方式");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                beginPay();

                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Sets mCurrentyPayType from the checked box. selectPay keeps only one box checked. If several
     * were checked, the last one in cbPays order would win.
     */
    private void currentPayType() {
        for (int i = 0; i < cbPays.length; i++) {
            if (cbPays[i].isChecked()) {
                switch (cbPays[i].getId()) {
                    case R.id.base_pay_service_cb_alipay:
                        mCurrentyPayType = PAY_TYPE_ALI_PAY;
                        break;
                    case R.id.base_pay_service_cb_tenpay:
                        mCurrentyPayType = PAY_TYPE_YIBAO_PAY;
                        break;
                    case R.id.base_pay_service_cb_wechat:
                        mCurrentyPayType = PAY_TYPE_WECHAT_PAY;
                        break;
                    case R.id.base_pay_service_cb_balance:
                        mCurrentyPayType = PAY_TYPE_BALANCE_PAY;
                        break;
                    case R.id.base_pay_service_cb_gold:
                        mCurrentyPayType = PAY_TYPE_GOLD_PAY;
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * The subclass starts the order for the given PAY_TYPE_* code. The PayModel it gets back goes
     * through setPayResult.
     */
    public abstract void onStartPay(int payType);

    /**
     * The value stored in AccountManager as the current pay type when payment begins.
     */
    public abstract int payType();

    /**
     * Records the pay type and freezes mOrderPayType before dispatching. WeChat proceeds only when
     * the newly created wxApi reports it can pay, and that wxApi is kept for setPayResult. Balance
     * is checked again against the loaded model. With no model, balance payment does nothing and
     * shows no message.
     */
    private void beginPay() {
        AccountManager.getInstance().setCurrentPayType(payType());
        mOrderPayType = mCurrentyPayType;
        switch (mCurrentyPayType) {
            case PAY_TYPE_WECHAT_PAY:
                wxApi = new WeiXinPayApi(BasePayActivity.this);
                if (wxApi.checkCanPay()) {
                    onStartPay(mCurrentyPayType);
                } else {
                    PPToast.show("微信版本过低或未安装");
                }
                break;

            case PAY_TYPE_ALI_PAY:
                onStartPay(mCurrentyPayType);
                break;

            case PAY_TYPE_YIBAO_PAY:
                onStartPay(mCurrentyPayType);
                break;
            case PAY_TYPE_BALANCE_PAY:
                if (mIncomeModel != null) {
                    if (paymoney <= mIncomeModel.getActivityMoenyDouble()) {
                        onStartPay(mCurrentyPayType);
                    } else {
                        PPToast.show("您的账户上余额不足");
                    }
                }
                break;
            case PAY_TYPE_GOLD_PAY:
                onStartPay(PAY_TYPE_GOLD_PAY);
                break;

        }
    }

    /**
     * Routes on the selection used in beginPay, not on the one current when the order response
     * arrives. The WeChat branch needs the wxApi created in beginPay and does nothing without it.
     */
    public void setPayResult(PayModel body) {

        switch (mOrderPayType) {

            // wxApi is null only when beginPay never ran for WeChat, so the response is dropped.
            case PAY_TYPE_WECHAT_PAY:
                if (wxApi != null) {
                    payByWechat(wxApi, body);
                }

                break;

            case PAY_TYPE_ALI_PAY:
                payByAliPay(body);
                break;
            case PAY_TYPE_YIBAO_PAY:
                payByTenpay(body);

                break;
            case PAY_TYPE_BALANCE_PAY:
                payByBalance(body);
                break;
            case PAY_TYPE_GOLD_PAY:
                payByGlod(body);
                break;

        }

    }

    /**
     * 余额支付
     */
    private void payByBalance(PayModel body) {

        // An empty order id stops here with a retry message. Otherwise the security-code screen
        // receives the goods id, order id, display price, numeric price as text, and the
        // response's check type.
        if (StringUtil.isEmpty(body.getOrderID())) {
            PPToast.show("支付失败，请重试...");
            return;
        }

        Intent intent = PaySecurityCodeActivity.getIntent(this, goodsID,
                body.getOrderID(), moneyText, String.valueOf(paymoney),
                body.getCheckType());
        startActivity(intent);
    }

    /**
     * 金币支付
     */
    private void payByGlod(PayModel payModel) {
        // A true status sends the success broadcast, which reaches this activity's own receiver
        // and calls payResultSuccess. A false status only shows a message.
        if (payModel.isStatus()) {
            PPToast.show("金币支付成功");
            Intent intent = new Intent("com.pipi.action.pay.success");
            sendBroadcast(intent);
        } else {
            PPToast.show("金币支付失败");
        }
    }

    /**
     * 微信支付
     *
     * @param body 请求回来的json数据
     */
    private void payByWechat(WeiXinPayApi wxApi, PayModel body) {
        // Copies the signing fields from the server response into a WeiXinPay and passes it to
        // wxApi.beginPay. The test_url is kept in callbackUrl.
        callbackUrl = body.getTest_url();
        WeiXinPay pay = new WeiXinPay();
        pay.setAppid(body.getAppid());
        pay.setPartnerid(body.getPartnerid());
        pay.setPrepayid(body.getPrepayid());
        pay.setNoncestr(body.getNoncestr());
        pay.setTimestamp(body.getTimestamp());
        pay.setM_package(body.getPackage());
        pay.setSign(body.getSign());
        wxApi.beginPay(pay);
    }

    /**
     * 易宝支付
     *
     * @param body 请求回来的json数据
     */
    private void payByTenpay(PayModel body) {
        // Opens TenPayActivity with the response's pay URL and test_url. Unlike the WeChat and
        // Alipay routes, callbackUrl is not updated here.
        startActivity(TenPayActivity.getIntent(BasePayActivity.this, body.payUrl, body.getTest_url()));
    }

    /**
     * 支付宝支付
     *
     * @param body 请求回来的json数据
     */
    private void payByAliPay(PayModel body) {
        callbackUrl = body.getTest_url();
        // PayTask.pay blocks until the user finishes in the Alipay SDK, so the order string is
        // paid on a worker thread.
        startAlipayThread(body.getOrder_string());
    }

    /**
     * A Handler built without a Looper uses the thread that creates it. This field is set while
     * the activity is constructed on the main thread, so the UI work below runs there.
     */
    private Handler mAlipayHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Result parses the raw string that PayTask.pay returned.
            Result result = new Result((String) msg.obj);
            Intent payResultIntent = null;
            // On success, the server is notified with callbackUrl when one is set, and the success
            // broadcast is sent. Pending and failed results report the status code and memo, then
            // open PayResultActivity with false and mode 4 when isFromOffline is set, or 1
            // otherwise.
            if (result.isSuccess()) {
                // 支付成功
                if (!StringUtil.isEmpty(callbackUrl))
                    mIncrementServerApi
                            .notifyPayStateToService(callbackUrl);

                final Intent intent = new Intent("com.pipi.action.pay.success");
                sendBroadcast(intent);

            } else if (result.isPending()) {
                // 支付等待
                String memo = result.getMemo();
                String errorCode = result.getStatusCode();
                sendErrorMsgToServer(errorCode, memo);
                payResultIntent = PayResultActivity.getIntent(
                        BasePayActivity.this, false, "支付结果确认中，请稍后刷新，以免重复支付。",
                        isFromOffline ? 4 : 1);
            } else {
                // 支付失败
                String memo1 = result.getMemo();
                String errorCode1 = result.getStatusCode();
                sendErrorMsgToServer(errorCode1, memo1);
                payResultIntent = PayResultActivity.getIntent(
                        BasePayActivity.this, false, "你在支付过程中出现问题",
                        isFromOffline ? 4 : 1);
            }

            // Success leaves the intent null, so no result screen opens and the broadcast handles
            // success.
            if (payResultIntent != null)
                startActivity(payResultIntent);
        }

        ;
    };

    /**
     * Each payment gets its own thread, and nothing here waits on or cancels it.
     */
    private void startAlipayThread(String order_string) {
        AlipayRunable payRunable = new AlipayRunable(order_string);
        Thread payThread = new Thread(payRunable);
        payThread.start();
    }

    private class AlipayRunable implements Runnable {
        private String info;

        public AlipayRunable(String info) {
            this.info = info;
        }

        @Override
        public void run() {
            // PayTask is given the activity and returns the SDK's raw result string, which is sent
            // unparsed to mAlipayHandler.
            PayTask alipay = new PayTask(BasePayActivity.this);
            String result = alipay.pay(info, true);

            Message msg = new Message();
            msg.obj = result;
            mAlipayHandler.sendMessage(msg);
        }
    }

    /**
     * Reports an Alipay failure with fixed platform and pay fields plus the SDK's code and memo.
     * The server's reply is ignored.
     */
    private void sendErrorMsgToServer(String errorCode, String errorMsg) {
        HashMap<String, String> errorParams = new HashMap<String, String>();
        errorParams.put("platform", "android");
        errorParams.put("pay", "alipay");
        errorParams.put("error_code", errorCode);
        errorParams.put("error_msg", errorMsg);

        mUserApi.uploadError(errorParams, new ApiListener<String>() {

            @Override
            public void onResponse(ApiResponse<String> paramNetResponse) {

            }
        });
    }

    /**
     * The intent filter already limits delivery to the success action. The action is checked again
     * before payResultSuccess runs.
     */
    private class WeChatPayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)
                        && action.equals("com.pipi.action.pay.success")) {
                    payResultSuccess();
                }
            }

        }
    }

    /**
     * This empty hook runs on the main thread, because the receiver is registered without a
     * handler. Subclasses override it to react to a successful payment.
     */
    public void payResultSuccess() {

    }

}
