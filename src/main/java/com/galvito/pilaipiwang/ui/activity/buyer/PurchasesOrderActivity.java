/*
 * Buyer order list with five tabs, each a PurchasesOrderFragment created for one status code (0,
 * 11, 20, 30 or 41). getIntent carries a status code, which switchPage turns into the starting
 * tab. The top bar offers back, camera barcode scanning (the result comes back in onActivityResult
 * and opens an order search), a search box that first fetches a server switch and then opens order
 * search, and a history menu leading to a dialog and a year search. A WeChat-binding broadcast
 * receiver is registered in onCreate and unregistered in onDestroy, and setTotalValue relabels the
 * tabs with order counts.
 */
package com.galvito.pilaipiwang.ui.activity.buyer;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.UserSwitchManager;
import com.galvito.pilaipiwang.model.buyer.NewOrderTotal;
import com.galvito.pilaipiwang.model.user.UserSwitchInfo;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.search.BuyerSearchOrderActivity;
import com.galvito.pilaipiwang.ui.activity.search.SearchNewOrderActivity;
import com.galvito.pilaipiwang.ui.dialog.search.SearchOrderDialog;
import com.galvito.pilaipiwang.ui.fragment.PurchasesOrderFragment;
import com.galvito.pilaipiwang.ui.view.PagerSlidingTabStrip;
import com.galvito.pilaipiwang.ui.view.TopbarMessageView;
import com.sydato.app.bundle.account.WechatSubscribeManager;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.lib.scan.PPScan;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.SearchBarView;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;

@BindSource("订单")
public class PurchasesOrderActivity extends BaseActivity {

    /**
     * type should be one of the status codes switchPage recognises; any other value opens the
     * first tab.
     */
    public static Intent getIntent(Context context, int type) {
        Intent intent = new Intent(context, PurchasesOrderActivity.class);
        intent.putExtra(PURCHASES_TYPE, type);
        return intent;
    }

    private static final String PURCHASES_TYPE = "purchases_type";
    private static final String IS_NO_SHOW_REVIEW = "is_no_show_gold";
    private static final String ATTR_PREFERENCES_NAME = "pipi_attr";

    private ViewPager mOrderPager;
    private PagerSlidingTabStrip tabs;
    /**
     * Five static tab titles. Their count sets the pager's page count, so it must match the five
     * fragments put in mFragments.
     */
    private String[] mTitles = new String[]{"全部", "待付款", "待发货", "待收货", "无忧换货"};
    private SearchBarView mSearchBarView;
    private TopbarMessageView messageView;
    private ShopCarServerApi mServerApi;
    private TextView intro;
    /**
     * Status code read from the launch Intent; it defaults to 0, the "all" tab.
     */
    public int mCurrentType;
    /**
     * Tab index to fragment. All five are built up front in initView and handed out by
     * SalesOrderPager.getItem.
     */
    private HashMap<Integer, PurchasesOrderFragment> mFragments = new HashMap<>();
    /**
     * Created once with the activity so that the same instance is both registered and
     * unregistered.
     */
    private WxBindSuccessCast mWxBindSuccessCast = new WxBindSuccessCast();
    private ImageView mIvScanSearch;

