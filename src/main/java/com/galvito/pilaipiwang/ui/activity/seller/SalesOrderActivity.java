/*
 * Shows a seller's orders in four swipeable tabs, each a SalesOrderFragment built with a status
 * code (0, 11, 20, 30). The code passed in the intent extra picks the starting tab through
 * switchPage and again, 200 ms later, through changeDataType. Two broadcast receivers are
 * registered in onCreate and unregistered in onDestroy: one refreshes every fragment, the other
 * follows up a WeChat binding. The top bar's search button first loads a search switch from the
 * server, and its scan button first asks the server about ERP before requesting the camera. Tab
 * labels are rewritten with counts whenever setTotalValue is called.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.UserSwitchManager;
import com.galvito.pilaipiwang.model.order.ErpModer;
import com.galvito.pilaipiwang.model.seller.SellerOrderTotal;
import com.galvito.pilaipiwang.model.user.UserSwitchInfo;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.activity.search.SearchNewOrderActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.search.SearchOrderDialog;
import com.galvito.pilaipiwang.ui.fragment.SalesOrderFragment;
import com.galvito.pilaipiwang.ui.view.PagerSlidingTabStrip;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.TopbarMessageView;
import com.galvito.pilaipiwang.util.catche.SPUtils;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.WechatSubscribeManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.lib.scan.PPScan;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout;
import com.sydato.manager.PPScanUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 销售型订单
 */
@BindSource("订单")
public class SalesOrderActivity extends BaseActivity {

	/**
	 * Extra key that getIntent writes and onCreate reads to choose the first tab.
	 */
	private static String SELLER_TYPE = "seller_type";
	/**
	 * Message codes handled by mHandler; both cases dismiss mDialog, so such messages must arrive
	 * after onCreate has created it.
	 */
	private static final int PRINT_SUCESS = 19;
	public static final int PRINT_ERROR = 20;

	/**
	 * Page index chosen by changeDataType from a status code; it keeps its old value for an
	 * unknown code.
	 */
	private int mIndex;

	private FragmentManager fm;
	private OkGoRequestUtil mOkGoRequestUtil;
	private ExProgressDialog mDialog;
	private PagerSlidingTabStrip tabs;
	private ViewPager mOrderPager;
	/**
	 * Status code from the intent; 0, 11, 20 and 30 map to pages 0 to 3, and any other value
	 * leaves switchPage on page 0.
	 */
	public int mCurrentType = 0;
	private String[] titles = { "全部", "待付款","待发货", "待收货" };
	/**
	 * Keyed by page index; the adapter looks fragments up by position and counts entries, so keys
	 * must run 0..3 without gaps.
	 */
	private HashMap<Integer,SalesOrderFragment> mFragments = new HashMap<Integer,SalesOrderFragment>();
	/**
	 * changeDataType treats entry i as the label of page i when recoloring.
	 */
	private ArrayList<TextView> textViews = new ArrayList<>();
	/**
	 * Broadcast action shared by refreshDatas and the receiver registered in onCreate.
	 */
	public static final String receiverFilte = "com.galvito.pilaipiwang.ui.fragment.SalesOrderActivity2.refreshBroadCast";
	private refreshBroadCast receiver;

	private RelativeLayout mRlHousekeeper;
	private ImageView mIvHousekeeperDown;
	private PUIRelativeLayout mPuiHousekeeperLayout;

	private WxBindSuccessCast mWxBindSuccessCast;

