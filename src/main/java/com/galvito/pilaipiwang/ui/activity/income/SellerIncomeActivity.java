/*
 * Shows the signed-in user's balance screen: loadData fetches income data through IncomeServerApi
 * on create, on every pull-to-refresh and on each resume after the first, then fills the three
 * amount labels, stores the password status and shows or hides the integrity banner. Clicks all go
 * through onClick, which routes to login, a chain of withdrawal checks, bank card management, a
 * help dialog, the integrity page, withdrawal records, or a server-chosen funds page. The
 * withdrawal and bank card flows both depend on passwordStatus, which only a completed loadData
 * response can set. Several entry points are shown only when currentUserState returns 1.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.incom.BankCardModel;
import com.galvito.pilaipiwang.model.incom.IntegrityAssure;
import com.galvito.pilaipiwang.model.seller.IncomeModel;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SetWithdrawalCodeActivity;
import com.galvito.pilaipiwang.ui.activity.user.BindPhoneActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.order.FundHintDialog;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity listens for clicks on all of its own entry views itself, so every click arrives at
 * the single onClick switch below.
 */
public class SellerIncomeActivity extends BaseActivity implements View.OnClickListener {
    private IncomeServerApi mApi;
    private OkGoRequestUtil mOkGoRequestUtil;
    private TextView wait_money;
    private TextView total_money;
    private TextView active_money;
    private TextView rightView,mRightView;
    private LinearLayout mDetailLayout;
    private TextView mCommit;
    private PUITopBar topBar;
    private PullToRefreshScrollView refeshView;
    /**
     * Created while the activity is being constructed, so runnables posted by refrash run on that
     * thread, which is the UI thread.
     */
    private Handler mHandler = new Handler();
    private PUIMultiStatesLayout mMultiStatusLayout;

    private static final String IS_FORM_BUYER = "is_from_buyer";

    private AccountManager manager;

    /**
     * 银行卡入口
     */
    private View mBankcardLl, assureLayout;

    /**
     * 提现记录入口
     */
    private View mWithdrawRecordLl;

    /**
     * 诚信保证入口
     */
    private View mEnterIntegrityLl;