    private SharedPreferences mPreferences;
    private OkGoRequestUtil mOkGoRequestUtil;
    private LinearLayout main;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mOkGoRequestUtil = new OkGoRequestUtil();
        getImmersionBar();
        setContentView(R.layout.activity_purchases_order_new);
        mCurrentType = getIntent().getIntExtra(PURCHASES_TYPE, 0);
        mPreferences = getSharedPreferences(ATTR_PREFERENCES_NAME, Context.MODE_PRIVATE);
        initTopbar();
        initView();
        mServerApi = new ShopCarServerApi(this);
        // Must follow initView, because it drives mOrderPager and tabs, which initView creates.
        switchPage();
        // The receiver reacts to the to.mini_wx broadcast, which lets the WeChat subscribe flow
        // continue to jumpToLink after bindWechat.
        registerReceiver(mWxBindSuccessCast, new IntentFilter("com.sydato.app.bundle.account.to.mini_wx"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads instead of reading the new Intent's type, because onNewIntent does not replace
        // the Intent that getIntent returns.
        reloadData();
    }

    private void reloadData() {
        int currentItem = mOrderPager.getCurrentItem();
        // Only the tab at index 1 (status 11) is refreshed, and only when it is the visible page.
        // Other tabs keep their current data.
        if (currentItem == 1) {
            PurchasesOrderFragment fragment = mFragments.get(currentItem);
            fragment.firstLoadData();
        }
    }

    /**
     * 判断打开哪个fragment页面
     */
    private void switchPage() {
        // Maps the status code to a tab index: 0→0, 11→1, 20→2, 30→3, 41→4. For example, type 30
        // opens the fourth tab, and an unmatched code such as 99 leaves index at 0.
        int index = 0;
        switch (mCurrentType) {
            case 0:
                index = 0;
                break;
            case 11:
                index = 1;
                break;
            case 20:
                index = 2;
                break;
            case 30:
                index = 3;
                break;
            case 41:
                index = 4;
                break;
        }
        mOrderPager.setCurrentItem(index);
        // Keeps the tab strip's selected colour in step with the page just chosen.
        tabs.setSelectTextColor(index);
    }

    @Override
    protected void onDestroy() {
        if (mServerApi != null) {
            // Cancels this screen's pending shopping-cart requests before the activity goes away.
            mServerApi.cancelAll();
        }
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(mWxBindSuccessCast);
    }

    /**
     * Builds count labels for the first four tabs: an orderPending of "3" gives the
     * pending-payment tab "待付款\n(3)". The pending-shipment tab takes orderAccepted and the
     * pending-receipt tab takes orderShipped. The local array shadows the field, so getPageTitle
     * keeps returning the original titles.
     */
    public void setTotalValue(NewOrderTotal newOrderTotal) {
        String orderPending = newOrderTotal.getOrderPending();
        String orderShipped = newOrderTotal.getOrderShipped();
        String orderAccepted = newOrderTotal.getOrderAccepted();
        String orderAll = newOrderTotal.getOrderAll();
        String mTitles[] = new String[]{"全部", "待付款\n(" + orderPending + ")", "待发货\n(" + orderAccepted + ")", "待收货\n(" + orderShipped + ")"};
        tabs.setTabTexts(mTitles);
    }

    private void initView() {
        main = findViewById(R.id.main);
        mFragments.put(0, PurchasesOrderFragment.newInstance(0));
        mFragments.put(1, PurchasesOrderFragment.newInstance(11));
        mFragments.put(2, PurchasesOrderFragment.newInstance(20));
        mFragments.put(3, PurchasesOrderFragment.newInstance(30));
        mFragments.put(4,PurchasesOrderFragment.newInstance(41));
        mOrderPager = (ViewPager) findViewById(R.id.order_pager);
        // A limit of 5 keeps all five pages instantiated, so switching tabs does not destroy and
        // rebuild the prebuilt fragments.
        mOrderPager.setOffscreenPageLimit(5);
        mOrderPager.setAdapter(new SalesOrderPager(getSupportFragmentManager()));
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Bound after the adapter is set so the strip can read the page count and titles.
        tabs.setViewPager(mOrderPager);
        // The subscribe banner shows only while the buyer is not yet subscribed.
        if (!WechatSubscribeManager.getInstance().isSubscribeBuyer()) {
            LinearLayout mLlSub = findViewById(R.id.ll_wechat_subscribe);
            TextView mTvSub = findViewById(R.id.tv_wechat_subscribe);
            mTvSub.setText("关注公众号，退款/售后消息及时知~");
            mLlSub.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_wechat_subscribe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If WeChat is flagged as blocked, the link is opened directly. Otherwise
                    // needToMiniWx is set before bindWechat starts binding, and the receiver
                    // registered in onCreate calls jumpToLink once the broadcast arrives.
                    if (WechatSubscribeManager.getInstance().checkIsBanWechat()) {
                        WechatSubscribeManager.getInstance().jumpToLink(PurchasesOrderActivity.this,false);
                    } else {
                        WechatSubscribeManager.getInstance().needToMiniWx = true;
                        WechatSubscribeManager.getInstance().bindWechat();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * 初始化标题
     */
    private void initTopbar() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchasesOrderActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mSearchBarView = (SearchBarView) findViewById(R.id.search_bar);
        messageView = (TopbarMessageView) findViewById(R.id.topbar_message);
        mIvScanSearch = (ImageView) findViewById(R.id.iv_scan_search);
        mIvScanSearch.setOnClickListener(v -> {
            // Asks for the camera permission on each tap. Scanning starts only if it is granted;
            // both refusal cases show the same toast.
            RxPermissions rxPermissions = new RxPermissions(PurchasesOrderActivity.this);
            rxPermissions.requestEach(Manifest.permission.CAMERA)
                    .subscribe(permission -> {
                        if (permission.granted) {
                            PPScan.startScan(PurchasesOrderActivity.this);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            PPToast.show("扫描需要打开摄像机权限");
                        } else {
                            PPToast.show("扫描需要打开摄像机权限");
                        }
                    });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mSearchBarView.mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens only after the user-switch request succeeds. On an error response
                // the Runnable is never run.
                requestUserSwitchData(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = SearchNewOrderActivity.getSearchIntentByBuyer(PurchasesOrderActivity.this);
                        startActivity(intent);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        messageView.showType(3);
        // Of the menu callbacks, only history does anything: it opens the order-search dialog.
        messageView.setListener(new TopbarMessageView.MenuItemListener() {
            @Override
            public void onReport() {

            }

            @Override
            public void onShare() {
            }

            @Override
            public void onHistory() {
                setSearchOrderDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent, such as from a cancelled screen, is ignored.
        if (data != null) {
            // 扫码结果
            if (requestCode == 66) {
                String result = PPScan.getResult(data);
                // A scan that returns no text shows a toast. Otherwise the scanned text is handed
                // to BuyerSearchOrderActivity as the search term.
                if (TextUtils.isEmpty(result)) {
                    PPToast.show("无法获取条形码");
                } else {
                    Intent intent = BuyerSearchOrderActivity.getIntent(PurchasesOrderActivity.this, result, 3);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Receives the broadcast registered in onCreate and opens the WeChat subscribe link using the
     * receiving context.
     */
    private class WxBindSuccessCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            WechatSubscribeManager.getInstance().jumpToLink(context,false);
        }
    }

    /**
     * Serves the prebuilt fragments from mFragments by position instead of creating new ones. The
     * page count comes from mTitles, which covers keys 0 through 4.
     */
    private class SalesOrderPager extends FragmentPagerAdapter {

        public SalesOrderPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    /**
     * 加载用户是否可以使用es
     */
    private void requestUserSwitchData(Runnable runnable) {
        // Posts one createCmd9 command to the goods URL behind a loading dialog, which is
        // dismissed when any response arrives. On success it stores whether ES order search is
        // enabled: true only when the entry keyed "9" exists and its flag is 1, false for a
        // missing entry or any other flag. It then runs the Runnable on the UI thread.
        ServerValue serverValue = UserServerApi.createCmd9();
        MapServerValue param = new MapServerValue();
        param.addValue(serverValue);
        showLoadingDialog("加载中...", true, true);
        mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), param, new PPApi() {
            @Override
            public void onResponse(ResponseData data) {
                dismissLoadingDialog();
                if (data.hasError()) {
                    if (data.getErrorMsg() != null) {
                        showToast(data.getErrorMsg());
                    }
                } else {
                    UserSwitchInfo userSwitchInfo = (UserSwitchInfo) data.getData("9");
                    if (userSwitchInfo != null && userSwitchInfo.getUseEsOrderSearch() == 1) {
                        UserSwitchManager.get().setUseEsOrderSearch(true);
                    } else {
                        UserSwitchManager.get().setUseEsOrderSearch(false);
                    }
                    runOnUiThread(runnable);
                }
            }
        });
    }


    //searchOrder
    private void setSearchOrderDialog() {
        // The type name picked in the dialog is passed to BuyerSearchYearActivity to build the
        // Intent that opens the next screen.
        SearchOrderDialog searchOrderDialog = new SearchOrderDialog(this);
        searchOrderDialog.getClassificationDataLisetr(new SearchOrderDialog.getClassificationDataLisetr() {
            @Override
            public void getTypeName(String typeName) {
                PurchasesOrderActivity.this.startActivity(BuyerSearchYearActivity.getYear(PurchasesOrderActivity.this, typeName));
            }
        });
        searchOrderDialog.show();
    }
}
