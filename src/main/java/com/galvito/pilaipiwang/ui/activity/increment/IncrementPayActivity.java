/*
 * Runs a checkout screen that charges one amount by one of five methods: WeChat, Alipay, a card
 * payment confirmed by an SMS check code, account balance, or gold coins. The static factories put
 * the amount, order data and display flags into the launch Intent. onCreate reads them through
 * getExtras, then loadData asks the income API whether the balance and gold rows can be offered,
 * and the last saved WeChat or Alipay choice is preselected. onClick keeps pay_type matched to the
 * checked box. The pay button goes through beginPay to one payWith method, and each of these asks
 * IncrementServerApi.getPayInfo for payment data using the command from requestCmd. Results come
 * back through ApiListener callbacks, a main-thread Handler for Alipay, and broadcasts that close
 * the screen or the progress dialog.
 */
package com.galvito.pilaipiwang.ui.activity.increment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.sydato.app.biz.api.Result;
import com.galvito.pilaipiwang.model.goldcoin.SalerGold;
import com.galvito.pilaipiwang.model.seller.IncomeModel;
import com.galvito.pilaipiwang.model.shopcar.PayModel;
import com.galvito.pilaipiwang.model.shopcar.WeiXinPay;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.net.IncrementServerApi;
import com.galvito.pilaipiwang.net.PayServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.WeiXinPayApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.mine.GiveDepositActivity;
import com.galvito.pilaipiwang.ui.activity.pay.NewPayResultActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.PayResultActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.TenPayActivity;
import com.galvito.pilaipiwang.ui.dialog.store.YeepayCheckCodeDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.HashMap;

/**
 * The activity is also the click listener for its own option rows, checkboxes and pay button, so
 * every selection change goes through onClick.
 */
