/*
 * Shows seller refund search results in four swipeable tabs, each a SearchSellerRefundFragment
 * built with the same search text and status but a different type constant. initView first reads
 * the extras, then the top bar uses the text as its hint, and then the pager and tab strip are
 * built from those values. setTotalValue later relabels the tabs with counts, so it must run after
 * initViews has set tabs.
 */
package com.galvito.pilaipiwang.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.refund.NewRefundTotal;
import com.galvito.pilaipiwang.ui.fragment.search.SearchSellerRefundFragment;
import com.galvito.pilaipiwang.ui.view.PagerSlidingTabStrip;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.lib.uikit.widget.SearchBarView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class SearchSalerRefundListAcitivity extends PPBaseActivity {
    /**
     * Extra keys shared by getTextIntent and onNewIntent; both sides must use the same names or
     * the search values arrive empty.
     */
    private static String SEARCH_TEXT = "searchText";
    private static String SEARCH_STATUS = "search_status";
    private ArrayList<Fragment> mFragments;
    private String[] mTitles = {"等待我处理", "等待买家处理", "待我收货", "退款结束"};
    private String searchText;
    private int searchStatus;
    PagerSlidingTabStrip tabs;

    @Override
    public void initView() {
        initImmersionBar();
        // Called directly so searchText and searchStatus are filled before initTopBar and
        // initViews read them.
        onNewIntent(getIntent());
        initTopBar();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        searchText = getIntent().getStringExtra(SEARCH_TEXT);
        // A missing status extra becomes 0.
        searchStatus = getIntent().getIntExtra(SEARCH_STATUS,0);
    }

    public static Intent getTextIntent(Context context, String searchText,int status) {
        Intent intent = new Intent(context, SearchSalerRefundListAcitivity.class);
        intent.putExtra(SEARCH_TEXT, searchText);
        intent.putExtra(SEARCH_STATUS,status);
        return intent;
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_reimnurse_manager;
    }


    private void initViews() {
        mFragments = new ArrayList<>();
        // Fragments are added in tab order: getItem indexes this list by pager position, while
        // getCount and the titles come from mTitles, so both must stay at four entries in matching
        // order.
        mFragments.add(SearchSellerRefundFragment.newInstance(SearchSellerRefundFragment.TYPE_WAIT_HANDLER, searchText,searchStatus));
        mFragments.add(SearchSellerRefundFragment.newInstance(SearchSellerRefundFragment.TYPE_WAIT_BUYER_HANDLER, searchText,searchStatus));
        mFragments.add(SearchSellerRefundFragment.newInstance(SearchSellerRefundFragment.TYPE_PIPI_INTERVENTION, searchText,searchStatus));
        mFragments.add(SearchSellerRefundFragment.newInstance(SearchSellerRefundFragment.TYPE_FINISH, searchText,searchStatus));
        ViewPager vPager = (ViewPager) findViewById(R.id.vPager);
        vPager.setAdapter(new RefundPagerAdapter(getSupportFragmentManager()));
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(vPager);
        // A limit of 4 is at least the three neighbours any of the four pages can have, so every
        // fragment stays alive while swiping.
        vPager.setOffscreenPageLimit(4);
        vPager.setCurrentItem(0);
        tabs.setSelectTextColor(0);
    }

    private class RefundPagerAdapter extends FragmentPagerAdapter {

        public RefundPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from mTitles, not mFragments; if the two lengths differ, getItem
            // throws for the extra positions.
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }


    private void initTopBar() {
        findViewById(R.id.v_search_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_search_view).setVisibility(View.VISIBLE);
        SearchBarView searchBarView = findViewById(R.id.search_bar);
        // Tapping the search bar does not edit in place; it closes this results screen.
        searchBarView.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        searchBarView.setHint(searchText);
        findViewById(R.id.tv_topbar_close).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Rebuilds the first three titles with counts on a second line; for example, a wait count of 3
     * gives "待我处理\n(3)". The last tab stays without a count.
     */
    public void setTotalValue(NewRefundTotal total) {
        String[] Titles = {"待我处理"+"\n(" + total.getWaitCount() + ")", "待买家处理\n"+
                "(" + total.getBuyerCount() + ")", "待我收货\n" + "(" + total.getWaitToReceive() + ")", "退款结束"};

        tabs.setTabTexts(Titles);
    }


}
