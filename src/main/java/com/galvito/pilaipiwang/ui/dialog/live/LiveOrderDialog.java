/*
 * Shows a live's orders on two pages under a tab bar. Each page is a LiveOrderLayout; the first is
 * built with status 11 and the second with status 20. They are held in mViews and served by
 * LiveOrderAdapter. updateLive rebuilds the tab titles from the live's order map and passes the
 * live to both pages. A page loads its data when the dialog is shown (argument 0, current page)
 * and when it is selected (argument 1).
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.OrderTotal;
import com.galvito.pilaipiwang.model.live.ChatLive;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.galvito.pilaipiwang.ui.view.live.LiveOrderLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveOrderDialog extends BaseDialog {

    private static final String TAG = "LiveOrderDialog";

    private LiveOrderLayout waitPayOrderLayout;
    private LiveOrderLayout paySuccessOrderLayout;


    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private LiveOrderAdapter mAdapter;

    /**
     * List order sets the page index: 0 is the status-11 page and 1 is the status-20 page. mTitle
     * must follow the same order.
     */
    private ArrayList<LiveOrderLayout> mViews = new ArrayList<>();
    private ArrayList<String> mTitle = new ArrayList<>();

    private Live mLive;
    private Context mContext;


    /**
     * mContext is set before initView, which uses it to build the layouts.
     */
    public LiveOrderDialog(Context context, Live live) {
        super(context);
        mContext = context;
        this.mLive = live;
        initView();
    }

    @Override
    public void show() {
        super.show();
        // This loads only the page that is currently visible.
        if (mViews.size() == 2) {
            mViews.get(mViewPager.getCurrentItem()).loadData(0);
        }
    }

    /**
     * A null live skips the title refresh but is still passed to both layouts.
     */
    public void updateLive(Live live) {
        if (live != null) {
            update(live);
        }
        if (waitPayOrderLayout != null) {
            waitPayOrderLayout.updateLive(live);
        }
        if (paySuccessOrderLayout != null) {
            paySuccessOrderLayout.updateLive(live);
        }
    }

    private void initView() {
        waitPayOrderLayout = new LiveOrderLayout(mContext, mLive, 11);
        paySuccessOrderLayout = new LiveOrderLayout(mContext, mLive, 20);

        mViews.add(waitPayOrderLayout);
        mViews.add(paySuccessOrderLayout);

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tabs are cleared, then setupWithViewPager creates one tab per adapter page using
        // getPageTitle.
        mTabLayout.removeAllTabs();
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mAdapter = new LiveOrderAdapter();
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // This listener is empty, so count updates from the first page change nothing here.
        waitPayOrderLayout.setListener(new LiveOrderLayout.OnUpdateOrderCountListener() {
            @Override
            public void onUpdateOderCount(OrderTotal orderTotal) {
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page loads its data again with argument 1.
                mViews.get(position).loadData(1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void update(Live live) {
        if (live != null) {
            mTitle.clear();
            // Titles read the keys "status_11" and "status_20". A missing entry shows 0. For
            // example, status_11 with num 3 and no status_20 gives "待付款(3)" and "已付款(0)".
            HashMap<String, ChatLive.OrderStatus> orderStatusHashMap = live.getOrder();
            ChatLive.OrderStatus orderStatus20 = orderStatusHashMap.get("status_20");
            ChatLive.OrderStatus orderStatus11 = orderStatusHashMap.get("status_11");
            if (orderStatus11 != null) {
                mTitle.add(String.format("待付款(%s)", orderStatus11.num));
            } else {
                mTitle.add(String.format("待付款(%s)", "0"));
            }
            if (orderStatus20 != null) {
                mTitle.add(String.format("已付款(%s)", orderStatus20.num));
            } else {
                mTitle.add(String.format("已付款(%s)", "0"));
            }
            // Tells the pager the titles changed, so the tabs linked by setupWithViewPager can
            // show the new counts.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getContentView(int flag) {
        return R.layout.dialog_live_order;
    }


    private class LiveOrderAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the layout view itself, as instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position));
            return mViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The layout stays in mViews and is only detached, so the same instance is added again
            // later.
            container.removeView(mViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Until update has filled both titles, every tab, including the paid one, shows
            // "待付款(0)".
            if (mTitle.size() == 2) {
                return mTitle.get(position);
            }
            return "待付款(0)";
        }
    }
}