	/**
	 * PRINT_ERROR reads msg.obj.toString(), so a sender must attach a non-null obj.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case PRINT_SUCESS:
					mDialog.dismiss();
					PPToast.show("打印成功");
					break;
				case PRINT_ERROR:
					PPToast.show(msg.obj.toString());
					mDialog.dismiss();
					break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_order_new);
		mOkGoRequestUtil = new OkGoRequestUtil();
		//监听微信绑定成功广播
		mWxBindSuccessCast = new WxBindSuccessCast();
		registerReceiver(mWxBindSuccessCast, new IntentFilter("com.sydato.app.bundle.account.to.mini_wx"));

		getImmersionBar();
		initTopbar();
		// Read before the fragments and views are built, because switchPage and the delayed
		// changeDataType both use it.
		mCurrentType = getIntent().getIntExtra(SELLER_TYPE, 0);
		mFragments.put(0, SalesOrderFragment.newInstance(0));
		mFragments.put(1, SalesOrderFragment.newInstance(11));
		mFragments.put(2, SalesOrderFragment.newInstance(20));
		mFragments.put(3, SalesOrderFragment.newInstance(30));
		initView();
		// Runs on mHandler after onCreate has returned and repeats the page selection through
		// changeDataType.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				changeDataType(mCurrentType);
			}
		}, 200);
		// 注册一个广播
		IntentFilter filter = new IntentFilter(receiverFilte);
		receiver = new refreshBroadCast();
		registerReceiver(receiver, filter);

		// switchPage uses mOrderPager and tabs, so it must follow initView.
		switchPage();
		// Plain titles until setTotalValue replaces them with counts.
		tabs.setTabTexts(titles);
		mDialog = new ExProgressDialog(this);
		mDialog.setMessage("加载中...");

	}
	/**
	 * Sends the refresh action without an order_id, so each fragment does a full refreshData.
	 */
	public static void refreshDatas(Context context) {
		Intent requestIntent = new Intent(receiverFilte);
		context.sendBroadcast(requestIntent);
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (mHandler != null) {
			mHandler.removeMessages(PRINT_ERROR);
			mHandler.removeMessages(PRINT_SUCESS);
		}
		// Unregisters from the default EventBus along with the two receivers below.
		EventBus.getDefault().unregister(this);
		//取消监听微信绑定成功广播
		unregisterReceiver(mWxBindSuccessCast);
		super.onDestroy();
	}

	private void initView() {
		mOrderPager = (ViewPager) findViewById(R.id.order_pager);
		fm = getSupportFragmentManager();
		// A limit of 4 is above the three neighbours any page can have, so none of the four
		// fragments is torn down while swiping.
		mOrderPager.setOffscreenPageLimit(4);
		mOrderPager.setAdapter(new SalesOrderPager(fm));

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(mOrderPager);
		mRlHousekeeper = findViewById(R.id.rl_housekeeper);
		mIvHousekeeperDown = findViewById(R.id.iv_housekeeper_down);
		mPuiHousekeeperLayout = findViewById(R.id.pui_housekeeper_layout);

		// Any non-empty cached value hides the banner; choosing 不再提示 stores "true", so the choice
		// lasts across visits.
		boolean isHousekeeperOrder = !TextUtils.isEmpty(SPUtils.getString("cache_key_saas_housekeeper_order"));
		if (isHousekeeperOrder) {
			mRlHousekeeper.setVisibility(View.GONE);
		}
		// The close icon asks first: the OK button hides the banner for this screen only, and the
		// cancel button also saves the flag.
		mIvHousekeeperDown.setOnClickListener(v -> {
			DefaultDialog defaultDialog = new DefaultDialog(this);
			defaultDialog.setTitle("提示");
			defaultDialog.setMessage("是否确认关闭");
			defaultDialog.setOkButton("本次关闭", view -> {
				mRlHousekeeper.setVisibility(View.GONE);
				defaultDialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			});
			defaultDialog.setCancelButton("不再提示", view -> {
				mRlHousekeeper.setVisibility(View.GONE);
				SPUtils.setString("cache_key_saas_housekeeper_order", "true");
				defaultDialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			});
			defaultDialog.show();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});
		mPuiHousekeeperLayout.setOnClickListener(v -> {
			//订单管家现身说法埋点
			SensorsDataUtil.trackPStewardReminder("订单管理");
			Intent intent = ActivityDetailActivity.getIntent(this, JavaUrl.SAAS_HOUSE_TOOLS);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});

		//判断是否关注公众号逻辑处理
		if(!WechatSubscribeManager.getInstance().isSubscribeSeller()){
			LinearLayout layout = findViewById(R.id.ll_wechat_subscribe);
			TextView textView = findViewById(R.id.tv_wechat_subscribe);
			textView.setText("关注公众号，退款/售后消息及时知，更省心~");
			layout.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_wechat_subscribe).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(WechatSubscribeManager.getInstance().checkIsBanWechat()){
						WechatSubscribeManager.getInstance().jumpToLink(SalesOrderActivity.this,true);
					}else{
						WechatSubscribeManager.getInstance().needToMiniWx = true;
						WechatSubscribeManager.getInstance().bindWechat();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}

	/**
	 * 头部查询销售数据
	 */
	private void initTopbar() {
		Topbar topbar = Topbar.createTopbar(this, "销售订单");

		topbar.setBackgroundResource(R.color.text_color_F1F1F1);
		topbar.setLeftImage(R.drawable.goods_back_icon_gray);

		View layout = LayoutInflater.from(this).inflate(
				R.layout.menu_item_seach_layout, null);
		View leftview = layout.findViewById(R.id.search_order);
		View rihgtview = layout.findViewById(R.id.search_scan_code);

		TopbarMessageView topBarMenuView = layout.findViewById(R.id.menu_layout);
		topBarMenuView.showType(3);
		topBarMenuView.setListener(new TopbarMessageView.MenuItemListener() {
			@Override
			public void onHistory() {
				setSearchOrderDialog();
			}

			@Override
			public void onShare() {

			}

			@Override
			public void onReport() {

			}
		});

		leftview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The search screen opens only after the switch request succeeds; on error only a
				// toast is shown.
				requestUserSwitchData(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(SalesOrderActivity.this, SearchNewOrderActivity.class);
						startActivity(intent);
					}
				});
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		rihgtview.setOnClickListener(v -> {
			// isOpenErp runs only when ButtonClickUtils.isFastDoubleClick() returns true.
			if (ButtonClickUtils.isFastDoubleClick()) {
				isOpenErp();
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});
		topbar.setRightView(layout);
	}