public class IncrementPayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys. The static factories write them and getExtras reads them, so a key
	 * renamed in one place must be renamed in the other.
	 */
	private static final String IS_FROM_OFFLINE = "is_from_offline";
	private static final String NO_SHOW_GOLD = "no_show_gold";
	/**
	 * Public so callers can set the service type themselves. The value PAY_SERVICE_TYPE_OPEN_STORE
	 * (1) makes loadData hide the balance row and skip the income request.
	 */
	public static final String PAY_SERVICE_TYPE = "service_type";
	private static final int PAY_SERVICE_TYPE_OPEN_STORE = 1;
	private static final String FROM_PAGE = "from_page";
	private static final String DESCRIPTION_CODE = "description";
	private static final String TIME_CODE = "time";
	private static final String MONEY_CODE = "money";
	private static final String GOODS_ID_CODE = "goods_id";
	private static final String URL_CODE = "url";
	private static final String BID_PRICE_CODE = "bid_price";
	private static final String PRICE_CODE = "price";
	private static final String ORDER_ID_CODE = "order_id";
	private static final String PARAM_PAY_ITEM = "pay_item";
	private static final String PARAM_IS_SAAS = "is_saas";
	
	/**
	 * Codes stored in pay_type. 0 means nothing is chosen yet, and the pay button refuses to
	 * continue while it stays 0 after checking the boxes.
	 */
	private static final int WECHAT_PAY = 1;
	private static final int ALI_PAY = 2;
	private static final int TEN_PAY = 3;
	private static final int BALANCE_PAY = 4;
	private static final int GOLD_PAY = 5;
	/**
	 * Action strings for implicit broadcasts: closeAcitivity and closeDialog send them, and
	 * closeReceiver and closeDialogReceiver handle them.
	 */
	private static final String CLOSE_FILLTER = "recommend_close_pay";
	private static final String CLOSE_DIALOG = "recommend_close_dialog";
	private int pay_type = 0;// 选择的支付方式，1:微信支付；2:支付宝支付；3:易宝支付；4:余额支付；5:金币支付
	/**
	 * Static. This class assigns 1 in getExtras when payItem is 1 and clears it again when that
	 * screen is destroyed, and payWithBalance reads it for offline orders.
	 */
	public static int BUYER_TYPE;
	private ExProgressDialog mDialog;
	private IncrementServerApi mServerApi;
	private IncomeServerApi mIncomeApi;
	/**
	 * getExtras replaces this with the GOODS_ID extra in both branches, so it is null when a
	 * caller omitted that extra.
	 */
	private String goodsID = "0";
	private PaySuccessReceiver mPaySuccessReceiver;
	private CheckBox cb_balance;
	private CheckBox cb_wechat;
	private CheckBox cb_alipay;
	private CheckBox cb_tenpay;
	private CheckBox cb_gold;
	private RelativeLayout balance_layout;
	private RelativeLayout wechat_layout;
	private RelativeLayout aliPay_layout;
	private RelativeLayout tenPay_layout;
	private Button btn_pay;
	private AccountManager mAccountManager;
	private Topbar topbar;
	private TextView balancePrice;
	private TextView description;
	private TextView time;
	private TextView total;
	private RelativeLayout offLayout;
	private boolean isFromOffline;//是否线下支付
	private boolean isSaas;//是否Saas支付
	private TextView commissionPrice;//支付佣金
	private ImageView levelImage;
	
	private RelativeLayout incrementLayout;
	/**
	 * Amount to pay, parsed from the PRICE extra. It is compared with activePrice for the balance
	 * option and multiplied by mRate for the gold option.
	 */
	private double mPrice = 0.0;
	/**
	 * Spendable balance from the income response. It stays 0 on a request error or an empty value,
	 * so any positive price then blocks balance payment.
	 */
	private double activePrice;
	/**
	 * Balance left after paying, as text with two decimals. Example: balance 150 and price 100
	 * give "50.00", which onClick shows when balance is selected.
	 */
	private String remainPrice;
	private TextView goldPrice;
	private RelativeLayout goldLayout;
	private double activeGold = 0.0;
	private TextView depositView;
	/**
	 * Gold coins per unit of money, from the SalerGold entry of the income response.
	 */
	private double mRate = 0.0;//可兑换比率
	private int goldMoney = 0;//金币余额
	private boolean canUseGold = false;//判断是否能使用金币
	private boolean canUseBalance = false;//判断是否能使用余额
	private boolean isNotShowGold = false;//判断是不是显示金币支付选择
	/**
	 * Gold coins needed for this price, from Math.round(mPrice * mRate). Example: 9.99 at a rate
	 * of 100 gives 999.
	 */
	private int needGoldMoney;//需要消耗的金币数（用于减金币）
	private TextView goldDescription;//描述
	private String moneyText;
	private View split;
	private String orderID;
	private String bidPrice;
	protected double total_fee;
	private int mFromPage;//页面来源
	/**
	 * 1, 2 or 3 when set by the SaaS, factory or resource factories, and 0 when the extra is
	 * absent. requestCmd turns it into the server command.
	 */
	private int payItem;//付款项
	private int payServiceType;
	/**
	 * The Handler is built with no Looper argument while the activity is constructed on the main
	 * thread, so handleMessage runs there even though payWithAlipay2 posts from a worker thread.
	 * msg.obj is the raw result string from the Alipay SDK, which Result parses.
	 */
	private Handler mAlipayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			Intent intent = null;
			if (result.isSuccess()) {
				// test_url is the notify address that payWithAlipay saved from the same PayModel;
				// the server is told about the state only when it is non-empty.
				if (!StringUtil.isEmpty(test_url)) {
					mServerApi.notifyPayStateToService(test_url);
				}
				payWithAlipay3();//支付成功后跳转到新界面

			} else {
				// Pending and failed results both report the status code and memo to the server
				// and open PayResultActivity as a failure. They differ only in the message text,
				// and the mode is 4 for offline orders and 1 otherwise.
				if (result.isPending()) {
					String message = result.getMemo();
					sendErrorMsgToServer(result.getStatusCode(), message);
					intent = PayResultActivity.getIntent(
							IncrementPayActivity.this, false, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u5237\u65b0\uff0c\u4ee5\u514d\u91cd\u590d\u652f\u4ed8\u3002",
							isFromOffline ? 4 : 1);
				} else {
					String message = result.getMemo();
					sendErrorMsgToServer(result.getStatusCode(), message);
					intent = PayResultActivity.getIntent(
							IncrementPayActivity.this, false, "\u4f60\u5728\u652f\u4ed8\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u95ee\u9898",
							isFromOffline ? 4 : 1);
				}
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	};
	
	private String test_url; // 服务端返回的支付状态通知地址
	private PayServerApi payServerApi ;
	private YeepayCheckCodeDialog mYeepayCheckCodeDialog;
	/**
	 * The order of calls matters. initView must bind the views and create mDialog before getExtras
	 * writes into those views. getExtras must set payServiceType, payItem and mPrice before
	 * loadData reads them. The receivers are registered before any payment can start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_increment_pay);

		initTopBar();
		initView();
		getExtras();
		mAccountManager = AccountManager.getInstance();
		mServerApi = new IncrementServerApi(this);
		mIncomeApi = new IncomeServerApi(this);
		payServerApi = new PayServerApi(this);
		registerBroadCast();
		loadData();
		
		// 获取支付选择
		SharedPreferencesHelper spHelper = new SharedPreferencesHelper(this,
				"cache_file_name");
		// Only "wechat" and "alipay" are ever saved, by onClick. Any other stored value leaves no
		// box checked and pay_type at 0, while an empty value falls back to Alipay.
		String payTypeStr = spHelper.getString("ppPayType");
		if (!TextUtils.isEmpty(payTypeStr)) {
			if (payTypeStr.equals("wechat")) {
				cb_alipay.setChecked(false);
				cb_tenpay.setChecked(false);
				cb_wechat.setChecked(true);
				cb_balance.setChecked(false);
				cb_gold.setChecked(false);
				pay_type=WECHAT_PAY;
			} else if (payTypeStr.equals("alipay")) {
				cb_alipay.setChecked(true);
				cb_wechat.setChecked(false);
				cb_tenpay.setChecked(false);
				cb_balance.setChecked(false);
				cb_gold.setChecked(false);
				pay_type=ALI_PAY;
			}
		} else { // 默认
			cb_alipay.setChecked(true);
			cb_wechat.setChecked(false);
			cb_tenpay.setChecked(false);
			cb_balance.setChecked(false);
			cb_gold.setChecked(false);
			pay_type=ALI_PAY;
		}
	}
	
	/**
	 * The dialog that initView opened must be dismissed here for open-store, factory and resource
	 * payments, because those skip the income request. Every other case leaves the dismiss to the
	 * checkCanUseBalance callback.
	 */
	private void loadData() {
		if(payServiceType == PAY_SERVICE_TYPE_OPEN_STORE || payItem == 2 || payItem == 3) {
			mDialog.dismiss();
			balance_layout.setVisibility(View.GONE);
		} else {
			checkCanUseBalance();
		}
	}

	/**
	 * One request returns a map keyed by code. Key "6600" holds an IncomeModel that decides the
	 * balance row, and key "11405" holds a SalerGold that decides the gold row. A missing key
	 * leaves that row as initView set it, except that a missing "11405" hides the gold row.
	 */
	private void checkCanUseBalance() {
		mDialog.setMessage("\u6b63\u5728\u52a0\u8f7d...");
		mDialog.show();
		mIncomeApi.getMyIncome1(true, new ApiListener<HashMap<String,Object>>() {

			@Override
			public void onResponse(ApiResponse<HashMap<String, Object>> response) {
				mDialog.dismiss();
				if(response.hasError()) {
					activePrice = 0;
				} else {
					HashMap<String,Object> mIncomes = response.get();
					if (mIncomes != null) {
						if(mIncomes.containsKey("6600")) {
							IncomeModel incomeModel = (IncomeModel) mIncomes.get("6600");
							if(incomeModel != null) {
								if (incomeModel.canBalance()) {
									if(!StringUtil.isEmpty(incomeModel.getActiveMoney())) {
										activePrice = Double.parseDouble(incomeModel.getActiveMoney());
										// A negative difference means the balance is short.
										// Example: balance 80 and price 100 give -20, so
										// canUseBalance stays false and the row shows the shortage
										// label without a checkbox.
										Double leftMoney = new Double(activePrice - mPrice);
										remainPrice = String.format("%.2f", leftMoney);

										String balanceText = String.format("%.2f", (float) mPrice);
										if(leftMoney >= 0) {
											canUseBalance = true;
											cb_balance.setVisibility(View.VISIBLE);
											showOriginBalance();
										} else {
											canUseBalance = false;
											cb_balance.setVisibility(View.VISIBLE);
											balancePrice.setText(StringUtil.formatColor("[\u00a5" + balanceText + "] (\u4e0d\u8db3\u4ee5\u652f\u4ed8)", new int[] { getResources().getColor(R.color.text_color_FF682F)}));

											cb_balance.setVisibility(View.GONE);
										}
									} else {
										activePrice = 0;
										String balanceText = String.format("%.2f", (float) mPrice);
										balancePrice.setText(StringUtil.formatColor("[\u00a5" + balanceText + "] (\u4e0d\u8db3\u4ee5\u652f\u4ed8)", new int[] { getResources().getColor(R.color.text_color_FF682F)}));

										cb_balance.setVisibility(View.GONE);
									}
									
								} else {
									balance_layout.setVisibility(View.GONE);
								}
							} else {
								balance_layout.setVisibility(View.GONE);
							}
						}
						// Callers that pass NO_SHOW_GOLD never see the gold row, whatever the
						// server returns.
						if(isNotShowGold) {
							split.setVisibility(View.GONE);
							goldLayout.setVisibility(View.GONE);
						} else {
							if(mIncomes.containsKey("11405")) {
								SalerGold dip = (SalerGold) mIncomes.get("11405");
								if(dip != null) {
									split.setVisibility(View.VISIBLE);
									mRate = dip.getMoneyRate();
									// getActiveGold must be an integer string; Integer.parseInt
									// throws NumberFormatException on anything else, such as a
									// decimal.
									goldMoney = Integer.parseInt(dip.getActiveGold());
									needGoldMoney = (int) Math.round(mPrice * mRate);
									goldLayout.setVisibility(View.VISIBLE);
									// Example: needGoldMoney 999 against goldMoney 500 disables
									// the row and hides its checkbox. With 1000 coins the row
									// becomes selectable.
									if(needGoldMoney>goldMoney) {
										canUseGold = false;
										cb_gold.setVisibility(View.GONE);
										goldLayout.setEnabled(false);
										goldPrice.setText(StringUtil.formatColor("\u514d\u8d39\u5151\u6362["+needGoldMoney+"\u91d1\u5e01] [(\u4e0d\u8db3\u62b5\u6263)]", new int[] { getResources().getColor(R.color.text_color_FF682F), getResources().getColor(R.color.text_color_999999)}));
									} else {
										canUseGold = true;
										cb_gold.setVisibility(View.VISIBLE);
										goldLayout.setEnabled(true);
										goldPrice.setText(StringUtil.formatColor("\u514d\u8d39\u5151\u6362["+needGoldMoney+"\u91d1\u5e01](\u5269\u4f59["+goldMoney+"])", new int[] { getResources().getColor(R.color.text_color_FF682F)}));
									}
								} else {
									split.setVisibility(View.GONE);
									goldLayout.setVisibility(View.GONE);
								}
							} else {
								split.setVisibility(View.GONE);
								goldLayout.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Cancels the pending requests of both APIs and releases the check-code dialog. BUYER_TYPE is
	 * reset only when this screen set it, that is when payItem is 1. The three receivers
	 * registered in onCreate are unregistered here.
	 */
	@Override
	protected void onDestroy() {
		if(mServerApi != null) {
			mServerApi.cancelAll();
		}
		if(mIncomeApi != null) {
			mIncomeApi.cancelAll();
		}
		if(mYeepayCheckCodeDialog != null) {
			mYeepayCheckCodeDialog.destory();
		}
		if(payItem == 1) {
			BUYER_TYPE = 0;
		}
		unRegisterBroadCast();
		super.onDestroy();
	}

	/**
	 * PRICE must be a numeric string: Double.parseDouble throws on null or on text that is not a
	 * number, in both branches. The offline branch reads no description, time or URL.
	 */
	private void getExtras() {
		Intent intent = getIntent();
		isFromOffline = intent.getBooleanExtra(IS_FROM_OFFLINE, false);
		isNotShowGold = intent.getBooleanExtra(NO_SHOW_GOLD, false);
		payServiceType = intent.getIntExtra(PAY_SERVICE_TYPE, 0);
		
		if(getIntent().hasExtra(FROM_PAGE)) {
			mFromPage = getIntent().getIntExtra(FROM_PAGE, 0);
		}
		intent = getIntent();
		isSaas = intent.getBooleanExtra(PARAM_IS_SAAS, false);
		// payItem is read only when the extra exists, so plain, deposit and offline intents keep 0
		// and requestCmd returns "11002" for them.
		if(intent.hasExtra(PARAM_PAY_ITEM)) {
			payItem = intent.getIntExtra(PARAM_PAY_ITEM, 0);
			if (payItem == 1) {
				BUYER_TYPE = 1;
			}
		}
		if (!isFromOffline) {
			String detailText = getIntent().getStringExtra(DESCRIPTION_CODE);
			description.setText(detailText);
			depositView.setText(detailText);
			String timeText = getIntent().getStringExtra(TIME_CODE);
			this.time.setText(timeText);
			moneyText = getIntent().getStringExtra(MONEY_CODE);
			total.setText(moneyText);
			String detailUrl = getIntent().getStringExtra(URL_CODE);
			
			orderID = getIntent().getStringExtra(ORDER_ID_CODE);
			goodsID = getIntent().getStringExtra(GOODS_ID_CODE);
			String original = getIntent().getStringExtra(PRICE_CODE);
			mPrice = Double.parseDouble(original);
			bidPrice = getIntent().getStringExtra(BID_PRICE_CODE);

			// The NO_SHOW_GOLD layout hides the time rows and the level image, shows the
			// description in the deposit view, moves the total to the right edge with a 16dp
			// margin, relabels the two rows, and replaces the top bar's left view with a text
			// button that finishes the screen.
			if(isNotShowGold) {
				findViewById(R.id.tv_time).setVisibility(View.GONE);
				findViewById(R.id.time).setVisibility(View.GONE);
				findViewById(R.id.split_line1).setVisibility(View.GONE);
				description.setVisibility(View.GONE);
				
				levelImage.setVisibility(View.GONE);
				depositView.setVisibility(View.VISIBLE);
				int d16p = DeviceUtil.dipToPx(this, 16.0F);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) total.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				layoutParams.setMargins(0, 0, d16p, 0);
				total.setLayoutParams(layoutParams);
				
				((TextView)findViewById(R.id.tv_package)).setText("\u4e8b\u9879");
				TextView tv_total = (TextView) findViewById(R.id.tv_total);
				tv_total.setText("\u91d1\u989d");
				tv_total.setTextColor(getResources().getColor(R.color.text_color_333333));
				
				TextView tv = new TextView(this);
				tv.setTextColor(getResources().getColor(R.color.text_color_4A90E2));
				tv.setText("\u5173\u95ed");
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(6, 6, 6, 6);
				tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				topbar.setLeftView(tv);
			} else {

				// In the normal layout the URL extra is loaded into the level image and the
				// deposit view is hidden.
				ImageUtils.loadImageWithPicasso(this, levelImage, detailUrl);
				depositView.setVisibility(View.GONE);
				description.setVisibility(View.VISIBLE);
				levelImage.setVisibility(View.VISIBLE);
			}
		} else {
			// Offline orders hide the increment block and show only the money text in the
			// commission view.
			offLayout.setVisibility(View.VISIBLE);
			incrementLayout.setVisibility(View.GONE);
			moneyText = getIntent().getStringExtra(MONEY_CODE);
			commissionPrice.setText(moneyText);
			String original = getIntent().getStringExtra(PRICE_CODE);
			mPrice = Double.parseDouble(original);
			bidPrice = getIntent().getStringExtra(BID_PRICE_CODE);
			orderID = getIntent().getStringExtra(ORDER_ID_CODE);
			goodsID = getIntent().getStringExtra(GOODS_ID_CODE);
		}
	}
	
	/**
	 * The same price string is used for both PRICE and BID_PRICE. No NO_SHOW_GOLD flag is set, so
	 * the gold row can appear for offline orders.
	 */
	public static Intent getOffLineIntent(Context context, String goodsid,String money,String price,String order_id) {
		Intent intent = new Intent(context, IncrementPayActivity.class);
		intent.putExtra(IS_FROM_OFFLINE, true);
		intent.putExtra(MONEY_CODE, money);
		intent.putExtra(GOODS_ID_CODE, goodsid);
		intent.putExtra(PRICE_CODE, price);
		intent.putExtra(BID_PRICE_CODE, price);
		intent.putExtra(ORDER_ID_CODE, order_id);
		return intent;
	}

	/**
	 * Delegates with fromPage 0, so PaySuccessReceiver never closes a screen opened this way.
	 */
	public static Intent getIntent(Context context, String description, String time, String money, String goodsID, String url, String price, String orderPrice) {
		return getIntent(context,description,time,money,goodsID,url,price,orderPrice,0);
	}
	
	/**
	 * fromPage 2 is the only value PaySuccessReceiver acts on: after a balance payment succeeds,
	 * the screen closes itself.
	 */
	public static Intent getIntent(Context context, String description, String time, String money, String goodsID, String url, String price, String orderPrice,int fromPage) {
		Intent intent = new Intent(context, IncrementPayActivity.class);
		intent.putExtra(DESCRIPTION_CODE, description);
		intent.putExtra(TIME_CODE, time);
		intent.putExtra(MONEY_CODE, money);
		intent.putExtra(GOODS_ID_CODE, goodsID);
		intent.putExtra(URL_CODE, url);
		intent.putExtra(PRICE_CODE, price);
		intent.putExtra(BID_PRICE_CODE, orderPrice);
		intent.putExtra(FROM_PAGE, fromPage);
		return intent;
	}
	
	/**
	 * 缴纳保证金
	 * @param context
	 * @param description
	 * @param time
	 * @param money
	 * @param goodsID
	 * @param url
	 * @param price
	 * @param orderPrice
	 * @return
	 */
	public static Intent getDepositIntent(Context context, String description, String time, String money, String goodsID, String url, String price, String orderPrice) {
		Intent intent = new Intent(context, IncrementPayActivity.class);
		intent.putExtra(DESCRIPTION_CODE, description);
		intent.putExtra(TIME_CODE, time);
		intent.putExtra(MONEY_CODE, money);
		intent.putExtra(GOODS_ID_CODE, goodsID);
		intent.putExtra(URL_CODE, url);
		intent.putExtra(PRICE_CODE, price);
		intent.putExtra(BID_PRICE_CODE, orderPrice);
		intent.putExtra(NO_SHOW_GOLD, true);
		// The open-store service type makes loadData hide the balance row, so this deposit can be
		// paid only through the WeChat, Alipay or check-code options.
		intent.putExtra(PAY_SERVICE_TYPE, PAY_SERVICE_TYPE_OPEN_STORE);
		return intent;
	}
	
	/**
	 * 缴纳诚信保证金
	 * @param context
	 * @param description
	 * @param money
	 * @param goodsID
	 * @param price
	 * @param orderPrice
	 * @return
	 */
	public static Intent getIntegrityAssureIntent(Context context, String description,String money, String goodsID,String price, String orderPrice) {
		Intent intent = new Intent(context, IncrementPayActivity.class);
		intent.putExtra(DESCRIPTION_CODE, description);
		intent.putExtra(TIME_CODE, "");
		intent.putExtra(MONEY_CODE, money);
		intent.putExtra(GOODS_ID_CODE, goodsID);
		intent.putExtra(URL_CODE, "");
		intent.putExtra(PRICE_CODE, price);
		intent.putExtra(BID_PRICE_CODE, orderPrice);
		// No service type is set, unlike getDepositIntent, so the balance row is still offered
		// when the income response allows it.
		intent.putExtra(NO_SHOW_GOLD, true);
		return intent;
	}

	/**
	 * Marks the order offline and uses money as MONEY, PRICE and BID_PRICE. The fourth string is
	 * stored under ORDER_ID_CODE, which payWithBalance sends for offline orders.
	 */
	public static Intent getIntent(Context context, String description, String money, String goodsID, String orderPrice) {
		Intent intent = new Intent(context, IncrementPayActivity.class);
		intent.putExtra(DESCRIPTION_CODE, description);
		intent.putExtra(TIME_CODE, "");
		intent.putExtra(MONEY_CODE, money);
		intent.putExtra(GOODS_ID_CODE, goodsID);
		intent.putExtra(URL_CODE, "");
		intent.putExtra(PRICE_CODE, money);
		intent.putExtra(BID_PRICE_CODE, money);
		intent.putExtra(IS_FROM_OFFLINE, true);
		intent.putExtra(NO_SHOW_GOLD, true);
		intent.putExtra(ORDER_ID_CODE, orderPrice);
		return intent;
	}
	
	/**
	 * payItem 1 selects command "11007" and makes getExtras set BUYER_TYPE to 1. isSaas makes
	 * payWithBalance send orderID.
	 */
	public static Intent getIntentBySaasPay(Context context, String description, String money,String goodsId, String orderId) {
		Intent intent = new Intent(context, IncrementPayActivity.class);
		intent.putExtra(PARAM_PAY_ITEM, 1);
		intent.putExtra(PARAM_IS_SAAS, true);
		intent.putExtra(DESCRIPTION_CODE, description);
		intent.putExtra(TIME_CODE, "");
		intent.putExtra(MONEY_CODE, money);
		intent.putExtra(GOODS_ID_CODE, goodsId);
		intent.putExtra(URL_CODE, "");
		intent.putExtra(PRICE_CODE, money);
		intent.putExtra(BID_PRICE_CODE, money);
		
		intent.putExtra(IS_FROM_OFFLINE, false);
		intent.putExtra(NO_SHOW_GOLD, true);
		intent.putExtra(ORDER_ID_CODE, orderId);
		return intent;
	}
	
	/**
	 * payItem 3 selects command "11012", and loadData hides the balance row for it.
	 */
	public static Intent getIntentByResourcePay(Context context, String description, String money,String goodsId, String orderId) {
		Intent intent = new Intent(context, IncrementPayActivity.class);
		intent.putExtra(PARAM_PAY_ITEM, 3);
		intent.putExtra(DESCRIPTION_CODE, description);
		intent.putExtra(TIME_CODE, "");
		intent.putExtra(MONEY_CODE, money);
		intent.putExtra(GOODS_ID_CODE, goodsId);
		intent.putExtra(URL_CODE, "");
		intent.putExtra(PRICE_CODE, money);
		intent.putExtra(BID_PRICE_CODE, money);
		
		intent.putExtra(IS_FROM_OFFLINE, false);
		intent.putExtra(NO_SHOW_GOLD, true);
		intent.putExtra(ORDER_ID_CODE, orderId);
		return intent;
	}
	
	/**
	 * payItem 2 selects command "11011", and the balance row is hidden as it is for payItem 3.
	 */
	public static Intent getIntentByFactoryPay(Context context, String description, String money,String goodsId, String orderId) {
		Intent intent = new Intent(context, IncrementPayActivity.class);
		intent.putExtra(PARAM_PAY_ITEM, 2);
		intent.putExtra(DESCRIPTION_CODE, description);
		intent.putExtra(TIME_CODE, "");
		intent.putExtra(MONEY_CODE, money);
		intent.putExtra(GOODS_ID_CODE, goodsId);
		intent.putExtra(URL_CODE, "");
		intent.putExtra(PRICE_CODE, money);
		intent.putExtra(BID_PRICE_CODE, money);
		
		intent.putExtra(IS_FROM_OFFLINE, false);
		intent.putExtra(NO_SHOW_GOLD, true);
		intent.putExtra(ORDER_ID_CODE, orderId);
		return intent;
	}
	
	/**
	 * Same SaaS settings as the shorter overload, but it also passes time, URL, a separate price
	 * and bid price, and sets fromPage 0.
	 */
	public static Intent getIntentBySaasPay(Context context, String description, String time, String money, String goodsID, String url, String price, String orderPrice,String orderId) {
		Intent intent = new Intent(context, IncrementPayActivity.class);
		intent.putExtra(PARAM_IS_SAAS, true);
		intent.putExtra(PARAM_PAY_ITEM, 1);
		intent.putExtra(DESCRIPTION_CODE, description);
		intent.putExtra(TIME_CODE, time);
		intent.putExtra(MONEY_CODE, money);
		intent.putExtra(GOODS_ID_CODE, goodsID);
		intent.putExtra(URL_CODE, url);
		intent.putExtra(PRICE_CODE, price);
		intent.putExtra(BID_PRICE_CODE, orderPrice);
		intent.putExtra(ORDER_ID_CODE, orderId);
		intent.putExtra(NO_SHOW_GOLD, true);
		intent.putExtra(FROM_PAGE, 0);
		
		return intent;
	}

	/**
	 * Sets no payItem and no offline flag, so the default command "11002" is used and gold stays
	 * hidden.
	 */
	public static Intent getFashionBuyerIntent(Context context, String description, String money, String goodsID, String price, String orderPrice) {
		Intent intent = new Intent(context, IncrementPayActivity.class);
		intent.putExtra(DESCRIPTION_CODE, description);
		intent.putExtra(TIME_CODE, "");
		intent.putExtra(MONEY_CODE, money);
		intent.putExtra(GOODS_ID_CODE, goodsID);
		intent.putExtra(URL_CODE, "");
		intent.putExtra(PRICE_CODE, price);
		intent.putExtra(BID_PRICE_CODE, orderPrice);
		intent.putExtra(NO_SHOW_GOLD, true);
		return intent;
	}
	/**
	 * The labels set here are placeholders that checkCanUseBalance overwrites. The progress dialog
	 * created here cannot be cancelled by the user and stays up until loadData or the balance
	 * callback dismisses it.
	 */
	private void initView() {
		split = findViewById(R.id.split);
		
		depositView = (TextView) findViewById(R.id.deposit);
		description = (TextView) findViewById(R.id.description);
		levelImage = (ImageView) findViewById(R.id.level_image);
		time = (TextView) findViewById(R.id.time);
		total = (TextView) findViewById(R.id.total);
		incrementLayout = (RelativeLayout) findViewById(R.id.increment_layout);
		offLayout = (RelativeLayout) findViewById(R.id.off_layout);
		commissionPrice = (TextView) findViewById(R.id.commission);
		wechat_layout = (RelativeLayout) findViewById(R.id.wechat_layout);
		wechat_layout.setOnClickListener(this);
		aliPay_layout = (RelativeLayout) findViewById(R.id.aliPay_layout);
		aliPay_layout.setOnClickListener(this);
		tenPay_layout = (RelativeLayout) findViewById(R.id.tenpay_layout);
		tenPay_layout.setOnClickListener(this);
		balance_layout = (RelativeLayout) findViewById(R.id.balance_layout);
		balance_layout.setOnClickListener(this);
		cb_wechat = (CheckBox) findViewById(R.id.cb_wechat);
		cb_wechat.setOnClickListener(this);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_alipay.setOnClickListener(this);
		cb_tenpay = (CheckBox) findViewById(R.id.cb_tenpay);
		cb_tenpay.setOnClickListener(this);
		cb_balance = (CheckBox) findViewById(R.id.cb_balance);
		cb_balance.setOnClickListener(this);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		balancePrice = (TextView) findViewById(R.id.balance_price);
		balancePrice.setText(StringUtil.formatColor("\u4f59\u989d\u652f\u4ed8[\u00a50.00](\u5269\u4f59[\u00a50.00]", new int[] { getResources().getColor(R.color.text_color_FF682F)}));
		goldLayout = (RelativeLayout) findViewById(R.id.gold_layout);
		goldLayout.setOnClickListener(this);
		goldPrice = (TextView) findViewById(R.id.txt_gold);
		goldPrice.setText(StringUtil.formatColor("\u514d\u8d39\u5151\u6362[0.00]\u91d1\u5e01(\u5269\u4f59[0.00])", new int[] { getResources().getColor(R.color.text_color_FF682F)}));
		goldDescription = (TextView) findViewById(R.id.txt_gold);
		cb_gold = (CheckBox) findViewById(R.id.cb_gold);
		cb_gold.setOnClickListener(this);
		mDialog = ExProgressDialog.show(this, null,
				getResources().getString(R.string.general_wait));
		mDialog.setCancelable(false);
		mDialog.setMessage("\u6b63\u5728\u652f\u4ed8\uff0c\u8bf7\u7a0d\u5019...");
	}

	/**
	 * The top bar's back action simply finishes the screen.
	 */
	private void initTopBar() {
		topbar = Topbar.createTopbar(this,"\u652f\u4ed8");
		topbar.setOnLeftClickListener(new Topbar.onLeftClickListener() {
			@Override
			public void onClick() {
				IncrementPayActivity.this.finish();
			}
		});
	}

	/**
	 * Lets other screens close this one by calling closeAcitivity. The action is checked again
	 * because the receiver may be handed any intent.
	 */
	BroadcastReceiver closeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			if (intent != null) {
				String action = intent.getAction();
				if (!TextUtils.isEmpty(action)
						&& action.equals(CLOSE_FILLTER)) {
					finish();
				}
			}
		}
	};

	/**
	 * Lets other screens dismiss the progress dialog by calling closeDialog, for example after
	 * they finish a step of the payment.
	 */
	BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			if (intent != null) {
				String action = intent.getAction();
				if (!TextUtils.isEmpty(action) && action.equals(CLOSE_DIALOG)) {
					if(mDialog != null) {
						mDialog.dismiss();
					}
				}
			}
		}
	};

	/**
	 * Sends an implicit broadcast with only the action set. Any open instance of this screen that
	 * registered closeReceiver will finish.
	 */
	public static void closeAcitivity(Context context) {
		Intent intent = new Intent(CLOSE_FILLTER);
		context.sendBroadcast(intent);
	}

	public static void closeDialog(Context context) {
		Intent intent = new Intent(CLOSE_DIALOG);
		context.sendBroadcast(intent);
	}

	/**
	 * Also listens for the "com.pipi.action.pay.success" broadcast, which PaySuccessReceiver uses
	 * to close the screen after a balance payment.
	 */
	private void registerBroadCast() {
		IntentFilter intentFilter = new IntentFilter(CLOSE_FILLTER);
		registerReceiver(closeReceiver,intentFilter);
		
		IntentFilter dialogFilter = new IntentFilter(CLOSE_DIALOG);
		registerReceiver(closeDialogReceiver,dialogFilter);
		
		//注册支付成功的广播
		mPaySuccessReceiver = new PaySuccessReceiver();
		IntentFilter mPayfilter = new IntentFilter();
		mPayfilter.addAction("com.pipi.action.pay.success");
		registerReceiver(mPaySuccessReceiver, mPayfilter);
		
	}
	
	/**
	 * Each receiver is assigned before registerBroadCast runs, so every one registered in onCreate
	 * is unregistered here.
	 */
	private void unRegisterBroadCast() {
		if(closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}
		if(closeDialogReceiver != null) {
			unregisterReceiver(closeDialogReceiver);
		}
		//取消注册支付成功的广播
		if(mPaySuccessReceiver != null) {
			unregisterReceiver(mPaySuccessReceiver);
		}
	}

	/**
	 * Each option case first restores the other rows' labels, then checks only its own box and
	 * sets pay_type to match. Only the WeChat and Alipay choices are saved for the next launch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wechat_layout:
		case R.id.cb_wechat:
			if(canUseGold) {
				showOriginGold();
			}
			if(canUseBalance) {
				showOriginBalance();
			}
			cb_alipay.setChecked(false);
			cb_tenpay.setChecked(false);
			cb_wechat.setChecked(true);
			cb_balance.setChecked(false);
			cb_gold.setChecked(false);
			pay_type = WECHAT_PAY;
			
			SharedPreferencesHelper spHelper = new SharedPreferencesHelper(this,"cache_file_name");
			spHelper.saveString("ppPayType", "wechat"); 
			
			break;
		case R.id.aliPay_layout:
		case R.id.cb_alipay:
			if(canUseGold) {
				showOriginGold();
			}
			if(canUseBalance) {
				showOriginBalance();
			}
			cb_alipay.setChecked(true);
			cb_wechat.setChecked(false);
			cb_tenpay.setChecked(false);
			cb_balance.setChecked(false);
			cb_gold.setChecked(false);
			pay_type = ALI_PAY;
			
			spHelper = new SharedPreferencesHelper(this,
					"cache_file_name");
			spHelper.saveString("ppPayType", "alipay");
			
			break;
		case R.id.tenpay_layout:
		case R.id.cb_tenpay:
			if(canUseGold) {
				showOriginGold();
			}
			if(canUseBalance) {
				showOriginBalance();
			}
			cb_alipay.setChecked(false);
			cb_wechat.setChecked(false);
			cb_tenpay.setChecked(true);
			cb_balance.setChecked(false);
			cb_gold.setChecked(false);
			pay_type = TEN_PAY;
			break;
		case R.id.balance_layout:
		case R.id.cb_balance:
			// An unaffordable balance unchecks the box and returns early. The returns bypass the
			// click tracking at the end of the method, so they call it themselves.
			if(mPrice>activePrice) {
				cb_balance.setChecked(false);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if(canUseBalance) {
				String balanceText = String.format("%.2f", mPrice);
				balancePrice.setText(StringUtil.formatColor("["+"\u00a5"+balanceText+"]"+" (\u5269\u4f59["+"\u00a5"+remainPrice+"])", new int[] { getResources().getColor(R.color.text_color_FF682F)}));// [¥100.00] (剩余[¥541245.00]
			}
			if(canUseGold) {
				showOriginGold();
			}
			cb_alipay.setChecked(false);
			cb_tenpay.setChecked(false);
			cb_wechat.setChecked(false);
			cb_balance.setChecked(true);
			cb_gold.setChecked(false);
			pay_type = BALANCE_PAY;
			break;
		case R.id.gold_layout:
		case R.id.cb_gold:
			// When gold cannot cover the price, the previous choice stays selected; only the
			// balance label is reset.
			if(canUseGold) {
				// Example: 300 coins needed from 1000 shows 300 and a remainder of 700.
				String goldText = "" + needGoldMoney;
				goldPrice.setText(StringUtil.formatColor("\u514d\u8d39\u5151\u6362["+goldText+"\u91d1\u5e01](\u5269\u4f59["+(goldMoney- needGoldMoney)+"])", new int[] { getResources().getColor(R.color.text_color_FF682F)}));
				cb_alipay.setChecked(false);
				cb_wechat.setChecked(false);
				cb_tenpay.setChecked(false);
				cb_balance.setChecked(false);
				cb_gold.setChecked(true);
				pay_type = GOLD_PAY;
			}
			if(canUseBalance) {
				showOriginBalance();
			}
			break;
		case R.id.btn_pay:
			// Falls back to reading the checkboxes in case pay_type was never set by a click or
			// the saved preference.
			if (pay_type==0) {
				if(cb_alipay.isChecked()) {
					pay_type = ALI_PAY;
				} else if(cb_wechat.isChecked()){
					pay_type = WECHAT_PAY;
				} else if(cb_tenpay.isChecked()) {
					pay_type = TEN_PAY;
				} else if(cb_balance.isChecked()) {
					pay_type = BALANCE_PAY;
				} else if (cb_gold.isChecked()){
					pay_type = GOLD_PAY;
				}
			}
			if(pay_type==0) {
				PPToast.show("\u8bf7\u9009\u62e9\u4e00\u79cd\u652f\u4ed8\u65b9\u5f0f");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			beginPay();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Shows the price together with the full balance, not the remainder. Example: price 100 and
	 * balance 150 show 100.00 and 150.00, while choosing balance shows the remainder 50.00
	 * instead.
	 */
	private void showOriginBalance() {
		String balanceText = String.format("%.2f", activePrice);
		String priceText = String.format("%.2f", mPrice);
		balancePrice.setText(StringUtil.formatColor("["+"\u00a5"+priceText+"] (\u5269\u4f59["+"\u00a5"+balanceText+"])", new int[] { getResources().getColor(R.color.text_color_FF682F)}));// [¥100.00] (剩余[¥541245.00]
	}

	/**
	 * Shows the coins needed and the full coin count, undoing the remainder shown while gold was
	 * selected.
	 */
	private void showOriginGold() {
		goldPrice.setText(StringUtil.formatColor("\u514d\u8d39\u5151\u6362["+needGoldMoney+"\u91d1\u5e01](\u5269\u4f59["+goldMoney+"])", new int[] { getResources().getColor(R.color.text_color_FF682F)}));
	}

	/**
	 * Routes the click to the chosen method. WeChat is first checked to be installed and recent
	 * enough, and balance is checked again against the price before any request is sent.
	 */
	private void beginPay() {

		switch (pay_type) {
		case WECHAT_PAY:
			
			WeiXinPayApi wxApi = new WeiXinPayApi(this);
			if (!wxApi.checkCanPay()) {
				PPToast.show("\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e\u6216\u672a\u5b89\u88c5");
			} else {
				payWithWeChat(wxApi);
				mDialog.show();
			}
			break;
		case ALI_PAY:
			payWithAlipay();
			break;
		case TEN_PAY:
			showYeepayCheckCodeDialog(bidPrice);
			break;
		case BALANCE_PAY: {
			if(mPrice>activePrice) {
				PPToast.show("\u60a8\u7684\u8d26\u6237\u4e0a\u4f59\u989d\u4e0d\u8db3");
			} else {
				payWithBalance();
			}
		}
			break;
		case GOLD_PAY:
			payWithGold();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The dialog is built once and reused on later clicks. Its "get code" action requests an SMS
	 * code, and its commit action pays with the code that was entered.
	 */
	private void showYeepayCheckCodeDialog(final String money) {
		if(mYeepayCheckCodeDialog == null) {
			mYeepayCheckCodeDialog = new YeepayCheckCodeDialog(this);
			mYeepayCheckCodeDialog.setCommitStatusListener(new YeepayCheckCodeDialog.CommitStatusListener() {
				
				@Override
				public void onGetVoiceMessage() {
				}
				
				@Override
				public void onCommit(String code) {
					payWithTenpay(code);
				}

				@Override
				public void getCheckCode() {
					getYiBaoCheckCode();
				}
			});
		}
		mYeepayCheckCodeDialog.show();
	}
	
	/**
	 * Only a successful response updates the dialog text, to a sent or failed message. A response
	 * with an error leaves the dialog unchanged.
	 */
	private void getYiBaoCheckCode() {
		payServerApi.getYiBaoPayCheckCode(PayServerApi.PAYMENT_TYPE.YIBAO, new ApiListener<Boolean>() {

			@Override
			public void onResponse(ApiResponse<Boolean> response) {
				if(!response.hasError()) {
					Boolean result = response.get();
					if(result != null && result) {
						mYeepayCheckCodeDialog.updateMessageContent("\u5df2\u53d1\u9001\u4e86\u77ed\u4fe1\u9a8c\u8bc1\u7801\uff0c\u8bf7\u67e5\u6536");
					} else {
						mYeepayCheckCodeDialog.updateMessageContent("\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The pay button stays disabled until the callback runs, which stops a second request while
	 * one is pending. An empty order ID in the response is treated as a failed payment.
	 */
	private void payWithGold() {
		mDialog.setMessage("\u6b63\u5728\u652f\u4ed8...");
		mDialog.show();
		btn_pay.setEnabled(false);
		
 		mServerApi.getPayInfo(requestCmd(), goodsID,PayServerApi.PAYMENT_TYPE.GOLDPAY, bidPrice, orderID, null, new ApiListener<PayModel>() {

			@Override
			public void onResponse(ApiResponse<PayModel> response) {
				mDialog.dismiss();
				btn_pay.setEnabled(true);
				if (!response.hasError()) {
					PayModel payModel = response.get();
					if (payModel != null) {
						try {
							total_fee = Double.parseDouble(payModel.getTotal_fee());
						}catch(Exception e) {
							total_fee = 0D;
						}
						if(StringUtil.isEmpty(payModel.getOrderID())) {
							finish();
							Intent intent = PayResultActivity.getIntent(IncrementPayActivity.this, false, "\u4f60\u5728\u652f\u4ed8\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u95ee\u9898", isFromOffline ? 4 : 1);
							startActivity(intent);
						} else {

							// Tells the gold screens the new coin count before this screen
							// finishes.
							sendNotification();
							
							finish();
							
							//金币支付成功插入缴纳保证金逻辑
							if(GiveDepositActivity.isGiveDeposit) {
								GiveDepositActivity.isGiveDeposit = false;
								PPToast.show("\u7f34\u7eb3\u4fdd\u8bc1\u91d1\u6210\u529f\uff0c\u8bf7\u7b49\u5f85\u5f00\u5e97\u5ba1\u6838");
								Intent intent2 = MainActivity.getIntentByType(IncrementPayActivity.this, MainActivity.FRAGMENT_MINE);
								if (AccountManager.getInstance() != null) {
									AccountManager.getInstance().setCurrentUserState(1);
									//开店成功
									AccountManager.getInstance().setOpenStore(true);
								}
								intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent2);
								finish();
							} else {
								Intent intent = PayResultActivity.getIntent(IncrementPayActivity.this, true, "\u4f60\u5df2\u6210\u529f\u652f\u4ed8"+needGoldMoney+"\u91d1\u5e01", isFromOffline ? 4 : 1);
								startActivity(intent);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * The remaining count is computed locally from the values loaded at start, not from the
	 * server. Example: 1000 - 300 sends "700" on both broadcasts.
	 */
	private void sendNotification() {
		String goldMoney1 = (goldMoney - needGoldMoney) + "";
		Intent intent = new Intent("com.galvito.pilaipiwang.ui.activity.goldcoin.GoldMarketingActivity.refreshBroadCast");
		intent.putExtra("gold_string",goldMoney1);
		sendBroadcast(intent);
		
		Intent intent1 = new Intent("com.galvito.pilaipiwang.ui.fragment.SellerFragment.refreshgold");
		intent1.putExtra("gold_string", goldMoney1);
		sendBroadcast(intent1);
	}

	/**
	 * Maps payItem to the server command: 1 gives "11007", 2 gives "11011", 3 gives "11012", and
	 * anything else, including 0, gives "11002".
	 */
	private String requestCmd() {
		if(payItem == 1) {
			return "11007";
		} else if(payItem == 2) {
			return "11011";
		} else if(payItem == 3) {
			return "11012";
		}
		return "11002";
	}

	/**
	 * 功能描述：微信支付
	 * @param wxApi
	 * @return void
	 */
	private void payWithWeChat(final WeiXinPayApi wxApi) {
		if (isFromOffline) {
			if(mAccountManager!=null) {
				mAccountManager.setCurrentPayType(3);
			}
		}
		mDialog.setMessage("\u6b63\u5728\u652f\u4ed8...");
		mDialog.show();
		btn_pay.setEnabled(false);
		mServerApi.getPayInfo(requestCmd(), goodsID, PayServerApi.PAYMENT_TYPE.WECHAT, bidPrice, orderID, null, new ApiListener<PayModel>() {
			@Override
			public void onResponse(ApiResponse<PayModel> response) {
				mDialog.dismiss();
				btn_pay.setEnabled(true);
				if (!response.hasError()) {
					PayModel payModel = response.get();
					if (payModel != null) {
						test_url = payModel.getTest_url();
						// Copies the server-signed fields one by one into the request object that
						// WeiXinPayApi.beginPay consumes.
						WeiXinPay weixin = new WeiXinPay();
						weixin.setAppid(payModel.getAppid());
						weixin.setPartnerid(payModel.getPartnerid());
						weixin.setPrepayid(payModel.getPrepayid());
						weixin.setNoncestr(payModel.getNoncestr());
						weixin.setTimestamp(payModel.getTimestamp());
						weixin.setM_package(payModel.getPackage());
						weixin.setSign(payModel.getSign());

						wxApi.beginPay(weixin);
						if(mAccountManager!=null) {
							mAccountManager.setCurrentPayType(isFromOffline ? 3 : 1);
						}
					}
				}
			}

			
		});
	}

	/**
	 * Fetches a signed order string from the server and hands it to payWithAlipay2. test_url is
	 * saved first so the handler can notify the server after a success.
	 */
	private void payWithAlipay() {
		mDialog.setMessage("\u6b63\u5728\u652f\u4ed8...");
		mDialog.show();
		btn_pay.setEnabled(false);
		mServerApi.getPayInfo(requestCmd(),
				goodsID, PayServerApi.PAYMENT_TYPE.ALIPAY, bidPrice, orderID, null,
				new ApiListener<PayModel>() {

					@Override
					public void onResponse(ApiResponse<PayModel> response) {
						mDialog.dismiss();
						btn_pay.setEnabled(true);

						if (!response.hasError()) {
							final PayModel payModel = response.get();
							if (payModel != null) {
								try {
									total_fee = Double.parseDouble(payModel.getTotal_fee());
								}catch(Exception e) {
									total_fee = 0D;
								}
								test_url = payModel.getTest_url();
								payWithAlipay2(payModel.getOrder_string());
							}
						}
					}
				});
	}

	/**
	 * PayTask.pay blocks until the user finishes, so it runs on a new thread, and the result is
	 * posted to mAlipayHandler to be handled on the main thread.
	 */
	protected void payWithAlipay2(final String orderInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {

				PayTask alipay = new PayTask(IncrementPayActivity.this);
				String result = alipay.pay(orderInfo, true);

				Message msg = new Message();
				msg.obj = result;
				mAlipayHandler.sendMessage(msg);

			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
		
	/**
	 * Calling finish() first does not stop the activity starts that follow in this method; it only
	 * closes this screen once the call returns. Deposit payments go to the main screen, offline
	 * orders go to PayResultActivity in mode 4, and every other payment goes to
	 * NewPayResultActivity.
	 */
	private void payWithAlipay3() {
		//支付成功后跳转到新界面
		finish();
		//缴纳保证金支付成功
		if(GiveDepositActivity.isGiveDeposit) {
			GiveDepositActivity.isGiveDeposit = false;
			PPToast.show("\u7f34\u7eb3\u4fdd\u8bc1\u91d1\u6210\u529f\uff0c\u8bf7\u7b49\u5f85\u5f00\u5e97\u5ba1\u6838");
			Intent intent2 = MainActivity.getIntentByType(IncrementPayActivity.this, MainActivity.FRAGMENT_MINE);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (AccountManager.getInstance() != null) {
				AccountManager.getInstance().setCurrentUserState(1);
				//开店成功
				AccountManager.getInstance().setOpenStore(true);
			}
			startActivity(intent2);
			finish();
		} else if(isFromOffline) {
			Intent intent = PayResultActivity.getIntent(this, true, "", 4);
			startActivity(intent);
		} else {
			Intent intent;
				// 普通支付
				intent = NewPayResultActivity.getIntent(this, "KEY_PAY_INCREMENT");
				startActivity(intent);
				
		}
		
	}
	
	/**
	 * The check code entered in the dialog is sent with the request. On success the dialog closes
	 * and TenPayActivity opens with the payment URL. On an error or an empty model the dialog is
	 * reset so the user can try again.
	 */
	private void payWithTenpay(String checkCode) {
		mDialog.setMessage("\u6b63\u5728\u652f\u4ed8...");
		mDialog.show();
		btn_pay.setEnabled(false);
		mServerApi.getPayInfo(requestCmd(), goodsID, PayServerApi.PAYMENT_TYPE.YIBAO, bidPrice, orderID, checkCode, new ApiListener<PayModel>() {

			@Override
			public void onResponse(ApiResponse<PayModel> response) {
				mDialog.dismiss();
				btn_pay.setEnabled(true);
				if (!response.hasError()) {
					final PayModel payModel = response.get();
					if (payModel != null) {
						try {
							total_fee = Double.parseDouble(payModel
									.getTotal_fee());
						} catch (Exception e) {
							total_fee = 0.0;
						}
						mYeepayCheckCodeDialog.dismiss();
						String url = payModel.payUrl;
						Intent intent = TenPayActivity.getIntent(IncrementPayActivity.this, url, payModel.getTest_url());
						startActivity(intent);
					}else {
						mYeepayCheckCodeDialog.reset();
					}
				}else {
					mYeepayCheckCodeDialog.reset();
				}
			}

			
		});
	}
	
	/**
	 * Reports an Alipay failure to the server with fixed platform and pay fields. The response is
	 * ignored.
	 */
	private void sendErrorMsgToServer(String statuscode, String memo) {
		UserServerApi api = new UserServerApi(this);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("platform", "android");
		map.put("pay", "alipay");
		map.put("error_code", statuscode);
		map.put("error_msg", memo);

		api.uploadError(map, new ApiListener<String>() {

			@Override
			public void onResponse(ApiResponse<String> response) {
			}
		});
	}

	private void payWithBalance() {
		mDialog.setMessage("\u6b63\u5728\u652f\u4ed8...");
		mDialog.show();
		btn_pay.setEnabled(false);
		// The order ID is sent only for SaaS or offline orders; every other payment sends null and
		// relies on goodsID.
		String mOrderId = null;
		if(isSaas) {
			mOrderId = orderID;
		} else if(isFromOffline) {
			mOrderId = orderID;
		}
		mServerApi.getPayInfo(requestCmd(), goodsID, PayServerApi.PAYMENT_TYPE.BALANCE, bidPrice, mOrderId, null, new ApiListener<PayModel>() {

			@Override
			public void onResponse(ApiResponse<PayModel> response) {
				mDialog.dismiss();
				btn_pay.setEnabled(true);
				if (!response.hasError()) {
					PayModel payModel = response.get();
					if (payModel != null) {
						try {
							total_fee = Double.parseDouble(payModel
									.getTotal_fee());
						} catch (Exception e) {
							total_fee = 0.0;
						}
						if (StringUtil.isEmpty(payModel.getOrderID())) {
							PPToast.show("\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5...");
						} else {
							Intent intent;
							// Offline orders choose the command from BUYER_TYPE ("11007" when 1,
							// otherwise "11002") instead of requestCmd. Both paths pass the
							// server's order ID on to BalanceSecurityCodeActivity.
							if(isFromOffline) {
								String cmd = BUYER_TYPE==1 ? "11007" : "11002";
								intent = BalanceSecurityCodeActivity.getOFFLineIntent(IncrementPayActivity.this, goodsID, payModel.getOrderID(), moneyText, bidPrice, orderID,cmd);
							}else {
								intent = BalanceSecurityCodeActivity.getIntent(IncrementPayActivity.this, goodsID, payModel.getOrderID(), moneyText, bidPrice);
								intent.putExtra("cmd", requestCmd());
							}
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	/**
	 * Closes the screen only when the last chosen method was balance and the screen was opened
	 * with fromPage 2. Every other success broadcast is ignored here.
	 */
	private class PaySuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			if (intent != null) {
				String action = intent.getAction();
				if (!TextUtils.isEmpty(action)
						&& action.equals("com.pipi.action.pay.success")) {
					
					//余额支付成功关闭开店的确认支付界面
					if(pay_type == BALANCE_PAY && mFromPage == 2) {
						finish();
					}
				}
			}
		}
	}
}
