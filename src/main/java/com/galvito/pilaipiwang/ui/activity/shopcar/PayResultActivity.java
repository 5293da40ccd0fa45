/*
 * Shows the outcome of a payment, which arrives in intent extras, and sends the user onward.
 * onCreate builds the top bar, the two buttons and a recommendation footer. displayResult then
 * reads the extras and sets the icon and button1's label by success and pay type. For a successful
 * order it also fills the footer from cached recommendations. The pay_state and payType values set
 * there drive both the top bar's close action and button1's handler. Several exits close other
 * payment screens through their static closeAcitivity helpers and ask the sales order screen to
 * refresh.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.RecommendGoods;
import com.galvito.pilaipiwang.model.goods.RecommendModel;
import com.galvito.pilaipiwang.net.CacheManager;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.PurchasesOrderActivity;
import com.galvito.pilaipiwang.ui.activity.income.MyIncomeActivity;
import com.galvito.pilaipiwang.ui.activity.income.RechargeActivity;
import com.galvito.pilaipiwang.ui.activity.increment.IncrementPayActivity;
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SalesOrderActivity;
import com.galvito.pilaipiwang.ui.adapter.RecommendGoodsAdapter;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.widget.ShowAllGridView;
import com.sydato.app.biz.base.constants.Constants;
import com.sydato.app.bundle.account.AccountManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Random;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These are the values of pay_state. It starts at 0 and displayResult replaces it with one of
	 * them.
	 */
	private static final int PAY_SUCCESS = 1;
	private static final int PAY_FAIURE = -1;
	/**
	 * These are the values of the payType extra. A value not listed falls to the order branch in
	 * displayResult, but to no branch at all in onClick's button1 case.
	 */
	public static final int TYPE_ORDER = 0; // 订单类型
	public static final int TYPE_INCREMENT = 1; // 升级
	public static final int TYPE_RECHARGE = 2; // 充值
	public static final int TYPE_OFFLINE_ORDER = 4; // 线下提货返回

	/**
	 * Extra keys written by getIntent and getTenPayIntent and read back in displayResult.
	 */
	public static final String PARAM_MSG = "param_msg";
	public static final String PARAM_SUCCESS = "param_success";
    public static final String PARAM_IS_TENPAY = "is_tenpay";
	private TextView result_msg;
	private ImageView result_img;
	private TextView button1, button2;
	private String msg;
	private boolean isSuccess;
	private int pay_state = 0;
	private boolean isTenPay = false;
	private ExProgressDialog mDialog2;
	public static final String PARAM_PAY_TYPE = "payType";

	private int payType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_entry);
		// The dialog is shown and dismissed inside displayResult. Cancelling it finishes the whole
		// screen.
		mDialog2 = new ExProgressDialog(this);
		mDialog2.setMessage("加载中...");
		mDialog2.setCanceledOnTouchOutside(false);
		mDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}

		});
		// The order matters: displayResult writes to views found by initView and initFooter, so
		// both must run first.
		initTopBar();
		initView();
		initFooter();
		displayResult();
		// These checks read static fields set in other classes. The global flag is checked last,
		// so "Close" wins over "Return to live room" when both apply.
		if (IncrementPayActivity.BUYER_TYPE == 1) {
			if (button1 != null)
				button1.setVisibility(View.GONE);
		}
		if(LiveRoomWatchActivity.sIsLiveRoomPlaying)
		{
			button2.setText("返回直播间");
		}
		if(Constants.PAY_RESULT_BTN_SHOW_TEXT_TYPE == 1)
		{
			button2.setText("关闭");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting the global flag here means a later instance of this screen starts with the
		// default button2 label.
		Constants.PAY_RESULT_BTN_SHOW_TEXT_TYPE = 0;
	}

	private RelativeLayout footeTitle;
	private LinearLayout footer, footGrid;
	private ShowAllGridView mRecommendGrid;
	private RecommendGoodsAdapter mReAdapter;
	private ArrayList<RecommendGoods> mRecommendDatas = new ArrayList<RecommendGoods>();

	/**
	 * Fills mRecommendDatas by random draws, with replacement, from the goods cached under a fixed
	 * key. It shows the footer only if at least one item was drawn.
	 */
	private void loadRecommendDatas() {
		String key = "1004";

		// The data comes only from the local cache, so with no cached entry the footer stays
		// hidden.
		RecommendModel response = CacheManager.getInstance(getApplication()).getObject(key, RecommendModel.class);

		if (response != null) {
			ArrayList<RecommendGoods> goods = response.getGoods();
			if (goods != null && goods.size() > 0) {
				mRecommendDatas.clear();
				Random rand = new Random();
				// pick random cached goods until at most 12 are collected
				while (true) {
					RecommendGoods recommendGoods = null;
					if (goods.size() == 0)
						break;
					else if (goods.size() == 1)
						recommendGoods = goods.get(0);
					else {
						int temp = rand.nextInt(goods.size());
						recommendGoods = goods.get(temp);
					}

					// The target is worked out again on each pass as min(goods size, 12). With 20
					// cached goods the loop adds 12 draws, with 5 it adds 5, and with 1 it adds
					// that single item once. Draws can repeat, so the grid may show the same goods
					// more than once.
					int size = Math.min(goods.size(), 12);

					// The check runs after a draw but before the add, so the draw made on the
					// final pass is discarded.
					if (mRecommendDatas.size() == size) {
						break;
					}
					mRecommendDatas.add(recommendGoods);
				}
			}

		}
		// mRecommendDatas is the same list object that initFooter handed to the adapter.
		if (mRecommendDatas != null && mRecommendDatas.size() > 0) {
			mReAdapter.updateDatas(mRecommendDatas);
			mRecommendGrid.setFocusable(false);
			footer.setVisibility(View.VISIBLE);
			footer.findViewById(R.id.foot_title).setVisibility(View.VISIBLE);
			footer.findViewById(R.id.foot_grid_layout).setVisibility(View.VISIBLE);
		} else {
			footer.setVisibility(View.GONE);
			footer.findViewById(R.id.foot_title).setVisibility(View.GONE);
			footer.findViewById(R.id.foot_grid_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * The footer starts fully hidden, and only loadRecommendDatas makes it visible. This method
	 * must run before displayResult, which uses footer, footeTitle, footGrid and mReAdapter.
	 */
	private void initFooter() {
		footer = (LinearLayout) findViewById(R.id.recommend_layout);
		footeTitle = (RelativeLayout) findViewById(R.id.foot_title);
		footGrid = (LinearLayout) findViewById(R.id.foot_grid_layout);
		footeTitle.setVisibility(View.GONE);
		footGrid.setVisibility(View.GONE);
		footer.setVisibility(View.GONE);
		mRecommendGrid = (ShowAllGridView) (footer.findViewById(R.id.recommend_gird));
		mReAdapter = new RecommendGoodsAdapter(this, mRecommendDatas);
		mRecommendGrid.setAdapter(mReAdapter);
		mRecommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The position indexes mRecommendDatas directly, because the adapter was built on
				// this same list.
				RecommendGoods goods = mRecommendDatas.get(position);
				ARouter.getInstance().build("/goods/detail").withString("goodsId", goods.getGoodsdId()).navigation();
				SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
			}
		});
	}

	private void displayResult() {
		mDialog2.show();
		Intent i = getIntent();
		// Missing extras default to a failed payment, no tenpay flag and TYPE_ORDER.
		isSuccess = i.getBooleanExtra(PARAM_SUCCESS, false);
		isTenPay = i.getBooleanExtra(PARAM_IS_TENPAY, false);
		payType = i.getIntExtra(PARAM_PAY_TYPE, TYPE_ORDER);
		msg = i.getStringExtra(PARAM_MSG);
		// Any exception from parsing or setting the message is swallowed, leaving result_msg as
		// the layout defined it.
		try {
			result_msg.setText(Html.fromHtml(msg));
		} catch (Exception e) {
		}
		pay_state = isSuccess ? PAY_SUCCESS : PAY_FAIURE;
		if (isSuccess) {
			result_img.setImageResource(R.drawable.status_success);
			button1.setBackgroundResource(R.drawable.btn_shop_car_modify);
			// Each success type only changes button1's label. Only the order case, meaning
			// TYPE_ORDER or any unmatched value, loads recommendations.
			if (payType == TYPE_INCREMENT) {
				// 升级
				button1.setText("查看套餐");
			} else if (payType == TYPE_RECHARGE) {// 充值
				button1.setText("查看余额");
			} else if (payType == TYPE_OFFLINE_ORDER) {
				button1.setText("查看订单");
			} else { // 下单
				button1.setText("查看订单");
				loadRecommendDatas();// 加载数据
			}
			button1.setTextColor(getResources().getColor(R.color.black));
		} else {
			result_img.setImageResource(R.drawable.status_fail);
			button1.setText("重新支付");
			button1.setBackgroundResource(R.color.main_color);
			button1.setTextColor(getResources().getColor(R.color.white));
			// initFooter already hid the footer; on failure it is hidden again here.
			footeTitle.setVisibility(View.GONE);
			footGrid.setVisibility(View.GONE);
			footer.setVisibility(View.GONE);
		}

		// The dialog is dismissed at the end of the same call that showed it.
		mDialog2.dismiss();
	}

	@Override
	public void onBackPressed() {
		finish();
		ShopCartActivity.closeAcitivity(this);
		PayActivity.closeAcitivity(this);
		IncrementPayActivity.closeAcitivity(this);
		RechargeActivity.closeAcitivity(this);
		SalesOrderActivity.refreshDatas(this);
		super.onBackPressed();
	}

	private void initView() {
		button2 = (TextView) findViewById(R.id.button2);
		button2.setOnClickListener(this);
		button1 = (TextView) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		result_img = (ImageView) findViewById(R.id.result_img);
		result_msg = (TextView) findViewById(R.id.result_msg);
	}

	private void initTopBar() {
		Topbar topbar = Topbar.createTopbar(this);
		topbar.setCenterContent("支付结果");
		TextView leftTv = new TextView(this);
		leftTv.setText("关闭");
		leftTv.setGravity(Gravity.CENTER);
		leftTv.setPadding(6, 6, 6, 6);
		leftTv.setTextColor(getResources().getColor(R.color.text_color_333333));
		leftTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a successful order, close clears the account's current pay type to -1 and
				// opens the order list, just like button1. Every other case closes the payment
				// screens instead.
				if (pay_state == PAY_SUCCESS && payType == TYPE_ORDER) {
					AccountManager.getInstance().setCurrentPayType(-1);
					gotoOrderList();
				} else {
					closeActivity();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		topbar.setLeftView(leftTv);
	}

	private void closeActivity() {
		ShopCartActivity.closeAcitivity(this);
		PayActivity.closeAcitivity(this);
		IncrementPayActivity.closeAcitivity(this);
		RechargeActivity.closeAcitivity(this);
		SalesOrderActivity.refreshDatas(this);
		finish();
	}

	/**
	 * Builds the launch intent. The tenpay extra is left unset, so displayResult reads it as
	 * false.
	 */
	public static Intent getIntent(Context c, boolean isSuccess, String msg, int payType) {
		Intent i = new Intent(c, PayResultActivity.class);
		i.putExtra(PARAM_SUCCESS, isSuccess);
		i.putExtra(PARAM_MSG, msg);
		i.putExtra(PARAM_PAY_TYPE, payType);
		return i;
	}

	/**
	 * Works like getIntent, but also marks the payment as tenpay.
	 */
	public static Intent getTenPayIntent(Context c, boolean isSuccess, String msg, int payType) {
		Intent i = new Intent(c, PayResultActivity.class);
		i.putExtra(PARAM_IS_TENPAY, true);
		i.putExtra(PARAM_SUCCESS, isSuccess);
		i.putExtra(PARAM_MSG, msg);
		i.putExtra(PARAM_PAY_TYPE, payType);
		return i;
	}

	/**
	 * 立即返回到直播间
	 */
	private void gotoPlayLive() {
		// Only the cart screen is closed here before finishing. closeActivity, by contrast, also
		// closes the pay, increment and recharge screens.
		ShopCartActivity.closeAcitivity(this);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button2:
			// With the global flag set, button2 reads "Close" and only finishes this screen.
			if (Constants.PAY_RESULT_BTN_SHOW_TEXT_TYPE == 1) {
				finish();
				break;
			}
			// The branch is chosen by the label set in onCreate. If that text changes in one place
			// but not the other, the user goes to the main screen instead.
			if(((TextView)v).getText().toString().equals("返回直播间"))
			{
				gotoPlayLive();
			}
			else
			{
				gotoMain();
			}
			break;
		case R.id.button1:
			// On a failed payment, "Pay again" only finishes this screen.
			if (pay_state == PAY_FAIURE) {
				finish();
			} else if(pay_state == PAY_SUCCESS) {
				// Each success branch clears the current pay type to -1 before navigating. An
				// unmatched payType does nothing here.
				if (payType == TYPE_ORDER) {
					AccountManager.getInstance().setCurrentPayType(-1);
					gotoOrderList();
				} else if (payType == TYPE_INCREMENT) {
					// 我的套餐
					AccountManager.getInstance().setCurrentPayType(-1);
					gotoIncrement();
				} else if (payType == TYPE_RECHARGE) {
					// 余额
					AccountManager.getInstance().setCurrentPayType(-1);
					gotoMyIncome();
				} else if (payType == TYPE_OFFLINE_ORDER) {
					// 订单
					AccountManager.getInstance().setCurrentPayType(-1);
					gotoSalerOrder();
				}
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void gotoMyIncome() {
		finish();
		startActivity(MyIncomeActivity.getIntent(this, true));
	}

	private void gotoOrderList() {
		finish();
		Intent mIntent = PurchasesOrderActivity.getIntent(this, 0);
		// SINGLE_TOP reuses the order list if it is already on top instead of stacking a second
		// one.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(mIntent);
	}

	private void gotoMain() {
		finish();
		Intent i = new Intent(this, MainActivity.class);
		// CLEAR_TOP removes activities above an existing MainActivity. page_type 0 is passed along
		// for it to read.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("page_type", 0);
		startActivity(i);
	}

	private void gotoSalerOrder() {
		finish();
		Intent i = new Intent(this, SalesOrderActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("seller_type", 0);
		startActivity(i);
		// Besides opening sales orders, this asks them to refresh and closes the increment pay
		// screen and its dialog.
		SalesOrderActivity.refreshDatas(this);
		IncrementPayActivity.closeAcitivity(this);
		IncrementPayActivity.closeDialog(this);
	}

	private void gotoIncrement() {
		// Unlike the other goto methods, this starts no new screen. It only finishes and closes
		// the increment pay screen and its dialog.
		finish();
		IncrementPayActivity.closeAcitivity(this);
		IncrementPayActivity.closeDialog(this);
	}
}
