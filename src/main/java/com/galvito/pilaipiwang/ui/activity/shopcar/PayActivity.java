/*
 * Runs the checkout screen for the orders whose ids arrive in the launch intent. It loads the
 * order totals, an optional red-packet deduction, the discount rows and the payment channels in
 * one batched request, then lets the user pick a channel and pay. The selection state lives in
 * mPayCodeSelected, m_total and balanceMoney, which onChangePayChannel, pay and the recharge
 * prompt all read. Balance payments go through BalancePayDialog, Alipay through a PayTask on a
 * worker thread whose result returns via mAlipayHandler, and WeChat through either the app SDK or
 * a mini program, depending on a server switch. Balance and Alipay successes both lead into
 * paySuccess, which picks the result screen.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.Gson;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.activityweb.ActivityConfigBean;
import com.sydato.app.biz.api.Result;
import com.galvito.pilaipiwang.model.payment.PayCashierTypeModel;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.model.shopcar.PayModel;
import com.galvito.pilaipiwang.model.shopcar.ShippingModel;
import com.galvito.pilaipiwang.model.shopcar.WeiXinPay;
import com.galvito.pilaipiwang.model.user.Bonus;
import com.galvito.pilaipiwang.model.user.MinProgramTokenInfo;
import com.galvito.pilaipiwang.model.user.UserSwitchInfo;
import com.galvito.pilaipiwang.net.OrderApi;
import com.galvito.pilaipiwang.net.PayServerApi;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.WeiXinPayApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.activity.income.RechargeActivity;
import com.galvito.pilaipiwang.ui.activity.pay.NewPayResultActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.store.BalancePayDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.galvito.pilaipiwang.wxapi.WXPayEntryActivity;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.biz.base.constants.Constants;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.exception.PPNetException;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter;
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.MathUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.saas.cmr.model.FindOrderDiscountBean;
import com.sydato.module.saas.cmr.ui.adapte.OrderDiscountAdapter;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sydato.ppbase.utils.PPSafeDialogUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayActivity extends PPBaseActivity implements View.OnClickListener {


    /**
     * Extra keys shared by the getIntent factories and getExtraData; both sides must use the same
     * constants or the total and the ids arrive empty.
     */
    private static final String TOTAL_KEY = "total";
    private static final String ORDER_ID_KEY = "orderIds";
    public static final String PLATFORM_COUPON_MONEY = "platform_coupon_money";
    public static final String KEY_STORE_COUPON_TOTAL = "key_store_coupon_total";
    public static final String KEY_PAY_TYPE = "PAY_TYPE";
    public static final String PAY_TYPE_BATCH = "PAY_TYPE_BATCH";
    public static final String PAY_TYPE_SINGLE = "PAY_TYPE_SINGLE";


    private PUITopBar mTopBar;
    private PUIMultiStatesLayout mMultiStatusLayout;
    private OkGoRequestUtil mOkGoRequestUtil;
    private RecyclerView mPayCashierRv;
    private PayCashierAdapter mPayListAdapter;
    /**
     * Payment code of the chosen channel, "pipipay" for the platform balance; it is null until
     * onChangePayChannel first stores one, and pay() refuses to continue while it is null.
     */
    private String mPayCodeSelected;
    private LinearLayout mPlatformPayContainer;
    private TextView mBalanceNameTv;
    private TextView needPay;
    private ImageView mSelectedBalancePayIv;
    private RecyclerView mRecyclerView;

    private PayServerApi payServerApi;
    private ShopCarServerApi mServerApi;
    /**
     * getExtraData replaces this list with the intent's list, which is null when the extra is
     * absent; every request on this page sends this list.
     */
    private ArrayList<String> orderIds = new ArrayList<>();
    /**
     * Broadcast actions matched by the receivers that registerBroadCast registers; the static
     * closeAcitivity and closeDialog helpers send them.
     */
    private static final String CLOSE_DIALOG = "close_dialog";
    private static final String CLOSE_FILLTER = "close_pay";

    private TextView fee, total, count, singleTotol;
    /**
     * Static, so every instance shares it; each successful pay-info response overwrites it, and
     * the Alipay success branch posts it to notifyPayStateToService when it is non-empty.
     */
    public static String test_url = "";
    private Button btnPay;

    private ShippingModel shipping;
    /**
     * Amount to pay, rounded to two decimals: seeded from the intent, replaced by the server order
     * amount when that is positive, then reduced by any red packet in bindValue6019.
     */
    private double m_total;
    private BalancePayDialog balancePayDialog;
    /*订单剩余支付时间*/
    private TextView mPayTime;
    private final static int STATUS_ORDER_TIME = 1;
    /**
     * Seconds left before the order closes; each countdown tick takes one away.
     */
    private int mCountTime;
    private AccountManager mAccountManager;

    private ExProgressDialog mDialog;
    private String sensorsOperationPlace = "";

    /**
     * Red-packet id set by bindValue6019; it stays empty when no bonus comes back, and it is
     * forwarded to every pay-info request and to the balance dialog.
     */
    private String hb_id = "";

    /**
     * Set when the user leaves for the recharge screen, so onResume reloads the page once and
     * picks up the new balance.
     */
    private boolean isRequestData;


    private OrderDiscountAdapter mDiscountAdapter;
    private String mBalanceTitle = "余额支付";
    /**
     * Platform balance parsed from the pipipay channel's active money; the float literal widens to
     * 0.0.
     */
    private double balanceMoney = 0.00f;
    private PPRequest ppRequest = new PPRequest();
    /**
     * Drives the countdown on the thread that creates the activity; each STATUS_ORDER_TIME message
     * renders one tick and schedules the next.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            /*倒计时*/
            if (msg.what == STATUS_ORDER_TIME) {
                // The count drops before formatting, so the first value shown is one less than the
                // server value. Example: 3725 becomes 3724, giving hour 1, minute 124/60 = 2 and
                // second 124%60 = 4.
                mCountTime--;
                int hour = mCountTime / 3600;
                int minute = (mCountTime % 3600) / 60;
                int second = (mCountTime % 3600) % 60;
                String time = "";
                // The hour segment appears only while at least one full hour remains; otherwise
                // only minutes and seconds are formatted.
                if (hour > 0) {
                    time = String.format("订单将在[%02d]小时[%02d]分[%02d]秒后自动关闭", hour, minute, second);
                } else {
                    time = String.format("订单将在[%02d]分[%02d]秒后自动关闭", minute, second);
                }
                mPayTime.setText(StringUtil.formatColor(time, new String[]{"#ff6820"}));
                // Ticking continues while more than one second remains; at 1 or less the pay
                // button is disabled, pending ticks are dropped and the page closes.
                if (mCountTime > 1) {
                    mHandler.sendEmptyMessageDelayed(STATUS_ORDER_TIME, 1000);
                } else {
                    btnPay.setEnabled(false);
                    mHandler.removeMessages(STATUS_ORDER_TIME);
                    finish();
                }
            }
            return false;
        }
    });

    /**
     * Wires the views and listeners, then reads the intent and starts the first load. getExtraData
     * must run before loadData because the batch request is built from orderIds and the intent
     * total.
     */
    @Override
    public void initView() {
        initImmersionBar(R.color.color_FFFFFF);
        mTopBar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        mTopBar.addLeftTextView("关闭").setOnClickListener(v -> {
            finish();
        });
        mMultiStatusLayout = findViewById(R.id.multistatus_layout);

        count = findViewById(R.id.count);
        fee = findViewById(R.id.fee);
        total = findViewById(R.id.total);
        singleTotol = findViewById(R.id.single_total);


        // The countdown row and the store discount row start hidden; bindValue5417 shows the
        // countdown only when the server gives a positive timeout.
        findViewById(R.id.text_order_pay_time_layout).setVisibility(View.GONE);
        mPayTime = findViewById(R.id.text_order_pay_time);
        findViewById(R.id.rl_store_discount_info).setVisibility(View.GONE);
        btnPay = findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);


        // 支付列表
        mSelectedBalancePayIv = findViewById(R.id.iv_balance_pay_selected);
        mPayCashierRv = findViewById(R.id.rv_pay_cashier);
        mPayListAdapter = new PayCashierAdapter();
        mPayCashierRv.setLayoutManager(new LinearLayoutManager(this));
        mPayCashierRv.setAdapter(mPayListAdapter);
        // Tapping a channel row selects it by its payment code; the balance row is a separate view
        // handled in onClick.
        mPayListAdapter.setOnItemClickListener(((adapter, view, position) -> {
            PayCashierTypeModel data = mPayListAdapter.getData().get(position);
            onChangePayChannel(data.getPaymentCode());
        }));

        // One progress dialog is reused by both app payment flows, which rewrite its message, and
        // by the close-dialog broadcast receiver.
        mDialog = new ExProgressDialog(this);
        mDialog.setCancelable(true);
        mDialog.setMessage("正在支付，请稍候...");


        // 平台余额支付
        mPlatformPayContainer = findViewById(R.id.ll_platform_balance_pay);
        mBalanceNameTv = findViewById(R.id.tv_balance);
        mPlatformPayContainer.setOnClickListener(this);
        needPay = findViewById(R.id.need_pay);

        // 优惠列表 - 开始
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDiscountAdapter = new OrderDiscountAdapter();
        mRecyclerView.setAdapter(mDiscountAdapter);
        getExtraData();
        // onDestroy unregisters the receivers registered here. The two calls must stay paired,
        // because unregistering a receiver that was never registered throws.
        registerBroadCast();

        mAccountManager = AccountManager.getInstance();


        payServerApi = new PayServerApi(this);
        mServerApi = new ShopCarServerApi(this);

        // Any retry action from the empty or error layout shows the loading state and repeats the
        // whole batched load.
        mMultiStatusLayout.setOnMultiStatesActionListener(new PUIMultiStatesLayout.OnMultiStatesActionListener() {
            @Override
            public void onClick(View view, PUIMultiStatesLayout.MultiStatesType multiStatesType) {
                mMultiStatusLayout.showLoadingLayout();
                loadData();
            }
        });

        // Created before the first load because requestIsJumpActivity and requestWxPaySwitchConfig
        // post through it later.
        mOkGoRequestUtil = new OkGoRequestUtil();

        mMultiStatusLayout.showLoadingLayout();
        loadData();
    }

    /**
     * Applies a channel choice: it checks exactly one of the balance row or an adapter row,
     * rewrites the balance label for the new state, and stores the code in mPayCodeSelected and in
     * shared preferences for the next visit.
     */
    private void onChangePayChannel(String paycode) {
        if ("pipipay".equals(paycode)) {
            // The balance choice is ignored while its row is hidden, which happens when the parsed
            // balance is zero or less; mPayCodeSelected then keeps its previous value.
            if (mPlatformPayContainer.getVisibility() != View.VISIBLE) {
                return;
            }

            // 平台余额支付
            mSelectedBalancePayIv.setImageResource(R.drawable.btn_checkmark_on);

            // 清除账户列表的选中态
            mPayListAdapter.setSelectPayCashierCode(null);
            // Example with balance 50 and total 30: the label shows ¥30.00 and remaining ¥20.00,
            // and the still-to-pay line is hidden. The colour array holds one entry for each
            // bracketed segment of the text.
            if (balanceMoney >= m_total) {
                //余额足够
                String text = mBalanceTitle + " [¥" + String.format("%.2f", m_total) + "] " + "[（剩余][¥" + String.format("%.2f", balanceMoney - m_total) + "][）]";
                int[] colors = new int[]{getResources().getColor(R.color.text_color_FF682F),
                        getResources().getColor(R.color.text_color_B8B8B8),
                        getResources().getColor(R.color.text_color_FF682F),
                        getResources().getColor(R.color.text_color_B8B8B8)};
                Spanned content = StringUtil.formatColor(text, colors);
                mBalanceNameTv.setText(content);
                needPay.setVisibility(View.GONE);
            } else {
                //余额不足，显示还剩余金额多少和及还需支付金额
                String text = mBalanceTitle + " [¥" + balanceMoney + "] " + "[（剩余][¥0.00][）]";
                // The text above appends the balance in Double's own string form rather than
                // formatting it, so 20 shows as 20.0. Example with total 30: the still-to-pay line
                // below reads ¥10.00.
                int[] colors = new int[]{getResources().getColor(R.color.text_color_FF682F),
                        getResources().getColor(R.color.text_color_B8B8B8),
                        getResources().getColor(R.color.text_color_FF682F),
                        getResources().getColor(R.color.text_color_B8B8B8)};
                Spanned content = StringUtil.formatColor(text, colors);
                mBalanceNameTv.setText(content);

                //尚需支付多少
                String text1 = "还需支付 [¥" + String.format("%.2f", m_total - balanceMoney) + "]";
                int[] colors1 = new int[]{getResources().getColor(R.color.text_color_FF682F)};
                Spanned content1 = StringUtil.formatColor(text1, colors1);
                needPay.setText(content1);
                needPay.setVisibility(View.VISIBLE);
            }

            mPayCodeSelected = "pipipay";
        } else {
            // Choosing any other channel clears the balance check mark and, if the balance row is
            // visible, resets its label to show only the remaining balance.
            mPayListAdapter.setSelectPayCashierCode(paycode);

            // 平台余额支付
            mSelectedBalancePayIv.setImageResource(R.drawable.btn_checkmark_off);

            mPayCodeSelected = paycode;
            if (mPlatformPayContainer.getVisibility() == View.VISIBLE) {
                String text = mBalanceTitle + "  [（剩余][¥" + String.format("%.2f", balanceMoney) + "][）]";
                int[] colors = new int[]{getResources().getColor(R.color.text_color_B8B8B8),
                        getResources().getColor(R.color.text_color_FF682F),
                        getResources().getColor(R.color.text_color_B8B8B8)};
                Spanned content = StringUtil.formatColor(text, colors);
                mBalanceNameTv.setText(content);
                needPay.setVisibility(View.GONE);
            }
        }

        // Only a non-empty code is saved under ppPayType; onShowPaymentCashierView reads it back
        // to preselect the channel.
        if (!TextUtils.isEmpty(mPayCodeSelected)) {
            new SharedPreferencesHelper(this, "cache_file_name").saveString("ppPayType", mPayCodeSelected);
        }
    }

    /**
     * Sets the global IS_EXE_PAY_URL flag on every resume, and reloads once after a trip to the
     * recharge screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Constants.IS_EXE_PAY_URL = true;
        if (isRequestData) {
            isRequestData = false;
            loadData();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Any queued tick is dropped first, so repeated loads never run two countdowns at once.
     */
    private void startCountTime() {
        mHandler.removeMessages(STATUS_ORDER_TIME);
        mHandler.sendEmptyMessageDelayed(STATUS_ORDER_TIME, 1000);
    }

    /**
     * Binds the order summary from the 5417 response. A non-positive order amount leaves the
     * intent total in m_total, and a positive timeout shows the countdown row and starts the
     * ticks.
     */
    private void bindValue5417() {
        // 优惠后的总金额
        float totalPrice = shipping.getOrderAmount();
        if (totalPrice > 0) {
            m_total = MathUtil.round(totalPrice, 2);
        }
        //显示商品数量,总金额

        int quantity = shipping.getGoodsTotalQuantity();
        count.setText("共" + quantity + "件");
        mCountTime = shipping.getOrderTimeOut();
        if (mCountTime > 0) {
            findViewById(R.id.text_order_pay_time_layout).setVisibility(View.VISIBLE);
            startCountTime();
        }
        // The fee, total and goods amount are formatted to two decimals; the total shows m_total,
        // which bindValue6019 may still reduce.
        fee.setText(String.format("+¥%.2f", shipping.getTotalFee()));
        total.setText(String.format("¥%.2f", m_total));
        singleTotol.setText(String.format("¥%.2f", shipping.getGoodsAmount()));

    }


    /**
     * Sends four requests as one PPParamSet and handles every result in a single callback. Without
     * a logged-in user it only shows a toast, and the loading layout stays up.
     */
    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            PPToast.show("请登录再操作");
            return;
        }

        PPParamSet.PhpParam param6901 = ShopCarServerApi.requestParamSet6901(user, orderIds, null);
        PPParamSet.PhpParam param5417 = ShopCarServerApi.requestParamSet5417(user, orderIds);
        PPParamSet.Param paymentCashierParam = ShopCarServerApi.createPayCashierListParam(orderIds);
        PPParamSet.JavaParam orderDiscountParam = ShopCarServerApi.createOrderDiscount(orderIds);
        PPParamSet set = new PPParamSet(param6901, param5417, paymentCashierParam, orderDiscountParam);
        // The content layout is shown first, then the summary, red packet and discounts are bound,
        // and only then is the payment-list error checked. Those views are therefore filled even
        // when the page then switches to the empty or error layout.
        ppRequest.excute(set, (response) -> {
            mMultiStatusLayout.showContentLayout();


            //查询可用优惠券
            Bonus bonu = (Bonus) response.getData("6901");
            //显示 支付类型 订单总金额
            shipping = (ShippingModel) response.getData("5417");
            if (shipping != null) {
                // bindValue6019 below runs after this step, so the red packet is subtracted from
                // the server amount; it also runs when shipping is null, reducing the intent total
                // instead. Example: order amount 100.00 and a bonus of 10 leave m_total at 90.0.
                bindValue5417();
            }

            //显示可用红包
            bindValue6019(bonu);
            // The balance dialog is rebuilt on every load with the current total and red-packet
            // id, so it has to be created after both bind steps.
            balancePayDialog = new BalancePayDialog(this, orderIds, String.valueOf(m_total), hb_id);


            //优惠活动列表
            ArrayList<Order.OrderDiscountData> discounts = (ArrayList<Order.OrderDiscountData>) response.getData(orderDiscountParam.getTag());
            // An empty or missing discount list leaves the adapter's earlier rows in place.
            if (!ArrayUtil.isEmpty(discounts)) {
                mDiscountAdapter.setNewData(discounts);
            }

            // 支付方式数据
            PPNetException payCashierException = response.getErrorException(paymentCashierParam.getTag());
            // An exception counts only when it carries a message. Code 102002 selects the empty
            // layout and any other code the error layout, and the payment list is then left
            // unbound.
            if (payCashierException != null && !TextUtils.isEmpty(payCashierException.getMessage())) {
                showToast(payCashierException.getMessage());
                if (payCashierException.getCode() == 102002) {
                    mMultiStatusLayout.showEmptyLayout();
                } else {
                    mMultiStatusLayout.showErrorLayout();
                }
                return;
            }
            List<PayCashierTypeModel> payCashierList = (List<PayCashierTypeModel>) response.getData(paymentCashierParam.getTag());
            onShowPaymentCashierView(payCashierList);
        });

    }

    // 设置 支付方式列表
    private void onShowPaymentCashierView(List<PayCashierTypeModel> body) {
        // A null or empty list shows nothing and selects no channel.
        if (body == null || body.isEmpty()) {
            return;
        }

        // Splits the list into the pipipay balance entry and all the other channels; if several
        // pipipay entries arrive, the last one wins.
        List<PayCashierTypeModel> otherPayList = new ArrayList<>();
        PayCashierTypeModel balanceModel = null;
        boolean hasBalance = false;

        for (int i = 0; i < body.size(); i++) {
            PayCashierTypeModel item = body.get(i);
            if ("pipipay".equals(item.getPaymentCode())) {
                String activeMoney = item.getActiveMoney();
                // A missing or non-numeric active money keeps the previous balanceMoney.
                try {
                    balanceMoney = Double.parseDouble(activeMoney);
                } catch (NumberFormatException | NullPointerException e) {
                }
                // The balance row appears only for a positive balance; with a zero balance it
                // stays hidden, and onChangePayChannel then refuses to select pipipay.
                hasBalance = balanceMoney > 0;
                balanceModel = item;
            } else {
                otherPayList.add(item);
            }
        }


        if (hasBalance) {
            String paymentIcon = balanceModel.getPaymentIcon();
            ImageView iconIv = findViewById(R.id.iv_payment_icon);
            Mario.with(this).url(paymentIcon).into(iconIv);

            mPlatformPayContainer.setVisibility(View.VISIBLE);
            mBalanceTitle = balanceModel.getPaymentName();
        }

        // The list of other channels stays hidden when the server offers only the balance.
        if (otherPayList.size() > 0) {
            mPayListAdapter.setNewData(otherPayList);
            mPayCashierRv.setVisibility(View.VISIBLE);
        }

        PayCashierTypeModel defaultPayType = null;
        SharedPreferencesHelper preferencesHelper = new SharedPreferencesHelper(this, "cache_file_name");
        String hisPayType = preferencesHelper.getString("ppPayType");
        // The saved code is searched for in the full list, balance included. When nothing matches,
        // the first non-balance channel is chosen, or else the first entry. Example: a saved
        // pipipay with a zero balance matches, but onChangePayChannel ignores it, so on a first
        // load no channel ends up selected.
        for (PayCashierTypeModel item : body) {
            if (hisPayType != null && hisPayType.equals(item.getPaymentCode())) {
                defaultPayType = item;
                break;
            }
        }

        String paymentCode;
        if (defaultPayType == null) {
            paymentCode = !ArrayUtil.isEmpty(otherPayList) ? otherPayList.get(0).getPaymentCode() : body.get(0).getPaymentCode();
        } else {
            paymentCode = defaultPayType.getPaymentCode();
        }
        onChangePayChannel(paymentCode);
    }

    /**
     * Merges discount rows by types 1 to 5: each type keeps its last bean, whose amount is
     * overwritten with the running sum for that type. Example: two type-2 beans of 3.5 and 2 leave
     * the second one holding 5.5. Float.parseFloat throws on a null or non-numeric amount.
     */
    private void bindFindOrderDiscount(ArrayList<FindOrderDiscountBean> body) {
        ArrayList<FindOrderDiscountBean> bodyList = new ArrayList<>();
        FindOrderDiscountBean teamPrivilege = new FindOrderDiscountBean();
        FindOrderDiscountBean storePrivilege = new FindOrderDiscountBean();
        FindOrderDiscountBean packagePrivilege = new FindOrderDiscountBean();
        FindOrderDiscountBean fullSubPrivilege = new FindOrderDiscountBean();
        FindOrderDiscountBean specialSalePrivilege = new FindOrderDiscountBean();

        float dish = 0, store = 0, pintuan = 0, face = 0, timeLimit = 0;
        for (int i = 0; i < body.size(); i++) {
            FindOrderDiscountBean bean = body.get(i);
            if (bean != null) {
                if (bean.getDiscountType() == 1) {
                    dish += Float.parseFloat(bean.getDiscountAmount());
                    bean.setDiscountAmount(String.valueOf(dish));
                    teamPrivilege = bean;
                }
                else if (bean.getDiscountType() == 2) {
                    store += Float.parseFloat(bean.getDiscountAmount());
                    bean.setDiscountAmount(String.valueOf(store));
                    storePrivilege = bean;
                }
                else if (bean.getDiscountType() == 3) {
                    pintuan += Float.parseFloat(bean.getDiscountAmount());
                    bean.setDiscountAmount(String.valueOf(pintuan));
                    packagePrivilege = bean;
                }
                else if (bean.getDiscountType() == 4) {
                    face += Float.parseFloat(bean.getDiscountAmount());
                    bean.setDiscountAmount(String.valueOf(face));
                    fullSubPrivilege = bean;
                }
                else if (bean.getDiscountType() == 5) {
                    timeLimit += Float.parseFloat(bean.getDiscountAmount());
                    bean.setDiscountAmount(String.valueOf(timeLimit));
                    specialSalePrivilege = bean;
                }
            }
        }

        // Only slots holding a received bean, which reports types 1 to 5, are appended, in type
        // order; a slot whose bean reports type 0 is skipped.
        if (teamPrivilege.getDiscountType() != 0)
            bodyList.add(teamPrivilege);

        if (storePrivilege.getDiscountType() != 0)
            bodyList.add(storePrivilege);

        if (packagePrivilege.getDiscountType() != 0)
            bodyList.add(packagePrivilege);

        if (fullSubPrivilege.getDiscountType() != 0)
            bodyList.add(fullSubPrivilege);

        if (specialSalePrivilege.getDiscountType() != 0)
            bodyList.add(specialSalePrivilege);

    }


    //设置 可用优惠券 为默认优惠券
    private void bindValue6019(Bonus value) {
        // Without a bonus nothing changes. With one, the red-packet id is kept for the payment
        // requests, its money is subtracted from m_total with no lower bound, and the shown total
        // is refreshed.
        if (value != null) {
            hb_id = value.getHb_id();//红包id
            m_total = m_total - Float.parseFloat(value.getHb_money());
            total.setText(String.format("¥%.2f", m_total));
        }
    }


    /**
     * Lets other screens close this page by sending the close_pay action; closeDialog below only
     * dismisses the progress dialog.
     */
    public static void closeAcitivity(Context context) {
        Intent intent = new Intent(CLOSE_FILLTER);
        context.sendBroadcast(intent);
    }

    public static void closeDialog(Context context) {
        Intent intent = new Intent(CLOSE_DIALOG);
        context.sendBroadcast(intent);
    }

    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter(CLOSE_FILLTER);
        registerReceiver(closeReceiver, intentFilter);

        IntentFilter intentFilterDialog = new IntentFilter(CLOSE_DIALOG);
        registerReceiver(closeDialogReceiver, intentFilterDialog);
    }

    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Dismisses only the progress dialog; the page stays open.
     */
    BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    };

    /**
     * Unregisters both receivers, cancels the API and batched requests, closes any open dialog and
     * drops pending countdown ticks, so no callback touches views after destruction. It also
     * resets to 0 the global result-button flag that the recharge path sets.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
        unregisterReceiver(closeDialogReceiver);
        if (payServerApi != null) {
            payServerApi.cancelAll();
        }
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (balancePayDialog != null && balancePayDialog.isShowing()) {
            balancePayDialog.dismiss();
        }
        if (ppRequest != null) {
            ppRequest.cancel();
        }
        mHandler.removeMessages(STATUS_ORDER_TIME);
        if (balancePayDialog != null)
            balancePayDialog.destory();

        Constants.PAY_RESULT_BTN_SHOW_TEXT_TYPE = 0;
    }

    private void initTopBar() {
        Topbar topbar = Topbar.createTopbar(this, "支付");

        TextView t = new TextView(this);
        t.setText("关闭");
        t.setGravity(Gravity.CENTER);
        t.setPadding(6, 6, 6, 6);
        t.setTextColor(getResources().getColor(R.color.title_menu));
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topbar.setDisplayLeft(true);
        topbar.setLeftView(t);
    }


    /**
     * A missing or zero total leaves m_total at 0 until the server amount arrives.
     * getStringArrayListExtra returns null when the ids are absent, and that null replaces the
     * initial empty list.
     */
    private void getExtraData() {
        Intent intent = getIntent();
        //获取总金额
        double total = intent.getDoubleExtra(TOTAL_KEY, 0.00f);
        if (total > 0) {
            m_total = MathUtil.round(total, 2);
        }
        orderIds = intent.getStringArrayListExtra(ORDER_ID_KEY);
        sensorsOperationPlace = intent.getStringExtra(SENSORS_OPERATION_PLACE);

        if (intent.hasExtra(KEY_PAY_TYPE)) {
            mPayType = intent.getStringExtra(KEY_PAY_TYPE);
        }
    }

    private static final String SENSORS_OPERATION_PLACE = "sensorsOperationPlace";

    /**
     * Only the total and the order ids are written here, under the same two keys that getExtraData
     * reads.
     */
    public static Intent getIntent(Context context, int storeCount, String totalNumber, String totalPayPermission, double total, ArrayList<String> ids, String smartDeliveryOrderCode, String sourceType) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(TOTAL_KEY, total);
        intent.putExtra(ORDER_ID_KEY, ids);
        return intent;
    }

    public static Intent getIntent(Context context, ArrayList<String> ids, int allVisbility, double allTotal) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(ORDER_ID_KEY, ids);
        intent.putExtra(TOTAL_KEY, allTotal);
        return intent;
    }

    /**
     * The pay button calls pay() only when ButtonClickUtils.isFastDoubleClick() returns true; the
     * balance row selects the pipipay channel.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                if (ButtonClickUtils.isFastDoubleClick()) {
                    pay();
                }
                break;
            case R.id.ll_platform_balance_pay:
                onChangePayChannel("pipipay");
                break;
        }
    }

    /**
     * Routes by the selected code: a balance payment opens either the recharge prompt or the
     * balance dialog, and any other code goes to beginPay. The null check also protects the string
     * switch in beginPay.
     */
    private void pay() {
        if (mPayCodeSelected == null) {
            PPToast.show("请选择一种支付方式");
            return;
        }

        if (mPayCodeSelected.equals("pipipay")) { // 余额支付
            // Example: a balance of 12.50 against a total of 30 opens the recharge prompt for
            // 17.50.
            if (balanceMoney < m_total) { // 余额不足
                showRechargeDialog();
            } else {
                // The listener is replaced on each tap. Only onSuccess continues into paySuccess;
                // an error just closes the dialog.
                balancePayDialog.setCommitStatusListener(new BalancePayDialog.CommitStatusListener() {
                    @Override
                    public void onSuccess() {
                        balancePayDialog.dismiss();
                        paySuccess();
                    }

                    @Override
                    public void onError(String error) {
                        balancePayDialog.dismiss();
                    }
                });
                balancePayDialog.show();
            }
            return;
        }

        beginPay();
    }


    /**
     * The amount needed is m_total minus balanceMoney, passed to RechargeActivity as two-decimal
     * text; for example, 30 - 12.5 gives "17.50".
     */
    private void showRechargeDialog() {
        DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提示");
        double needRecharge = m_total - balanceMoney;
        View view = LayoutInflater.from(this).inflate(R.layout.layout_balance_recharge_text, null);
        TextView rechargeTv = view.findViewById(R.id.tv_need_recharge_price);
        rechargeTv.setText(StringUtil.formatColor(String.format("还需要充值¥ [%.2f]", needRecharge), new String[]{"#ff682f"}));
        dialog.setCustomContent(view);
        dialog.setCancelButton("其他支付方式", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkButton("充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the page to reload on return and sets the global result-button flag, which
                // onDestroy later resets.
                isRequestData = true;
                dialog.dismiss();
                Constants.PAY_RESULT_BTN_SHOW_TEXT_TYPE = 1;
                startActivity(RechargeActivity.getIntent(PayActivity.this, String.format("%.2f", needRecharge), false));
            }
        });
        dialog.show();
    }


    /**
     * Broadcasts the pay-success action to any receiver in the app that listens for it.
     */
    private void sendPaySuccessBroadcast(){
        Intent intent = new Intent("com.pipi.action.pay.success");
        sendBroadcast(intent);
    }
    /**
     * 支付成功
     */
    private void paySuccess() {
        // The sensors event is recorded only when the launching screen passed an operation place;
        // then success is broadcast and the result screen is chosen.
        if (!TextUtils.isEmpty(sensorsOperationPlace)) {
            SensorsDataUtil.taskBuyerOrderManagementOperation(sensorsOperationPlace);
        }
        sendPaySuccessBroadcast();

        requestIsJumpActivity();
    }

    /**
     * Fetches the activity config to choose the result screen. A failed request goes to
     * PayResultActivity, an active config with an id goes through the lottery call, and anything
     * else goes to NewPayResultActivity; each branch dismisses the loading dialog and finishes the
     * page.
     */
    private void requestIsJumpActivity() {
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.ACTIVITY_CONFIG, ActivityConfigBean.class);
        param.method(PPParamSet.Method.GET);
        PPRequest request = new PPRequest();
        request.excute(new PPParamSet(param), (response) -> {
            if (response.hasException()) {
                dismissLoadingDialog();
                startActivity(PayResultActivity.getIntent(PayActivity.this, true, "", 0));
                finish();
            } else {
                ActivityConfigBean bean = (ActivityConfigBean) response.getData(JavaUrl.ACTIVITY_CONFIG);
                if (bean != null && bean.getStatus() == 1 && !TextUtils.isEmpty(bean.getId())) {
                    String id = bean.getId();
                    String url = bean.getUrl();
                    requestAddLotteryCount(id, url);
                } else {
                    dismissLoadingDialog();
                    startActivity(NewPayResultActivity.getIntent(this, orderIds));
                    finish();
                }
            }
        });

        // Sent straight after the config request without waiting for it, and only when there are
        // order ids; its response is ignored.
        if (orderIds != null && orderIds.size() > 0) {
            MapServerValue mapServerValue = new MapServerValue();
            mapServerValue.addValue(OrderApi.createRequest41000(AccountManager.getInstance().getUser(),
                    orderIds));
            mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), mapServerValue, new PPApi() {

                @Override
                public void onResponse(ResponseData data) {

                }
            });
        }
    }

    /**
     * Adds a lottery chance with mission type 4 for the activity id. Both outcomes open
     * NewPayResultActivity, and only a success passes the activity URL along.
     */
    private void requestAddLotteryCount(String id, String url) {
        PPParamSet.JavaParam param = new PPParamSet.JavaParam("/activity/lottery/count/addLotteryCount", Object.class);
        param.put("activityId", id);
        param.put("missionType", "4");
        PPRequest request = new PPRequest();
        request.excute(new PPParamSet(param), (response) -> {
            if (response.hasException()) {
                dismissLoadingDialog();
                startActivity(NewPayResultActivity.getIntent(this, orderIds));
                finish();
            } else {
                dismissLoadingDialog();
                startActivity(NewPayResultActivity.getIntent(PayActivity.this, orderIds, url));
                finish();
            }
        });
    }

    /**
     * Only "alipay" and "weixin" start a payment; any other code does nothing. For WeChat,
     * checkCanPay runs first, and a toast is shown if the client cannot pay.
     */
    private void beginPay() {
        WeiXinPayApi wxApi = new WeiXinPayApi(this);

        switch (mPayCodeSelected) {
            case "alipay":
                payWithAlipay("");
                break;
            case "weixin":
                if (!wxApi.checkCanPay()) {
                    PPToast.show("微信版本过低或未安装");
                } else {
                    payWithWeChat(wxApi, "");
                }
                break;
        }
    }


    /**
     * 微信支付
     */
    private void payWithWeChat(WeiXinPayApi wxApi, String amount) {
        // The order ids go into the WXPayEntryActivity static before the switch check, so they are
        // set whichever WeChat route follows.
        WXPayEntryActivity.currentOrderIds = orderIds;


        // The runnable is the ordinary app payment; requestWxPaySwitchConfig either posts it to
        // the main thread or launches the mini program instead.
        requestWxPaySwitchConfig(new Runnable() {

            @Override
            public void run() {
                mDialog.setMessage("正在支付...");
                PPSafeDialogUtils.showDialogSafely(mDialog);
                // The button stays disabled until the pay-info response arrives; any response,
                // error or not, re-enables it and hides the dialog.
                btnPay.setEnabled(false);
                // 获取支付参数
                payServerApi.getPayInfo(orderIds,
                        PayServerApi.PAYMENT_TYPE.WECHAT, hb_id, amount, new ApiListener<PayModel>() {

                    @Override
                    public void onResponse(ApiResponse<PayModel> apiResponse) {
                        PPSafeDialogUtils.dismissDialogSafely(mDialog);
                        btnPay.setEnabled(true);
                        if (!apiResponse.hasError()) {
                            PayModel payModel = apiResponse.get();
                            if (payModel != null) {
                                test_url = payModel.getTest_url();
                                // Copies the signed parameters field by field from the server
                                // model into the SDK request; an error response or a null model
                                // ends without a message.
                                WeiXinPay pay = new WeiXinPay();
                                pay.setAppid(payModel.getAppid());
                                pay.setPartnerid(payModel.getPartnerid());
                                pay.setPrepayid(payModel.getPrepayid());
                                pay.setNoncestr(payModel.getNoncestr());
                                pay.setTimestamp(payModel.getTimestamp());
                                pay.setM_package(payModel.getPackage());
                                pay.setSign(payModel.getSign());
                                wxApi.beginPay(pay);
                                if (mAccountManager != null) {
                                    mAccountManager.setCurrentPayType(0);
                                }
                            }

                        }
                    }
                });
            }
        });


    }

    /**
     * Requests a signed order string for Alipay and hands it to payWithAlipay2; on an error or a
     * null model it stops after hiding the dialog and re-enabling the button.
     */
    private void payWithAlipay(String amount) {
        mDialog.setMessage("正在支付...");
        mDialog.show();
        btnPay.setEnabled(false);
        // 获取支付参数
        payServerApi.getPayInfo(orderIds,
                PayServerApi.PAYMENT_TYPE.ALIPAY, hb_id, amount, new ApiListener<PayModel>() {
            @Override
            public void onResponse(ApiResponse<PayModel> apiResponse) {
                mDialog.dismiss();
                btnPay.setEnabled(true);
                if (apiResponse.hasError()) {
                    return;
                } else {
                    PayModel payModel = apiResponse.get();
                    if (payModel != null) {
                        test_url = payModel.getTest_url();
                        payWithAlipay2(payModel.getOrder_string());
                    }

                }
            }
        });
    }

    private String mPayType;


    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and its raw
     * result string is sent to mAlipayHandler.
     */
    protected void payWithAlipay2(final String orderString) {
        Runnable payRunnable = new Runnable() {
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                String result = alipay.pay(orderString, true);
                Message msg = new Message();
                msg.obj = result;
                mAlipayHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the thread that constructs the activity, so result handling
     * and navigation run there rather than on the payment thread.
     */
    private Handler mAlipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Result parses the raw string into success, pending or failure. Success posts
            // test_url when set, broadcasts and continues to paySuccess; pending and failure
            // report the code and memo to the server and open PayResultActivity with a message.
            Result result = new Result((String) msg.obj);
            Intent intent = null;

            if (result.isSuccess()) {
                if (!StringUtil.isEmpty(test_url)) {
                    payServerApi.notifyPayStateToService(test_url);
                }
                // 支付成功， 跳转支付成功页面
                sendPaySuccessBroadcast();
                payWithAlipay3();

            } else if (result.isPending()) { // 等待支付结果

                String resultInfo = result.getMemo();
                sendErrorMsgToServer(result.getStatusCode(), resultInfo);
                String msgMemo = "支付结果确认中，请稍后刷新，以免重复支付。";
                intent = PayResultActivity.getIntent(PayActivity.this, false, msgMemo, 0);

            } else {
                // 支付失败
                String resultInfo = result.getMemo();
                sendErrorMsgToServer(result.getStatusCode(), resultInfo);
                String msgMemo = "你在支付过程中出现问题";


                intent = PayResultActivity.getIntent(PayActivity.this, false, msgMemo, 0);
                // The install check only adds a toast; the failure screen opens either way.
                if (!checkAliPayInstalled()) {
                    PPToast.show("需先安装支付宝App再进行支付");
                }
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    /**
     * Treats Alipay as installed when some activity resolves a view intent for its alipays scheme;
     * any exception while resolving counts as not installed.
     */
    private boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = null;
        try {
            componentName = intent.resolveActivity(getPackageManager());
        } catch (Exception e) {
        }
        return componentName != null;
    }


    //判断微信是否需要切换到小程序支付
    private void requestWxPaySwitchConfig(Runnable wxPayRunable) {
        // Asks the server, in one post, whether WeChat payment should go through the mini program
        // and for the token that route needs.
        ServerValue userSwitch = UserServerApi.createCmd9();//是否需要调用微信支付
        ServerValue weiXinToken = UserServerApi.createCmd8005(AccountManager.getInstance().getUser());//获取微信小程序需要的token
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(userSwitch);
        mapServerValue.addValue(weiXinToken);
        // Work is posted to the main looper before the payment runnable runs or the page finishes,
        // whichever thread delivers the response.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), mapServerValue, new PPApi() {
            @Override
            public void onResponse(ResponseData data) {
                // A failed request, a missing switch or a flag other than 1 all fall back to the
                // ordinary app payment.
                if (data.hasError()) {
                    mainHandler.post(wxPayRunable);
                } else {
                    UserSwitchInfo userSwitchInfo = (UserSwitchInfo) data.getData("9");
                    MinProgramTokenInfo minProgramTokenInfo = (MinProgramTokenInfo) data.getData("8005");

                    if (userSwitchInfo == null || userSwitchInfo.getIsBocPayWeChat() != 1) {
                        mainHandler.post(wxPayRunable);
                    } else {
                        // With the switch on but no token, only a toast is shown and no payment
                        // starts.
                        if (minProgramTokenInfo == null || TextUtils.isEmpty(minProgramTokenInfo.getWechatappToken())) {
                            showToast("获取微信token失败，请重新尝试");
                            return;
                        }

                        IWXAPI api = WXAPIFactory.createWXAPI(PayActivity.this, "YOUR_WECHAT_APP_ID");
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        //这里传的原始ID
                        req.userName = "YOUR_MINIPROGRAM_ORIGINAL_ID";
                        // The mini program path carries the order ids as JSON, the total, the user
                        // id and the token. Example: ids ["a","b"] and total 90.0 yield
                        // orderIds=["a","b"]&amount=90.0, followed by the user id and the token.
                        req.path = String.format("%s?orderIds=%s&amount=%s&userId=%s&bindToken=%s", "pages/wechatPay/wechatPay", new Gson().toJson(orderIds)
                                , m_total, AccountManager.getInstance().getUser().getUserId(), minProgramTokenInfo.getWechatappToken());

                        //可选打开 开发版，体验版和正式版
                        if (PPBuildConfig.isRelease()) {
                            // Release builds ask for mini program type 0, and any other build asks
                            // for type 1.
                            req.miniprogramType = 0;
                        } else {
                            req.miniprogramType = 1;
                        }
                        api.sendReq(req);

                        // The page closes right after the launch request is sent and does not wait
                        // for a payment result.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //发送成功以后关闭当前页面
                                finish();
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Reports an Alipay failure with fixed platform and pay fields; the upload's response is
     * ignored.
     */
    private void sendErrorMsgToServer(String code, String message) {
        UserServerApi userServerApi = new UserServerApi(this);

        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("pay", "alipay");
        params.put("error_code", code);
        params.put("error_msg", message);

        userServerApi.uploadError(params, apiResponse -> {
        });
    }

    /**
     * 支付宝支付成功
     */
    private void payWithAlipay3() {
        // Alipay success takes the same path as a balance success.
        paySuccess();
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_pay;
    }

    /**
     * Lists the non-balance channels and draws a check mark on the row whose code equals the
     * selected one; a null selection leaves every row unchecked.
     */
    private static class PayCashierAdapter extends PPBaseAdapter<PayCashierTypeModel> {

        private String mSelectPayCashierCode = null;

        public PayCashierAdapter() {
            super(R.layout.item_order_payment_cashier_layout);
        }

        public void setSelectPayCashierCode(String selectPayCashierCode) {
            mSelectPayCashierCode = selectPayCashierCode;
            // Every row is rebound, so the old check mark clears as the new one is drawn.
            notifyDataSetChanged();
        }

        @Override
        protected void convert(PPBaseViewHolder holder, PayCashierTypeModel item) {
            ImageView payIconIv = (ImageView) holder.getView(R.id.iv_payment_icon);
            Mario.with(mContext).url(item.getPaymentIcon()).into(payIconIv);

            TextView nameTv = (TextView) holder.getView(R.id.tv_payment_title);
            String name = item.getPaymentName();
            nameTv.setText(TextUtils.isEmpty(name) ? "" : name);

            TextView tipTv = (TextView) holder.getView(R.id.tv_payment_desc);
            String tipText = item.getTipText();
            // The tip text and tip icon are hidden when their values are empty, so a recycled row
            // does not keep an earlier item's tip.
            if (!TextUtils.isEmpty(tipText)) {
                tipTv.setVisibility(View.VISIBLE);
                tipTv.setText(tipText);
            } else {
                tipTv.setVisibility(View.GONE);
            }

            ImageView subIconIv = (ImageView) holder.getView(R.id.iv_payment_sub_icon);
            String tipIcon = item.getTipIcon();
            if (!TextUtils.isEmpty(tipIcon)) {
                Mario.with(mContext).url(tipIcon).into(subIconIv);
                subIconIv.setVisibility(View.VISIBLE);
            } else {
                subIconIv.setVisibility(View.GONE);
            }


            ImageView selectImage = (ImageView) holder.getView(R.id.iv_selected);
            if (mSelectPayCashierCode != null && mSelectPayCashierCode.equals(item.getPaymentCode())) {
                selectImage.setImageResource(R.drawable.btn_checkmark_on);
            } else {
                selectImage.setImageResource(R.drawable.btn_checkmark_off);
            }


        }
    }

}
