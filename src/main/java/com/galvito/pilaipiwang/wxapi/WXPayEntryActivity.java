/*
 * Receives WeChat Pay results and turns them into a result screen, a redirect to another screen,
 * or a silent close. onCreate and onNewIntent hand the incoming intent to the WeChat API object,
 * which calls back onResp. For failures, onResp uploads the error details, then passes the error
 * code to switchPayState. What happens next depends on the current pay type kept in the shared
 * AccountManager, read when the result arrives. Many exit paths reset that pay type to -1 and
 * close earlier cart, payment or recharge screens. The static currentOrderIds list is read when
 * opening the result screen and cleared in onDestroy.
 */
package com.galvito.pilaipiwang.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.activityweb.ActivityConfigBean;
import com.galvito.pilaipiwang.model.goods.RecommendGoods;
import com.galvito.pilaipiwang.net.OrderApi;
import com.galvito.pilaipiwang.net.PayServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.PurchasesOrderActivity;
import com.galvito.pilaipiwang.ui.activity.income.MyIncomeActivity;
import com.galvito.pilaipiwang.ui.activity.income.RechargeActivity;
import com.galvito.pilaipiwang.ui.activity.increment.IncrementPayActivity;
import com.galvito.pilaipiwang.ui.activity.mine.GiveDepositActivity;
import com.galvito.pilaipiwang.ui.activity.pay.NewPayResultActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SalesOrderActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.PayActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.ShopCartActivity;
import com.galvito.pilaipiwang.ui.adapter.RecommendGoodsAdapter;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.widget.ShowAllGridView;
import com.sydato.app.biz.base.constants.Constants;
import com.sydato.app.biz.flutter.eventbus.PaySuccessModel;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements IWXAPIEventHandler so the WeChat API can deliver onReq/onResp here, and handles
 * clicks on both result buttons itself.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {

    /**
     * pay_state value after a successful payment; button1 then opens a follow-up screen chosen by
     * payType.
     */
    private static final int PAY_SUCCESS = 1;

    /**
     * pay_state value after a user cancel or ERR_COMM; button1 then resets the pay type and simply
     * closes this screen.
     */
    private static final int PAY_FAIURE = -1;

    /**
     * Public and static, so it can be set from outside this activity. Its ids go to the result
     * screen and to the order request in requestIsJumpActivity, and it is reset to null in
     * onDestroy.
     */
    public static ArrayList<String> currentOrderIds;

    /**
     * WeChat API object that dispatches incoming intents to onReq/onResp on this activity.
     */
    private IWXAPI api;

    /**
     * Primary action button; its label and click target depend on pay_state and payType. It stays
     * null until initView runs.
     */
    private TextView button1;

    /**
     * Secondary button; a click always returns to MainActivity.
     */
    private TextView button2;

    private ImageView result_img;

    private TextView result_msg;

    /**
     * Stays 0 until a failure or success is recorded; in that state onClick ignores button1.
     */
    private int pay_state = 0;

    /**
     * Copy of AccountManager's current pay type, refreshed in onResp, switchPayState and
     * paySuccess; onClick routes button1 by it.
     */
    private int payType = 0;

    private RecommendGoodsAdapter mReAdapter;

    private ShowAllGridView mRecommendGrid;

    /**
     * Recommendation area, hidden at start and shown only after a successful payment with payType
     * 0.
     */
    private LinearLayout footer;

    /**
     * Created only in paySuccess when Constants.IS_EXE_PAY_URL is set; its pending calls are
     * cancelled in onDestroy.
     */
    private PayServerApi mApi;

    private LinearLayout mPaySuccessContainer;
    private OkGoRequestUtil mOkGoRequestUtil;

    //用户信息管理类
    private AccountManager mAccountManager;

    /**
     * Loading dialog shown while onResp runs; cancelling it finishes the activity.
     */
    private ExProgressDialog mDialog2;

    /**
     * Same list object the adapter reads, so grid positions index straight into it.
     */
    private ArrayList<RecommendGoods> mRecommendDatas = new ArrayList<>();

    /**
     * onResp uses mDialog2, so the dialog is built before handleIntent hands the intent to this
     * handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);

        mPaySuccessContainer = findViewById(R.id.ll_pay_success_container);
        mOkGoRequestUtil = new OkGoRequestUtil();

        // 初始化等待dialog
        mDialog2 = new ExProgressDialog(this);
        mDialog2.setMessage("加载中...");
        mDialog2.setCanceledOnTouchOutside(false);
        mDialog2.setOnCancelListener(dialog -> finish());

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Delivers the launching intent to the handler; the result arrives through onResp or
        // onReq.
        api.handleIntent(getIntent(), this);
        initTopBar();
        initFooter();
        // button1 is assigned only by initView, which runs from switchPayState. It is non-null
        // here only if handleIntent already delivered a result; otherwise the hide is skipped.
        if (IncrementPayActivity.BUYER_TYPE == 1) {
            if (null != button1) {
                button1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Can run twice, from onCreate and again from switchPayState; each run creates a new adapter
     * over the same mRecommendDatas list.
     */
    private void initFooter() {
        footer = findViewById(R.id.recommend_layout);
        footer.setVisibility(View.GONE);
        mRecommendGrid = (ShowAllGridView) footer.findViewById(R.id.recommend_gird);
        mReAdapter = new RecommendGoodsAdapter(this, mRecommendDatas);
        mRecommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into mRecommendDatas, which
                // backs the adapter.
                RecommendGoods goods = mRecommendDatas.get(position);
                ARouter.getInstance().build("/goods/detail")
                        .withString("goodsId", goods.getGoodsdId())
                        .withInt("sourceType", 0)
                        .navigation();
                // Reports the item click to the analytics auto-track helper.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        mRecommendGrid.setAdapter(mReAdapter);

    }

    /**
     * Resets the shared pay type to -1 and closes the cart, payment and recharge screens before
     * the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
        if (mAccountManager == null) {
            mAccountManager = AccountManager.getInstance();
        }
        mAccountManager.setCurrentPayType(-1);
        ShopCartActivity.closeAcitivity(this);
        PayActivity.closeAcitivity(this);
        RechargeActivity.closeAcitivity(this);
        super.onBackPressed();
    }

    /**
     * The custom close button repeats the back-press cleanup: finish, close the cart, payment and
     * recharge screens, and reset the pay type.
     */
    private void initTopBar() {
        Topbar topbar = Topbar.createTopbar(this);
        topbar.setTitle("支付结果");
        TextView cancel = new TextView(this);
        cancel.setText("关闭");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(6, 6, 6, 6);
        cancel.setTextColor(getResources().getColor(R.color.text_color_333333));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ShopCartActivity.closeAcitivity(WXPayEntryActivity.this);
                PayActivity.closeAcitivity(WXPayEntryActivity.this);
                RechargeActivity.closeAcitivity(WXPayEntryActivity.this);
                mAccountManager = AccountManager.getInstance();
                if (mAccountManager != null) {
                    mAccountManager.setCurrentPayType(-1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        topbar.setLeftView(cancel);
    }

    /**
     * Binds the result views and makes this activity their click listener; called lazily from
     * switchPayState, not from onCreate.
     */
    private void initView() {
        button2 = (TextView) findViewById(R.id.button2);
        button2.setOnClickListener(this);

        button1 = (TextView) findViewById(R.id.button1);
        button1.setOnClickListener(this);

        result_img = (ImageView) findViewById(R.id.result_img);
        result_msg = (TextView) findViewById(R.id.result_msg);

    }

    /**
     * setIntent makes getIntent return the newest intent; the result is then re-dispatched so
     * onResp runs for it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button2:
                gotoMain();
                break;
            case R.id.button1:
                // A success record routes by payType. Nothing happens while pay_state is still 0.
                if (pay_state == PAY_SUCCESS) {
                    // payType 0 opens the buyer order list.
                    if (payType == 0) {
                        // 查看订单
                        gotoOrderList();
                    }
                    // payType 2 opens the income screen and 3 the sales order list; the final else
                    // closes the increment payment screens.
                    if (payType == 2) {
                        // 查看余额
                        gotoMyIncome();
                    } else if (payType == 3) {
                        // 查看线下订单
                        gotoOfflineOrder();
                    } else {
                        // 使用套餐
                        gotoIncrement();
                    }
                } else if (pay_state == PAY_FAIURE) {
                    // After a failure, button1 (labelled for retry) resets the pay type and closes
                    // this screen.
                    if (mAccountManager == null) {
                        mAccountManager = AccountManager.getInstance();
                    }
                    mAccountManager.setCurrentPayType(-1);
                    finish();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * finish() only schedules the close, so the code after it still runs and startActivity still
     * opens the order list.
     */
    private void gotoOrderList() {
        finish();
        if (mAccountManager == null) {
            mAccountManager = AccountManager.getInstance();
        }
        mAccountManager.setCurrentPayType(-1);
        Intent intent = PurchasesOrderActivity.getIntent(this, 0);
        startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the task;
     * page_type 0 is passed to it.
     */
    private void gotoMain() {
        finish();
        if (mAccountManager == null) {
            mAccountManager = AccountManager.getInstance();
        }
        mAccountManager.setCurrentPayType(-1);

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("page_type", 0);
        startActivity(intent);
    }

    // 微信发送请求到第三方需要有回调，返回对应的结果
    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * The loading dialog is shown on entry and dismissed at the end, and also on each early exit
     * below.
     */
    @Override
    public void onResp(BaseResp resp) {
        //一直显示loading框，收到微信付款结果后消失
        mDialog2.show();
        // Only responses of type 5 are processed; a null response or any other type just dismisses
        // the dialog.
        if (resp != null && resp.getType() == 5) {
            // Built only for the error log on the next line.
            String strMsg = "结果码：" + resp.errCode + "，错误信息：" + resp.errStr;
            if (resp.errCode != 0) {//表示支付失败
                PPLog.e("微信支付结果", strMsg);
                // For pay type 6 a failure resets the pay type, closes the screen and skips the
                // upload and state switch. For example, errCode -1 shows a toast, while
                // ERR_USER_CANCEL (-2) closes silently.
                payType = AccountManager.getInstance().getCurrentPayType();
                if (payType == 6) {
                    AccountManager.getInstance().setCurrentPayType(-1);
                    mDialog2.dismiss();
                    finish();
                    if (resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                        PPToast.show("支付信息 code：" + resp.errCode + "，错误信息：" + resp.errStr);
                    }
                    return;
                }
                //调用自己的上传错误日志和错误信息接口
                UserServerApi api = new UserServerApi(WXPayEntryActivity.this);
                HashMap<String, String> map = new HashMap<>();
                map.put("platform", "android");
                map.put("pay", "wechatPay");
                map.put("error_code", String.valueOf(resp.errCode));  //返回的错误码
                // With an empty errStr the message still carries the result code, e.g. code -1
                // gives a fallback text ending in -1.
                if (StringUtil.isEmpty(resp.errStr)) {
                    map.put("error_msg", "未知错误，请联系客服！结果码：" + resp.errCode);
                } else {
                    map.put("error_msg", resp.errStr);  //微信支付失败时返回的错误信息
                }
                // The upload result is ignored. Afterwards every response of type 5 not handled by
                // the pay-type-6 branch goes to switchPayState, whatever its error code.
                api.uploadError(map, new ApiListener<String>() {
                    @Override
                    public void onResponse(ApiResponse<String> response) {
                    }
                });
            }

            // 通过resp结果码进行状态转换
            switchPayState(resp.errCode);
        }
        //收到微信付款结果后消失loading框
        mDialog2.dismiss();
    }

    /**
     * Resets the pay type, then opens the income screen with a true flag.
     */
    private void gotoMyIncome() {
        finish();
        if (mAccountManager == null) {
            mAccountManager = AccountManager.getInstance();
        }
        mAccountManager.setCurrentPayType(-1);
        startActivity(MyIncomeActivity.getIntent(WXPayEntryActivity.this, true));
    }

    /**
     * Resets the pay type and brings up the sales order list. It then refreshes that list and
     * closes the increment payment screen and its dialog.
     */
    private void gotoOfflineOrder() {
        finish();
        if (mAccountManager == null) {
            mAccountManager = AccountManager.getInstance();
        }
        mAccountManager.setCurrentPayType(-1);

        Intent intent = new Intent(this, SalesOrderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("seller_type", 0);
        startActivity(intent);
        // Called right after startActivity, while the sales order screen is being brought up.
        SalesOrderActivity.refreshDatas(this);
        IncrementPayActivity.closeAcitivity(this);
        IncrementPayActivity.closeDialog(this);
    }

    /**
     * Resets the pay type and closes the increment payment screen and its dialog without starting
     * any other screen.
     */
    private void gotoIncrement() {
        finish();
        if (mAccountManager == null) {
            mAccountManager = AccountManager.getInstance();
        }
        mAccountManager.setCurrentPayType(-1);
        IncrementPayActivity.closeAcitivity(this);
        IncrementPayActivity.closeDialog(this);
    }

    /**
     * Cancels pending server calls and clears the static order ids so a later payment does not
     * reuse them.
     */
    @Override
    protected void onDestroy() {
        if (mApi != null) {
            mApi.cancelAll();
        }
        currentOrderIds = null;
        super.onDestroy();
    }

    /**
     * Handles success for pay type 1 without showing this screen's success views.
     */
    private void incrementPaySuccess() {
        // setPackage keeps the success broadcast inside this app.
        sendBroadcast(new Intent("com.pipi.action.pay.success").setPackage(getPackageName())); // 发送支付成功广播
        // The static flag is cleared first, so a later payment is not treated as a deposit
        // payment.
        if (GiveDepositActivity.isGiveDeposit) {//单独处理保证金支付
            GiveDepositActivity.isGiveDeposit = false;
            PPToast.show("缴纳保证金成功，请等待开店审核");
            Intent intent = MainActivity.getIntentByType(this, 4);
            if (AccountManager.getInstance() != null) {
                AccountManager.getInstance().setCurrentUserState(1);
                AccountManager.getInstance().setOpenStore(true);
            }
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top of the task via
            // onNewIntent instead of creating a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // Otherwise it closes the increment payment screen and its dialog, then opens the result
        // screen keyed for increment payments.
        IncrementPayActivity.closeAcitivity(this);
        IncrementPayActivity.closeDialog(this);
        finish();

        // 显示支付结果界面
        Intent intent = NewPayResultActivity.getIntent(this, "KEY_PAY_INCREMENT");
        startActivity(intent);
    }

    /**
     * Records success and fills the result views. The success broadcast is sent before branching
     * on payType, so types 4 and 5 also send it even though they return early.
     */
    private void paySuccess() {
        pay_state = PAY_SUCCESS;
        result_img.setImageResource(R.drawable.status_success);
        result_msg.setText("");
        button1.setBackgroundResource(R.drawable.btn_shop_car_modify);
        mAccountManager = AccountManager.getInstance();
        payType = mAccountManager.getCurrentPayType();
        sendBroadcast(new Intent("com.pipi.action.pay.success").setPackage(getPackageName())); // 发送支付成功广播

        // Example: payType 0 labels button1 as view orders and reveals the recommendation footer;
        // payType 3 only sets the label.
        if (payType == 0) {
            button1.setText("查看订单");
            footer.setVisibility(View.VISIBLE);
        } else if (payType == 3) {
            button1.setText("查看订单");
        } else if (payType == 1) {
            if (GiveDepositActivity.isGiveDeposit) {//单独处理保证金支付
                GiveDepositActivity.isGiveDeposit = false;
                PPToast.show("缴纳保证金成功，请等待开店审核");
                Intent intent = MainActivity.getIntentByType(this, 4);
                if (AccountManager.getInstance() != null) {
                    AccountManager.getInstance().setCurrentUserState(1);
                    AccountManager.getInstance().setOpenStore(true);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                return;
            }
            button1.setText("查看套餐");
        } else if (payType == 2) {
            button1.setText("查看余额");
        } else if (payType == 4) {
            // 不需要处理业务逻辑
            return;
        } else if (payType == 5) {
            // 关闭当前页
            finish();
            return;
        }
        // Reached by types 0, 2, 3, non-deposit 1 and any unlisted type; types 4 and 5 return
        // before it.
        button1.setTextColor(getResources().getColor(R.color.black));

        // With the flag set, test_url is reported to the server once and then cleared, so it is
        // not reported again. With the flag off the screen closes.
        if (Constants.IS_EXE_PAY_URL) {
            mApi = new PayServerApi(this);
            // 调用服务端的接口处理
            if (!StringUtil.isEmpty(PayActivity.test_url)) {
                mApi.notifyPayStateToService(PayActivity.test_url);
                PayActivity.test_url = "";
            }
        } else {
            finish();
        }
    }

    /**
     * Binds the result views and footer on first use, since onCreate does not call initView.
     */
    private void switchPayState(int errorCode) {
        if (null == result_msg || null == result_img) {
            initView();
            initFooter();
        }
        switch (errorCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                pay_state = PAY_FAIURE;
                result_img.setImageResource(R.drawable.status_fail);
                result_msg.setText("你已取消付款");
                button1.setText("重新支付");
                button1.setBackgroundResource(R.color.main_color);
                button1.setTextColor(getResources().getColor(R.color.white));
                break;
            // A zero error code routes by the current pay type. 0 checks the activity config, 1
            // runs incrementPaySuccess, and 6 posts a PaySuccessModel on EventBus and closes. Any
            // other type shows this screen's success views.
            case 0:
                payType = AccountManager.getInstance().getCurrentPayType();
                if (payType == 0) {
                    // 支付成功后查询活动配置
                    requestIsJumpActivity();
                } else if (payType == 1) {
                    // 不需要显示成功界面
                    mDialog2.dismiss();
                    incrementPaySuccess();
                    return;
                } else if (payType == 6) {
                    // 通知支付成功并关闭页面
                    AccountManager.getInstance().setCurrentPayType(-1);
                    PaySuccessModel paySuccessModel = new PaySuccessModel();
                    EventBus.getDefault().post(paySuccessModel);
                    mDialog2.dismiss();
                    finish();
                    return;
                } else {
                    mPaySuccessContainer.setVisibility(View.VISIBLE);
                    paySuccess();
                    mDialog2.dismiss();
                }
                break;
            case BaseResp.ErrCode.ERR_COMM:
                pay_state = PAY_FAIURE;
                result_img.setImageResource(R.drawable.status_fail);
                result_msg.setText("你在支付过程中出现了问题");
                button1.setText("重新支付");
                button1.setBackgroundResource(R.color.main_color);
                button1.setTextColor(getResources().getColor(R.color.white));
                break;
            // Other error codes change nothing, so the views keep their layout defaults.
            default:
                break;
        }
    }

    /**
     * 查询是否跳转活动落地页
     */
    private void requestIsJumpActivity() {
        // INVISIBLE keeps the container's layout space while the loading dialog covers the config
        // request.
        mPaySuccessContainer.setVisibility(View.INVISIBLE);
        showLoadingDialog("加载中...", true, true);
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.ACTIVITY_CONFIG, ActivityConfigBean.class);
        //设置访问方法
        param.method(PPParamSet.Method.GET);
        // Any request error, a missing config, a status other than 1 or an empty id leads to the
        // plain result screen. Example: status 1, id "a" and url "u" lead to
        // requestAddLotteryCount("a", "u").
        new PPRequest().excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                dismissLoadingDialog();
                goToPayResultActivity(null);
            } else {
                ActivityConfigBean activityConfigBean = (ActivityConfigBean) response.getData(JavaUrl.ACTIVITY_CONFIG);
                if (activityConfigBean == null || activityConfigBean.getStatus() != 1 || TextUtils.isEmpty(activityConfigBean.getId())) {
                    dismissLoadingDialog();
                    goToPayResultActivity(null);
                    return;
                }
                requestAddLotteryCount(activityConfigBean.getId(), activityConfigBean.getUrl());
            }
        });

        // Runs right after the config request is started, not after its response. It posts the
        // order ids only when the list is non-empty and the pay type is still 0, and ignores the
        // reply.
        if (currentOrderIds != null && currentOrderIds.size() > 0 && AccountManager.getInstance().getCurrentPayType() == 0) {
            MapServerValue value = new MapServerValue();
            value.addValue(OrderApi.createRequest41000(AccountManager.getInstance().getUser(), currentOrderIds));
            mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), value, new PPApi() {
                @Override
                public void onResponse(ResponseData data) {
                }
            });
        }
    }

    /**
     * 调用活动抽奖接口，获得抽奖次数，然后去支付结果页
     */
    private void requestAddLotteryCount(String activityId, String url) {
        // Whatever the outcome, the result screen opens; only a successful call passes the
        // activity url to it.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam("/activity/lottery/count/addLotteryCount", Object.class);
        //添加参数
        param.put("activityId", activityId);
        param.put("missionType", "4");
        new PPRequest().excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                dismissLoadingDialog();
                goToPayResultActivity(null);
            } else {
                dismissLoadingDialog();
                goToPayResultActivity(url);
            }
        });
    }

    /**
     * 根据是否跳落地页跳转相应的支付成功页面
     */
    private void goToPayResultActivity(String url) {
        Intent intent;
        if (!TextUtils.isEmpty(url)) {//有活动的支付结果页
            intent = NewPayResultActivity.getIntent(this, currentOrderIds, url);
        } else {
            intent = NewPayResultActivity.getIntent(this, currentOrderIds);
        }
        startActivity(intent);
        ShopCartActivity.closeAcitivity(this);
        PayActivity.closeAcitivity(this);
        finish();
    }

}
