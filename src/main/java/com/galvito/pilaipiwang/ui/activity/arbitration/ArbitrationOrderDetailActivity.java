/*
 * Shows platform-arbitration orders in four tabbed pages: pending and in-progress, each for
 * in-sale and after-sale. Each page is a FragmentArbitrationListOrder built from its page index
 * and the numeric identity read from the launch intent. onCreate reads the extras, builds the
 * pager and tabs, asks the server for per-tab figures and picks the starting page. The server
 * reply replaces the tab texts with each title plus a bracketed figure, and the fragments can call
 * onRefresh to request those figures again. Callers get the launch intent from getOrderID.
 */
package com.galvito.pilaipiwang.ui.activity.arbitration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.arbitration.ArbitrationOrderNum;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.fragment.arbitration.FragmentArbitrationListOrder;
import com.galvito.pilaipiwang.ui.view.PagerSlidingTabStrip;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ArbitrationOrderDetailActivity extends BaseActivity implements FragmentArbitrationListOrder.OnRefreshOrderNumListener{

    private PagerSlidingTabStrip mPagerTab;
    private ViewPager mOrderPager;

    /**
     * Plain tab titles used by the adapter until getSaleNum overwrites the tab texts; the array's
     * length fixes the page count at four.
     */
    private String[] mTitles = {
            "待处理(售中)",
            "处理中(售中)",
            "待处理(售后)",
            "处理中(售后)"
    };

    /**
     * Keyed by page index 0 to 3 and filled in initView before the adapter is attached.
     */
    private HashMap<Integer, FragmentArbitrationListOrder> mFragments = new HashMap<Integer, FragmentArbitrationListOrder>();

    /**
     * Read only by switchPage, and only when indexState is false; values outside 0 to 3 leave the
     * first page selected.
     */
    public int mCurrentType;
    /**
     * Static, so the value is shared by every instance and the last onCreate to run sets it.
     */
    public static String identity;
    public static final String IDENTITY = "identity";
    private static String INDEXSTATE = "indexState";
    private boolean indexState;
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    private ArrayList<ArbitrationOrderNum> orderNumList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arbitration_arbitrationorder);
        // Must be read before initView, which parses identity to build the fragments. getOrderID
        // leaves a null or empty identity out, and that opens as "0", the fragments' default.
        identity = getIntent().getStringExtra(IDENTITY);
        if (TextUtils.isEmpty(identity)) {
            identity = "0";
        }
        // Defaults to true when the extra is absent, which makes switchPage open page 2, the
        // pending after-sale tab.
        indexState = getIntent().getBooleanExtra(INDEXSTATE, true);
        // initView must run before getSaleNumLoad and switchPage, since both use the mPagerTab and
        // mOrderPager fields it assigns.
        initView();
        getSaleNumLoad(identity);
        switchPage();
        updateTextStyle(0);
    }

    // 修改文本大小
    private void updateTextStyle(int position){
        LinearLayout mTabsContainer = (LinearLayout)mPagerTab.getChildAt(0);
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tv = (TextView)mTabsContainer.getChildAt(i);
            if (position == i) {
                // 当前页的文本大小
                tv.setTextSize(12);
            } else {
                // 普通文本大小
                tv.setTextSize(12);
            }
        }
    }

    /**
     * Requests the tab figures for the given identity: identity "0" sends server value 25007 and
     * reads the reply entry keyed "25007", and any other identity uses 25008. Nothing is sent when
     * no user is signed in.
     */
    private void getSaleNumLoad(String identity) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue mapServerValue = new MapServerValue();
        if(identity.equals("0")){
            mapServerValue.addValue(UserServerApi.createServreValue25007(user));
        }else{
            mapServerValue.addValue(UserServerApi.createServreValue25008(user));
        }
        okGoRequestUtil.post(ApiURLConfig.storeUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // On error only a toast is shown and the tab texts keep their previous values; a
                // reply without the expected key is ignored the same way.
                if (response.hasError()){
                    PPToast.show(response.getErrorMessage());
                }else {
                    HashMap<String, Object> map=response.get();
                    if(identity.equals("0")) {
                        if (map.containsKey("25007")) {
                            // The reply map holds already-parsed objects, so the entry is cast
                            // directly; another type under this key would throw
                            // ClassCastException.
                            ArbitrationOrderNum arbitrationOrderNum=(ArbitrationOrderNum)map.get("25007");
                            orderNumList.add(arbitrationOrderNum);
                            getSaleNum(arbitrationOrderNum);
                        }
                    }else {
                        if (map.containsKey("25008")) {
                            ArbitrationOrderNum arbitrationOrderNum=(ArbitrationOrderNum)map.get("25008");
                            orderNumList.add(arbitrationOrderNum);
                            getSaleNum(arbitrationOrderNum);
                        }
                    }
                }
            }
        });
    }
    /**
     * Builds each tab text as title, newline and a bracketed figure; for example, a first figure
     * of 3 gives "待处理(售中)\n(3)". The array order must match page order 0 to 3.
     */
    private void getSaleNum(ArbitrationOrderNum arbitrationOrderNum) {
        String[] titles = new String[]{
                "待处理(售中)\n("+arbitrationOrderNum.getOrderId()+")",
                "处理中(售中)\n("+arbitrationOrderNum.getPreSaleHandle()+")",
                "待处理(售后)"+"\n("+arbitrationOrderNum.getAfterSaleUntreated()+")",
                "处理中(售后)"+"\n("+arbitrationOrderNum.getAfterSaleHandle()+")"};
        mPagerTab.setTabTexts(titles);
    }

    /**
     * Builds the launch intent read by onCreate; passing true for IndexState opens the pending
     * after-sale page regardless of mCurrentType.
     */
    public static Intent getOrderID(Context context,String identity, boolean IndexState) {

        Intent intent = new Intent(context, ArbitrationOrderDetailActivity.class);
        if(!TextUtils.isEmpty(identity)){
            intent.putExtra(IDENTITY, identity);
        }
        intent.putExtra(INDEXSTATE, IndexState);
        return intent;
    }

    private void initView() {

        Topbar.createTopbar(this).setCenterContent("平台介入订单");
        // Integer.parseInt throws NumberFormatException for a non-numeric identity, which would
        // end onCreate here.
        mFragments.put(0, FragmentArbitrationListOrder.newInstance(0, Integer.parseInt(identity)));
        mFragments.put(1, FragmentArbitrationListOrder.newInstance(1, Integer.parseInt(identity)));
        mFragments.put(2, FragmentArbitrationListOrder.newInstance(2, Integer.parseInt(identity)));
        mFragments.put(3, FragmentArbitrationListOrder.newInstance(3, Integer.parseInt(identity)));
        mOrderPager = (ViewPager) findViewById(R.id.pager_arbitration_order);
        // A limit of 4 with four pages keeps every page's fragment attached, so switching tabs
        // does not rebuild them.
        mOrderPager.setOffscreenPageLimit(4);
        mOrderPager.setAdapter(new SalesOrderPagerAdapter(getSupportFragmentManager()));
        mPagerTab = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab_arbitration);
        mPagerTab.setViewPager(mOrderPager);
        // The cast assumes the strip's first child is the container of tab TextViews; every tab is
        // set to 12sp.
        LinearLayout mTabsContainer=(LinearLayout)mPagerTab.getChildAt(0);
        for(int i=0;i<mTabsContainer.getChildCount();i++){
            TextView tv=(TextView)mTabsContainer.getChildAt(i);
            tv.setTextSize(12);
        }

    }

    private void switchPage() {
        int currentItem = 0;
        switch (mCurrentType) {
            case 1:
                currentItem = 1;
                break;
            case 2:
                currentItem = 2;
                break;
            case 3:
                currentItem = 3;
                break;
            case 0:
                currentItem = 0;
                break;
        }
        // For example, a launch with IndexState true opens page 2 whatever mCurrentType is, while
        // false with mCurrentType 3 opens page 3.
        if(indexState){
            mOrderPager.setCurrentItem(2);
            mPagerTab.setSelectTextColor(2);
        }else{
            mOrderPager.setCurrentItem(currentItem);
            mPagerTab.setSelectTextColor(currentItem);
        }
    }

    @Override
    public void onRefresh() {
        // Listener callback from the list fragments; it repeats the figure request for the current
        // identity, and each successful reply also appends to orderNumList.
        getSaleNumLoad(identity);
    }

    private class SalesOrderPagerAdapter extends FragmentPagerAdapter {
        public SalesOrderPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the prebuilt fragment for the index, so positions must stay within the map's
            // keys 0 to 3.
            return mFragments.get(i);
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
}