    private TextView mIntegrityAssureTv;
    private ArrayList<BankCardModel> bankCards = new ArrayList<BankCardModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_seller_income);
        getImmersionBar();
        mOkGoRequestUtil = new OkGoRequestUtil();
        manager = AccountManager.getInstance();
        mApi = new IncomeServerApi(this);
        initViews();
        // The loading layout stays up until the first loadData callback switches to the content
        // layout, whether or not that response has an error.
        mMultiStatusLayout.showLoadingLayout();
        loadData();
    }

    /**
     * onCreate already starts a load, so the first onResume skips refreshing to avoid a second
     * request; later resumes, such as returning from the withdraw or password pages, reload the
     * amounts.
     */
    private boolean isFirstResume = true;
    @Override
    protected void onResume() {
        if (!isFirstResume) {
            refrash();
        } else {
            isFirstResume = false;
        }
        super.onResume();
    }

    private void refrash() {
        // After 200 ms the view is put into refreshing state, which shows the indicator and,
        // through the listener set in initViews, calls loadData again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refeshView.setRefreshing();
            }
        }, 200);

    }
    @Override
    protected void onDestroy() {
        // Cancels requests made through mApi so their callbacks do not run against this finished
        // activity's views.
        if (mApi != null) {
            mApi.cancelAll();
        }

        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // closed first.
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Null until a response carries key "5005". "0" or "2" leads to the password setup dialog, "3"
     * to a pending-review toast, and any other value lets the flow continue.
     */
    private String passwordStatus;

    private void loadData() {
        mApi.getMyIncome(new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // Runs for every response, error or not, so the spinner always stops; the withdraw
                // button is disabled here and enabled again only when this response carries a
                // password status.
                mMultiStatusLayout.showContentLayout();
                refeshView.onRefreshComplete();
                mCommit.setEnabled(false);
                if (!response.hasError()) {
                    HashMap<String, Object> map = response.get();
                    IncomeModel model = null;
                    if (map != null && map.containsKey("6600")) {
                        model = (IncomeModel) map.get("6600");
                    }
                    // With no model in the map, all amounts default to "0", so the parseDouble
                    // calls below get a valid number and the labels show "0.00".
                    if (model == null) {
                        model = new IncomeModel();
                        model.setActiveMoney("0");
                        model.setTotalIncome("0");
                        model.setTotalWithdraw("0");
                        model.setTotalMoney("0");
                        model.setTotalExpenses("0");
                        model.setTotalEarning("0");
                        model.setPendingMoney("0");
                    }

                    // Formats to two decimals: "1234.5" parses to 1234.5 and is shown as
                    // "1234.50". The withdraw checks later read these label texts back.
                    total_money.setText(String.format("%.2f", Double.parseDouble(model.getActiveMoney())));
                    active_money.setText(String.format("%.2f", Double.parseDouble(model.getActiveMoney())));
                    wait_money.setText(String.format("%.2f", Double.parseDouble(model.getPendingMoney())));

                    // Only a response holding this key enables the withdraw button, so without it
                    // the button stays disabled from the earlier step.
                    if (map != null && map.containsKey("5005")) {
                        passwordStatus = map.get("5005").toString();
                        mCommit.setEnabled(true);
                    }

                    // 刷新诚信保证状态
                    if (map != null && map.containsKey("6523")) {
                        IntegrityAssure assure = (IntegrityAssure) map.get("6523");
                        // A level below 1 shows the banner and 1 or above hides it; if the key is
                        // absent, the banner keeps its current visibility.
                        if (assure.getLevel() < 1) {
                            assureLayout.setVisibility(View.VISIBLE);
                        } else {
                            assureLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private int currentUserState() {
        int state = AccountManager.getInstance().getCurrentUserState();
        // Folds states 1 and 2 into 1 and returns any other state unchanged: 2 gives 1, 0 gives 0.
        return state != 1 ? state != 2 ? state : 1 : 1;
    }

    private void initViews() {
        topBar = findViewById(R.id.top_income);
        // State 1 gets the funds-management title; every other state gets the balance title.
        if (currentUserState() == 1) {
            topBar.setTitle(("资金管理"));
        }else {
            topBar.setTitle(("我的余额"));
        }

        wait_money = (TextView) findViewById(R.id.wait_money);
        mDetailLayout = findViewById(R.id.ll_detail_layout);

        mDetailLayout.setOnClickListener(this);

        mBankcardLl = findViewById(R.id.ll_bankcard);
        mBankcardLl.setOnClickListener(this);
        // The bank card entry and the withdraw button are shown for state 1 and hidden otherwise.
        if (currentUserState() == 1) {
            mBankcardLl.setVisibility(View.VISIBLE);
        }else {
            mBankcardLl.setVisibility(View.GONE);
        }

        mCommit = (TextView) findViewById(R.id.btn_withdraw);
        mCommit.setOnClickListener(this);
        if (currentUserState() == 1) {
            mCommit.setVisibility(View.VISIBLE);
        }else {
            mCommit.setVisibility(View.GONE);
        }

        refeshView = (PullToRefreshScrollView) findViewById(R.id.refeshView);
        // Only pulling down from the top triggers onRefresh, which reloads the data.
        refeshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refeshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData();
            }
        });
        mMultiStatusLayout = (PUIMultiStatesLayout) findViewById(R.id.multistatus_layout);
        total_money = (TextView) findViewById(R.id.total_money);
        active_money = (TextView) findViewById(R.id.active_money);
        assureLayout = findViewById(R.id.has_integrity_assure_layout);
        // Hidden until a loadData response reports an integrity level below 1.
        assureLayout.setVisibility(View.GONE);
        mIntegrityAssureTv = (TextView) findViewById(R.id.tv_integrity_assure);
        mIntegrityAssureTv.setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        findViewById(R.id.integrity_assure_close).setOnClickListener(this);

        mEnterIntegrityLl = findViewById(R.id.ll_enter_integrity);
        mEnterIntegrityLl.setOnClickListener(this);
        // No else branch here or for the withdrawal record entry, so for other states these views
        // keep the visibility set in the layout.
        if (currentUserState() == 1) {
            mEnterIntegrityLl.setVisibility(View.VISIBLE);
        }

        mWithdrawRecordLl = findViewById(R.id.ll_widthdraw_record);
        mWithdrawRecordLl.setOnClickListener(this);
        if (currentUserState() == 1) {
            mWithdrawRecordLl.setVisibility(View.VISIBLE);
        }
    }

    private FundHintDialog hintDialog;

    @Override
    public void onClick(View v) {
        // Every case breaks out of the switch rather than returning, so the click tracking call
        // after the switch runs for each click, including those stopped by a check.
        switch (v.getId()) {
            case R.id.integrity_assure_close: {
                assureLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.btn_withdraw: {
                // 判断是否登录
                AccountManager accountManager = AccountManager.getInstance();
                // A guest is sent to login with request code 0 and no other check runs.
                if (!accountManager.isLogin()) {
                    Intent login = new Intent(SellerIncomeActivity.this, NewLoginActivity.class);
                    startActivityForResult(login, 0);
                    break;
                }

                // 判断可提现金额
                String wait_money_double = total_money.getText().toString();

                int res = ExtensionsKt.compareTo(wait_money_double,"200");
                if (res == -1) {
                    ExtensionsKt.toast("可提现金额小于200元，无法提现");
                    break;
                }


                // 判断是否绑定了手机号
                final String mPhone = accountManager.getUser().getPhone();

                // A user without a phone number gets a dialog offering to bind one, and the
                // withdrawal stops here.
                if (StringUtil.isEmpty(mPhone)) {
                    // 提示去绑定手机号
                    final DefaultDialog dialog = new DefaultDialog(SellerIncomeActivity.this);
                    dialog.hideTitle();
                    dialog.setMessage("您需要先绑定手机号");
                    dialog.setOkButton("去绑定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(SellerIncomeActivity.this, BindPhoneActivity.class);
                            startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.setCancelButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.show();
                    break;
                }

                // 判断是否设置了支付密码
                if (!StringUtil.isEmpty(passwordStatus)) {
                    if (passwordStatus.equals("0") || passwordStatus.equals("2")) {
                        final DefaultDialog dialog = new DefaultDialog(SellerIncomeActivity.this);
                        dialog.setTitle("提示");
                        dialog.setMessage("使用余额提现功能，需要先设置6位数的支付密码。");
                        dialog.setOkButton("马上设置", new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                Intent intent = new Intent(SellerIncomeActivity.this, SetWithdrawalCodeActivity.class);
                                startActivity(intent);
                                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                            }
                        });
                        dialog.setCancelButton("稍后设置", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        dialog.show();

                        break;
                    } else if (passwordStatus.equals("3")) {
                        PPToast.show("提现密码申请正在提交审核中，请审核通过后再操作");
                        break;
                    }
                }

                // A second gate on the available-amount label: any value below 50 stops the
                // withdrawal with a toast.
                if (Double.parseDouble(active_money.getText().toString()) < 50) {
                    PPToast.show("可提现金额小于200元，无法提现");
                    break;
                }
                Intent tixian = WithdrawNewActivity.getWxPrice(this, false, true, "");
                startActivity(tixian);
                break;
            }
            case R.id.ll_bankcard: {
                bankcarManager();
                break;
            }
            case R.id.help: {
                // Created on first click and reused later; onDestroy dismisses it if it is still
                // showing.
                if (hintDialog == null) {
                    hintDialog = new FundHintDialog(this, "1、可用余额为可提现金额；\n" +
                            "\n" +
                            "2、待结算金额：买家已付款的待发货订单金额、" +
                            "待确认收货的订单金额、" +
                            "退款处理中的订单金额、" +
                            "申请解冻的诚信保证金。");
                }
                hintDialog.show();
                break;
            }
            case R.id.tv_integrity_assure:
            case R.id.ll_enter_integrity: {
                // 跳转诚信保证页面
                startActivity(new Intent(this, IntegrityAssureActivity.class));
                break;
            }
            case R.id.ll_detail_layout: {
                requestIsJumpNewFundsActivity();
                break;
            }
            case R.id.ll_widthdraw_record: {
                // 提现记录
                Intent it = WithdrawRecordActivity.getIntent(this);
                startActivity(it);
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * 判断是否跳转新版的资金页面
     */
    private void requestIsJumpNewFundsActivity() {
        // Blocks the screen until the server says which funds page to open; dismissLoadingDialog
        // runs first in the callback, on success or error.
        showLoadingDialog("加载中...", true, true);
        final MapServerValue value = new MapServerValue();
        value.addValue(IncomeServerApi.createCmd21197());
        // Sends command 21197 to the goods URL and reads that same key from the response as a
        // Boolean switch.
        mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), value, new PPApi() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoadingDialog();
                if (!response.hasError()) {
                    Boolean isOpen = (Boolean) response.getData("21197");
                    boolean newIncoming = false;
                    // A missing value counts as false, so the older FundActivity opens unless the
                    // server explicitly returns true.
                    if (isOpen != null) {
                        newIncoming = isOpen;
                    }

                    if (!newIncoming) {
                        Intent intent = FundActivity.getIntent(SellerIncomeActivity.this, 0, false);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SellerIncomeActivity.this, FundsNewActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // A failed request also falls back to FundActivity, so tapping the detail
                    // entry always opens some funds page.
                    Intent intent = FundActivity.getIntent(SellerIncomeActivity.this, 0, false);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Unlike the withdraw flow, a missing password status blocks this flow with a toast instead of
     * being skipped.
     */
    private void bankcarManager() {
        AccountManager accountManager = AccountManager.getInstance();
        if (!accountManager.isLogin()) {
            Intent login = new Intent(SellerIncomeActivity.this, NewLoginActivity.class);
            startActivityForResult(login, 0);
            return;
        }
        if (StringUtil.isEmpty(passwordStatus)) {
            PPToast.show("支付密码异常。请关闭此页面重新进入");
            return;
        }
        if (passwordStatus.equals("0") || passwordStatus.equals("2")) {
            final DefaultDialog dialog = new DefaultDialog(SellerIncomeActivity.this);
            dialog.setTitle("提示");
            dialog.setMessage("考虑到您的帐户安全，请先设置6位数的提现密码。");
            dialog.setOkButton("马上设置", new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    // Reads the field again when the button is tapped, since a refresh finishing
                    // while the dialog is open may have changed the status.
                    if (passwordStatus.equals("0") || passwordStatus.equals("2")) {
                        Intent intent = new Intent(SellerIncomeActivity.this, SetWithdrawalCodeActivity.class);
                        startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                }
            });
            dialog.setCancelButton("稍后设置", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.show();
            return;
        } else if (passwordStatus.equals("3")) {
            PPToast.show("提现密码申请正在提交审核中，请审核通过后再操作");
            return;
        } else {
            // Any other status opens the bank card list, passing null as the second argument.
            Intent intent = BankCardListActivity.getListIntent(SellerIncomeActivity.this, null);
            startActivity(intent);
        }
    }

}
