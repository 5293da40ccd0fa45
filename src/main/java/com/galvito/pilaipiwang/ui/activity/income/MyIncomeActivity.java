/*
 * Shows a balance screen with the total and available amounts, refreshed by pull-to-refresh, and
 * routes the withdraw, bank-card, recharge, help and funds-detail taps. Each onResume posts a
 * delayed setRefreshing, which fires the refresh listener that calls loadData. loadData fills the
 * two amount views and stores passwordStatus, and enables the withdraw button only when that
 * status comes back. The click handlers read passwordStatus and the displayed available amount to
 * pick a dialog, toast or next screen. The funds-detail row asks the server which of two funds
 * screens to open.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.incom.BankCardModel;
import com.galvito.pilaipiwang.model.seller.IncomeModel;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SetWithdrawalCodeActivity;
import com.galvito.pilaipiwang.ui.activity.user.BindPhoneActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.order.FundHintDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收益
 */

public class MyIncomeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key written by getIntent and read back in onCreate, where a missing extra
	 * defaults to false.
	 */
	private static final String IS_FORM_BUYER = "is_from_buyer";
	private boolean isFromBuyer;
	/**
	 * Created on the main thread, so the posted refresh runs there and can touch views.
	 */
	private Handler mHandler = new Handler();

	/** 我的bar */
	private Topbar topBar;
	private Button mBankcard;// 银行卡管理
	private Button mCommit;// 提现
	private AccountManager manager;
	private PullToRefreshScrollView refeshView;

	private LinearLayout mDetailLayout;// 资金变动明细
	private TextView total_money, active_money;
	/**
	 * Status string taken from key "5005" of the income response, and null until a response
	 * carries it. "0" or "2" leads to the set-password dialog and "3" to the in-review toast; any
	 * other non-empty value lets withdraw and bank-card flows continue.
	 */
	private String passwordStatus;

	private Button mReCharge;
	private ArrayList<BankCardModel> bankCards = new ArrayList<BankCardModel>();
	private TextView rightView;
	private IncomeServerApi mApi;
	private FundHintDialog hintDialog;

	private OkGoRequestUtil mOkGoRequestUtil;

	public static Intent getIntent(Context context, boolean isFromBuyer) {
		Intent intent = new Intent(context, MyIncomeActivity.class);
		intent.putExtra(IS_FORM_BUYER, isFromBuyer);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_in_come);

		mOkGoRequestUtil = new OkGoRequestUtil();

		manager = AccountManager.getInstance();

		isFromBuyer = getIntent().getBooleanExtra(IS_FORM_BUYER, false);
		mApi = new IncomeServerApi(this);
		initTopbar();
		initViews();
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, so amounts and passwordStatus are reloaded after
		// visiting withdraw, login or password screens.
		refrash();
		super.onResume();
	}

	private void refrash() {
		// setRefreshing shows the refresh header and invokes the OnRefreshListener set in
		// initViews, which calls loadData; it runs 200 ms after onResume.
		mHandler.postDelayed(new Runnable() {// 自动刷新页面
			@Override
			public void run() {
				refeshView.setRefreshing();
			}
		}, 200);
	}

	@Override
	protected void onDestroy() {
		// Cancels requests made through mApi, such as getMyIncome, while the activity goes away.
		if (mApi != null)
			mApi.cancelAll();
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed first.
		if (hintDialog != null && hintDialog.isShowing()) {
			hintDialog.dismiss();
		}
		super.onDestroy();
	}

	private void loadData() {
		mApi.getMyIncome(response -> {
			// The spinner stops and withdraw is disabled on every response; only a response
			// holding "5005" re-enables it, so an error keeps withdraw disabled.
			refeshView.onRefreshComplete();
			mCommit.setEnabled(false);
			if (!response.hasError()) {
				HashMap<String, Object> result = response.get();
				IncomeModel info = null;
				if (result != null && result.containsKey("6600")) {
					info = (IncomeModel) result.get("6600");
				}
				// A missing or wrongly typed-out model falls back to "0" strings, so parseDouble
				// below gets a number and the views show "0.00".
				if (info == null) {
					// 如果数据解释失败，要设置默认数据
					info = new IncomeModel();
					info.setActiveMoney("0");
					info.setTotalIncome("0");
					info.setTotalWithdraw("0");
					info.setTotalMoney("0");
					info.setTotalExpenses("0");
					info.setTotalEarning("0");
				}

				// Two-decimal formatting, e.g. "1234.5" becomes "1234.50"; the withdraw check
				// later parses this same text.
				total_money.setText(String.format(
						"%.2f",
						Double.parseDouble(info.getTotalMoney())));
				active_money.setText(String.format(
						"%.2f",
						Double.parseDouble(info.getActiveMoney())));

				// passwordStatus is only overwritten when the key is present, so a value from an
				// earlier load is kept otherwise.
				if (result != null && result.containsKey("5005")) {
					passwordStatus = result.get("5005").toString();
					mCommit.setEnabled(true);
				}
			}
		});
	}

	private void initTopbar() {
		topBar = Topbar.createTopbar(this);
		// 1 为卖家身份
		if (manager.getCurrentUserState() == 1) {
			topBar.setCenterContent("资金管理");
			findViewById(R.id.buyer_income_notice_text).setVisibility(View.GONE);
		} else {
			topBar.setCenterContent("我的余额");
			findViewById(R.id.buyer_income_notice_text).setVisibility(
					View.VISIBLE);
		}
	}

	private void initViews() {
		findViewById(R.id.detail_layout).setOnClickListener(this);

		mBankcard = (Button) findViewById(R.id.btn_bankcard);
		mBankcard.setOnClickListener(this);
		// Bank-card and withdraw buttons are shown only for state 1.
		if (manager.getCurrentUserState() == 1)
			mBankcard.setVisibility(View.VISIBLE);
		else
			mBankcard.setVisibility(View.GONE);

		mCommit = (Button) findViewById(R.id.btn_withdraw);
		mCommit.setOnClickListener(this);
		if (manager.getCurrentUserState() == 1)
			mCommit.setVisibility(View.VISIBLE);
		else
			mCommit.setVisibility(View.GONE);

		/** ---充值 按钮适配--- **/
		mReCharge = (Button) findViewById(R.id.btn_recharge);
		// Always hidden here even though it is styled per state below; its click still opens
		// RechargeActivity.
		mReCharge.setVisibility(View.GONE);
		mReCharge.setOnClickListener(this);
		if (manager.getCurrentUserState() == 1) {
			mReCharge.setBackgroundResource(R.drawable.shape_background_white);
			mReCharge.setTextColor(getResources().getColor(
					R.color.text_color_333333));
		} else {
			mReCharge
					.setBackgroundResource(R.drawable.select_recharge_button_bg);
			mReCharge.setTextColor(getResources().getColor(R.color.white));
		}
		/** ---充值 按钮适配--- **/

		/* 刷新 */
		refeshView = (PullToRefreshScrollView) findViewById(R.id.refeshView);
		// Only pulling down from the top starts a refresh.
		refeshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refeshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					// Each pull, and each setRefreshing from refrash, issues one income request.
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// 请求接口
						loadData();
					}
				});
		total_money = (TextView) findViewById(R.id.total_money);
		active_money = (TextView) findViewById(R.id.active_money);
		findViewById(R.id.help).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_recharge:// 充值
			Intent it = new Intent(MyIncomeActivity.this,
					RechargeActivity.class);
			startActivity(it);
			break;
		case R.id.detail_layout:// 资金变动明细
			// The request is sent only when isFastDoubleClick returns true.
			if (ButtonClickUtils.isFastDoubleClick()) {
				requestIsJumpNewFundsActivity();
			}
			break;
		case R.id.help:// 帮助
			// Built once with its fixed text and reused on later taps; onDestroy dismisses it.
			if (hintDialog == null) {
				hintDialog = new FundHintDialog(
						MyIncomeActivity.this,
						"1、可用余额实际为可提现金额，不包含待确认收货、待退款的订单金额");
			}

			hintDialog.show();
			break;
		case R.id.btn_bankcard:// 银行卡管理
			bankcarManager();

			break;
		case R.id.btn_withdraw:// 提现
			// Local variable shadows the field but holds the same singleton instance.
			AccountManager manager = AccountManager.getInstance();
			if (manager.isLogin()) {
				// A bound phone number is required before any password or amount check.
				if (StringUtil.isEmpty(manager.getUser().getPhone())) {
					final DefaultDialog dialog = new DefaultDialog(this);
					dialog.hideTitle();
					dialog.setMessage("您需要先绑定手机号");
					dialog.setOkButton("去绑定", new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							Intent intent = new Intent(MyIncomeActivity.this,
									BindPhoneActivity.class);
							startActivity(intent);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
					dialog.setCancelButton("取消", new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
					dialog.show();
				} else {
					// With no status yet, the password checks are skipped and only the amount rule
					// below applies.
					if (StringUtil.isEmpty(passwordStatus)) {
						// 未获取到密码状态时直接校验可提现金额
					} else if (passwordStatus.equals("0")
							|| passwordStatus.equals("2")) {
						final DefaultDialog dialog = new DefaultDialog(this);
						dialog.setTitle("提示");
						dialog.setMessage("使用余额提现功能，需要先设置6位数的支付密码。");
						dialog.setOkButton("马上设置", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								startActivity(new Intent(MyIncomeActivity.this,
										SetWithdrawalCodeActivity.class));
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
							}
						});
						dialog.setCancelButton("稍后设置",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										SensorsDataAutoTrackHelper.trackViewOnClick(v);
									}
								});
						dialog.show();
						// Early returns skip the tracking call at the end of onClick, so each one
						// records the click itself.
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					} else if (passwordStatus.equals("3")) {
						PPToast.show("提现密码申请正在提交审核中，请审核通过后再操作");
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}

					// Reads the shown text, e.g. "199.99" ends in the under-200 toast while
					// "200.00" opens WithdrawNewActivity.
					double withdrawMoney = Double.parseDouble(active_money
							.getText().toString());
					if (withdrawMoney < 200) {
						PPToast.show("可提现金额小于200元，无法提现");
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}

					Intent intent = new Intent(MyIncomeActivity.this,
							WithdrawNewActivity.class);
					startActivity(intent);
				}
			} else {
				// Logged-out users go to login with request code 0; onResume reloads data when
				// they come back.
				startActivityForResult(new Intent(MyIncomeActivity.this,
						NewLoginActivity.class), 0);
			}
			break;
		default:
			break;
		}
		// Reached by every branch that does not return early, so each tap is tracked once.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Same password-status rules as withdraw, except that an empty status shows an error toast
	 * instead of continuing; any other status opens the bank-card list with a null argument.
	 */
	private void bankcarManager() {
        if (!AccountManager.getInstance().isLogin()) {
            startActivityForResult(new Intent(MyIncomeActivity.this, NewLoginActivity.class), 0);
        } else {
            if (StringUtil.isEmpty(passwordStatus)) {
                PPToast.show("支付密码异常。请关闭此页面重新进入");
            } else if (passwordStatus.equals("0") || passwordStatus.equals("2")) {
                final DefaultDialog dialog = new DefaultDialog(this);
                dialog.setTitle("提示");
                dialog.setMessage("考虑到您的帐户安全，请先设置6位数的提现密码。");
                dialog.setOkButton("马上设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Status is checked again at tap time, using whatever value the latest
                        // load stored.
                        if (passwordStatus.equals("0") || passwordStatus.equals("2")) {
                            Intent intent = new Intent(MyIncomeActivity.this, SetWithdrawalCodeActivity.class);
                            startActivity(intent);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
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
            } else if (passwordStatus.equals("3")) {
                PPToast.show("提现密码申请正在提交审核中，请审核通过后再操作");
            } else {
                Intent intent = BankCardListActivity.getListIntent(this, null);
                startActivity(intent);
            }
        }
	}

	private void requestIsJumpNewFundsActivity() {
		// The loading dialog is dismissed at the start of the callback, whatever the response.
		showLoadingDialog("加载中...", true, true);

		MapServerValue param = new MapServerValue();
		// Command 21197 asks the server which funds-detail screen to use.
		param.addValue(IncomeServerApi.createCmd21197());

		mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), param, new PPApi() {
			@Override
			public void onResponse(ResponseData response) {
				dismissLoadingDialog();
				// An error, a null value or false opens FundActivity with 0 and true; only a true
				// result opens FundsNewActivity.
				Boolean isNewFundsActivity = false;
				if (!response.hasError()) {
					isNewFundsActivity = (Boolean) response.getData("21197");
				}
				if(isNewFundsActivity == null || !isNewFundsActivity) {
					Intent intent = FundActivity.getIntent(MyIncomeActivity.this,0,true);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MyIncomeActivity.this, FundsNewActivity.class);
					startActivity(intent);
				}
			}
		});
	}
}