	/**
	 * 判断对接ERP商家不能使用扫码
	 */
	private void isOpenErp(){
		User user = AccountManager.getInstance().getUser();
		MapServerValue mapServerValue = new MapServerValue();
		ServerValue put6557 = UserServerApi.createServerValue6557(user);
		mapServerValue.addValue(put6557);
		// On a request error the message is shown and scanning still starts. On success,
		// isEnableErp == 1 blocks scanning with a toast, any other value scans, and missing 6557
		// data does nothing.
		mOkGoRequestUtil.postRequest(ApiURLConfig.storeUrl(), mapServerValue, new PPApi() {
			@Override
			public void onResponse(ResponseData responseData) {
				if (responseData.hasError()) {
					PPToast.show(responseData.getErrorMsg());
					stratCode();
					return;
				}
				ErpModer moer = (ErpModer) responseData.getData("6557");
				if (moer != null){
					if (moer.isEnableErp == 1){
						PPToast.show("您已对接了ERP，请到第三方ERP中进行操作");
					}else {
						stratCode();
					}
				}
			}
		});
	}


	private void stratCode(){
		RxPermissions rxPermissions = new RxPermissions(SalesOrderActivity.this);
		// requestEach emits one result per requested permission, here only CAMERA. Both denial
		// branches show the same toast.
		rxPermissions
				.requestEach(Manifest.permission.CAMERA)
				.subscribe(permission -> {
					if (permission.granted) {
						// `permission.name` is granted !
						PPScan.startScan(SalesOrderActivity.this);
					} else if (permission.shouldShowRequestPermissionRationale) {
						// Denied permission without ask never again
						PPToast.show("扫描需要打开摄像机权限");
					} else {
						// Denied permission with ask never again
						// Need to go to the settings
						PPToast.show("扫描需要打开摄像机权限");
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored before the request code is checked.
		if (data != null){
			switch (requestCode){
				// 扫码结果
				case 66:
					String scanResult = PPScan.getResult(data);
					if(TextUtils.isEmpty(scanResult)){
						PPToast.show("无法获取条形码");
					}else {
						PPScanUtil.handleResult(scanResult, SalesOrderActivity.this);
					}
					break;
			}
		}
	}

	/**
	 * 获取用户是否使用es搜索订单
	 */
	private void requestUserSwitchData(Runnable successRunnable){
		ServerValue put9 = UserServerApi.createCmd9();
		MapServerValue mapServerValue = new MapServerValue();
		mapServerValue.addValue(put9);
		// The loading dialog is dismissed first in the response, on both error and success.
		showLoadingDialog("加载中...", true, true);
		mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), mapServerValue, new PPApi() {
			@Override
			public void onResponse(ResponseData responseData) {
				dismissLoadingDialog();
				if (responseData.hasError()) {
					String errorMsg = responseData.getErrorMsg();
					if (errorMsg != null) {
						showToast(errorMsg);
					}
				} else {
					UserSwitchInfo userSwitchInfo = (UserSwitchInfo) responseData.getData("9");
					// A missing entry or any value other than 1 stores false, so each successful
					// reply overwrites the previous setting.
					if (userSwitchInfo != null && userSwitchInfo.getUseEsOrderSearch() ==1) {
						UserSwitchManager.get().setUseEsOrderSearch(true);
					} else {
						UserSwitchManager.get().setUseEsOrderSearch(false);
					}
					// successRunnable runs only on success and is posted to the UI thread because
					// it starts an activity.
					runOnUiThread(successRunnable);
				}
			}
		});
	}

	/**按照具体情况选中某一个分页
	 *
	 */
	private void switchPage(){
		// For example, mCurrentType 20 gives item 2, so the third page is shown and its tab text
		// is highlighted.
		int item = 0;
		switch (mCurrentType) {
			case 0:
				item = 0;
				break;
			case 11:
				item = 1;
				break;
			case 20:
				item = 2;
				break;
			case 30:
				item = 3;
				break;
		}
		mOrderPager.setCurrentItem(item);
		tabs.setSelectTextColor(item);
	}

	private class SalesOrderPager extends FragmentPagerAdapter {
		public SalesOrderPager(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int i) {
			// Returns the prebuilt fragment for the position; FragmentPagerAdapter calls this only
			// when no fragment is attached for that position yet.
			return mFragments.get(i);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Empty titles; the tab strip's labels come from setTabTexts instead.
			return "";
		}
	}

	/**
	 * Builds labels with counts in parentheses below a line break, e.g. a pending count "3" gives
	 * "待付款\n(3)". The second label uses getOrderAccepted and the third uses getOrderShipped, in
	 * that order.
	 */
	public void setTotalValue(SellerOrderTotal orderTotal) {
		String dfuk = orderTotal.getOrderPending();
		String dfh = orderTotal.getOrderShipped();
		String dsh = orderTotal.getOrderAccepted();
		orderTotal.getOrderOfflineConfirm();
		orderTotal.getOrderAll();
		AccountManager.getInstance().getUser();

		String[] totalTexts = new String[]{"全部", "待付款\n(" + dfuk + ")", "待发货\n(" + dsh + ")", "待收货\n(" + dfh + ")",};
		tabs.setTabTexts(totalTexts);

	}

	/**
	 * type should be one of the status codes 0, 11, 20 or 30 for the matching tab to open.
	 */
	public static Intent getIntent(Context context, int type) {
		Intent intent = new Intent(context, SalesOrderActivity.class);
		intent.putExtra(SELLER_TYPE, type);
		return intent;
	}

	/**
	 * 根据状态切换布局
	 *
	 * @param type
	 */
	private void changeDataType(int type) {
		// For example, type 11 sets mIndex 1; the entry at index 1 gets the highlight color, the
		// rest get the normal color, and the pager moves to page 1.
		switch (type) {
			case 0:
				mIndex = 0;
				break;
			case 11:
				mIndex = 1;
				break;
			case 20:
				mIndex = 2;
				break;
			case 30:
				mIndex = 3;
				break;
		}
		for (int i = 0; i < textViews.size(); i++) {
			TextView tvTab = textViews.get(i);
			if (i == mIndex) {
				tvTab.setTextColor(getResources().getColor(R.color.buyer_new_top_bar_color));
			} else {
				tvTab.setTextColor(getResources().getColor(R.color.text_color_333333));
			}
		}
		mOrderPager.setCurrentItem(mIndex);
	}

	private class refreshBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			//刷新主订单列表
			for (Integer key : mFragments.keySet()) {
				SalesOrderFragment fragment = mFragments.get(key);;
				// Read inside the loop, so the same extra is fetched once per fragment.
				String orderId = intent.getStringExtra("order_id");
				if(orderId != null){
					fragment.refreshOrder(orderId);
				}else{
					fragment.refreshData();
				}

			}
		}

	}
	private void setSearchOrderDialog() {
		SearchOrderDialog searchOrderDialog = new SearchOrderDialog(this);
		// The dialog reports the chosen type name, which is passed to
		// SalesSearchYearActivity.getYear to build the next screen's intent.
		searchOrderDialog.getClassificationDataLisetr(new SearchOrderDialog.getClassificationDataLisetr() {
			@Override
			public void getTypeName(String typeName) {
				Intent intent = SalesSearchYearActivity.getYear(SalesOrderActivity.this, typeName);
				startActivity(intent);
			}
		});
		searchOrderDialog.show();

	}

	/**
	 * 监听微信绑定成功广播
	 */
	private class WxBindSuccessCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			// Opens the link with the receiving context once the bind broadcast registered in
			// onCreate arrives.
			WechatSubscribeManager.getInstance().jumpToLink(context,true);
		}
	}
}
