/*
 * Hosts a seller order screen with four swipeable SalesOrderFragment pages, one for each order
 * type code 0, 11, 20 and 30, under four clickable text tabs and a quarter-width underline. The
 * fragments are built once in onCreate and kept in mFragments by page index; the adapter serves
 * pages from that map and writes back whatever instance the fragment manager hands it. Tab clicks,
 * page swipes and the starting type from the launch intent all set mIndex, recolour the tabs and
 * move the pager. A broadcast on the receiverFilte action asks every mapped fragment to refresh
 * its data.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.ui.activity.TopBar;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.fragment.SalesOrderFragment;
import com.galvito.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SalesOrderActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which getIntent stores the starting order type and onCreate reads it back.
     */
    private static String SELLER_TYPE = "seller_type";
    private ViewPager mOrderPager;
    private String[] mTitles = {"全部", "待付款", "待发货", "待收货"};
    private FragmentManager fm;
    public TextView mSalesOrderAll;
    public TextView mSalesOrderWaitPay;
    public TextView mSalesOrderWaitSend;
    public TextView mSalesOrderWaitRecept;
    /**
     * Holds an order type code (0, 11, 20 or 30), not a page index; changeText keeps it in step
     * with the selected tab.
     */
    public int mCurrentType = 0;
    private refreshBroadCast receiver;
    public static final String receiverFilte = "com.galvito.pilaipiwang.ui.fragment.SalesOrderActivity2.refreshBroadCast";
    /**
     * Page index 0 to 3 mapped to its fragment; onCreate fills every index before the adapter is
     * created, so lookups by valid position find a fragment.
     */
    private HashMap<Integer, SalesOrderFragment> mFragments = new HashMap<Integer, SalesOrderFragment>();
    private ArrayList<TextView> textViews = new ArrayList<TextView>();
    private View mTabLine;
    private int screenWidth;
    /**
     * Index of the selected tab and page; onPageScrolled reads it to tell which way the underline
     * is sliding.
     */
    private int mIndex;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_new);
        initTopbar();
        // A missing extra falls back to 0, which later selects the first page.
        mCurrentType = getIntent().getIntExtra(SELLER_TYPE, 0);
        // order type codes: 0 all, 11 wait pay, 20 wait send, 30 wait receipt
        mFragments.put(0, SalesOrderFragment.newInstance(0));
        mFragments.put(1, SalesOrderFragment.newInstance(11));
        mFragments.put(2, SalesOrderFragment.newInstance(20));
        mFragments.put(3, SalesOrderFragment.newInstance(30));
        initView();
        // The jump to the starting page runs on the main thread 200 ms after onCreate returns,
        // after the pager and tabs are set up.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeDataType(mCurrentType);

            }
        }, 200);
        IntentFilter filter = new IntentFilter(receiverFilte);
        receiver = new refreshBroadCast();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(receiver, filter);

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initView() {
        mOrderPager = (ViewPager) findViewById(R.id.order_pager);
        mSalesOrderAll = (TextView) findViewById(R.id.salse_order_list_all);
        mSalesOrderWaitPay = (TextView) findViewById(R.id.salse_order_list_wait_pay);
        mSalesOrderWaitSend = (TextView) findViewById(R.id.salse_order_list_wait_send);
        mSalesOrderWaitRecept = (TextView) findViewById(R.id.salse_order_list_wait_receipt);
        // Order matters: list position i must be the tab for page i, because changeText and
        // changeDataType colour the view at the selected index.
        textViews.add(mSalesOrderAll);
        textViews.add(mSalesOrderWaitPay);
        textViews.add(mSalesOrderWaitSend);
        textViews.add(mSalesOrderWaitRecept);
        mSalesOrderAll.setOnClickListener(this);
        mSalesOrderWaitPay.setOnClickListener(this);
        mSalesOrderWaitRecept.setOnClickListener(this);
        mSalesOrderWaitSend.setOnClickListener(this);

        mTabLine = findViewById(R.id.topbar_under_line);
        initTabLineWidth();
        fm = getSupportFragmentManager();
        // A limit of 4 with only four pages keeps every page attached while swiping instead of
        // destroying off-screen ones.
        mOrderPager.setOffscreenPageLimit(4);
        mOrderPager.setAdapter(new SalesOrderPager(fm));
        mOrderPager.setOnPageChangeListener(new SalesOrderPagerChangeListener());
    }

    private void initTopbar() {
        TopBar topBar = getTopBar();
        topBar.setCenterContent("销售订单", true);
        topBar.toggle(true);
    }

    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        // The cast requires the underline to sit inside a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
        // One quarter of the screen per tab, by integer division: a 1080 px wide screen gives 270
        // px.
        lp.width = screenWidth / 4;
        mTabLine.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        // An unmatched id leaves mIndex at its previous value.
        switch (v.getId()) {
            case R.id.salse_order_list_all:
                mIndex = 0;
                break;
            case R.id.salse_order_list_wait_pay:
                mIndex = 1;
                break;
            case R.id.salse_order_list_wait_send:
                mIndex = 2;
                break;
            case R.id.salse_order_list_wait_receipt:
                mIndex = 3;
                break;
        }

        changeText(mIndex);
        // When this changes the page, the pager fires onPageSelected, which runs changeText again
        // with the same index.
        mOrderPager.setCurrentItem(mIndex);
    }

    /**
     * Maps tab index to order type code (index 2 gives 20) and highlights only the tab at that
     * index; an index outside 0 to 3 leaves mCurrentType unchanged and paints every tab in the
     * plain colour.
     */
    private void changeText(int index) {
        if (index == 0) {
            mCurrentType = 0;
        } else if (index == 1) {
            mCurrentType = 11;
        } else if (index == 2) {
            mCurrentType = 20;
        } else if (index == 3) {
            mCurrentType = 30;
        }
        for (int i = 0; i < textViews.size(); i++) {
            TextView textView = textViews.get(i);
            if (i == index) {
                textView.setTextColor(getResources().getColor(R.color.buyer_new_top_bar_color));
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_color_333333));
            }
        }
    }

    /**
     * Builds the launch intent; orderTypeWait is looked up by changeDataType, so only 0, 11, 20 or
     * 30 pick a specific page.
     */
    public static Intent getIntent(Context context, int orderTypeWait) {
        Intent intent = new Intent(context, SalesOrderActivity2.class);
        intent.putExtra(SELLER_TYPE, orderTypeWait);
        return intent;
    }

    /**
     * Reverse of changeText's mapping, from type code to page index (30 gives 3); an unknown code
     * keeps the current mIndex, and mCurrentType is not written here.
     */
    private void changeDataType(int type) {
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
            TextView textView = textViews.get(i);
            if (i == mIndex) {
                textView.setTextColor(getResources().getColor(R.color.buyer_new_top_bar_color));
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_color_333333));
            }
        }
        mOrderPager.setCurrentItem(mIndex);
    }

    private class SalesOrderPager extends FragmentPagerAdapter {

        public SalesOrderPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in onCreate or stored by instantiateItem instead of
            // creating a new one.
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore the manager may hand back an existing fragment; keep the map in step.
            SalesOrderFragment fragment = (SalesOrderFragment) super.instantiateItem(container, position);
            mFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Four titles give four pages, matching the four map entries.
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

    }

    private class SalesOrderPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        // moves the tab underline along with the pager swipe
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
            // Each branch pairs the selected index with the page left of the swipe: when position
            // equals mIndex the line moves right by offset quarters, when position is mIndex minus
            // one it moves left. With a 1080 px screen, mIndex 1, position 0 and offset 0.25, the
            // margin is -0.75 * 270 + 270 = 67.5, truncated to 67.
            if (mIndex == 0 && position == 0) {
                lp.leftMargin = (int) ((positionOffset) * (screenWidth * 1.0 / 4) + mIndex
                        * (screenWidth / 4));
            } else if (mIndex == 1 && position == 0) {
                lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 4) + mIndex
                        * (screenWidth / 4));
            } else if (mIndex == 1 && position == 1) {
                lp.leftMargin = (int) ((positionOffset) * (screenWidth * 1.0 / 4) + mIndex
                        * (screenWidth / 4));
            } else if (mIndex == 2 && position == 1) {
                lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 4) + mIndex
                        * (screenWidth / 4));
            } else if (mIndex == 2 && position == 2) {
                lp.leftMargin = (int) ((positionOffset) * (screenWidth * 1.0 / 4) + mIndex
                        * (screenWidth / 4));
            } else if (mIndex == 3 && position == 2) {
                lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 4) + mIndex
                        * (screenWidth / 4));
            }
            // Index and position pairs not listed above reapply the margin unchanged.
            mTabLine.setLayoutParams(lp);
        }

        @Override
        public void onPageSelected(int position) {
            // Stores the settled page first, since changeText reads it to set the type and the tab
            // colours.
            mIndex = position;
            LogUtil.i("data", "index:" + position);
            changeText(mIndex);
        }

    }

    private class refreshBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Walks every key, so each of the four fragments refreshes, including pages not on
            // screen.
            Iterator<Integer> iterator = mFragments.keySet().iterator();
            while (iterator.hasNext()) {
                Integer index = iterator.next();
                SalesOrderFragment fragment = mFragments.get(index);
                fragment.refreshData();
            }
        }

    }


}
