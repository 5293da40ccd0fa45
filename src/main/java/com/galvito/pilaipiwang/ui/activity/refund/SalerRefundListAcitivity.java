/*
 * Shows the seller's refund cases in four tabs, one SalerRefundFragment per state, in a ViewPager
 * linked to a PagerSlidingTabStrip. Tab titles start from mTitles and are replaced with counts
 * when setTotalValue is called.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.refund.NewRefundTotal;
import com.galvito.pilaipiwang.ui.fragment.SalerRefundFragment;
import com.galvito.pilaipiwang.ui.view.PagerSlidingTabStrip;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;

import java.util.ArrayList;

/**
 * 卖家退款/售后列表: one SalerRefundFragment per state; the fragments report the totals back.
 */
public class SalerRefundListAcitivity extends PPBaseActivity {
    private ArrayList<Fragment> mFragments;
    /**
     * Its length sets the pager's page count, so it must match the four fragments added in
     * initView.
     */
    private String[] mTitles = {"等待我处理", "等待买家处理", "待我收货", "退款结束"};
    PagerSlidingTabStrip tabs;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_reimnurse_manager;
    }

    @Override
    public void initView() {
        initImmersionBar();
        mFragments = new ArrayList<>();
        mFragments.add(SalerRefundFragment.newInstance(SalerRefundFragment.TYPE_WAIT_HANDLER));
        mFragments.add(SalerRefundFragment.newInstance(SalerRefundFragment.TYPE_WAIT_BUYER_HANDLER));
        mFragments.add(SalerRefundFragment.newInstance(SalerRefundFragment.TYPE_PIPI_INTERVENTION));
        mFragments.add(SalerRefundFragment.newInstance(SalerRefundFragment.TYPE_FINISH));
        ViewPager vPager = (ViewPager) findViewById(R.id.vPager);
        vPager.setAdapter(new RefundPagerAdapter(getSupportFragmentManager()));
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(vPager);
        // A limit of 4 covers the other three pages, so all four fragments stay created while the
        // user switches tabs.
        vPager.setOffscreenPageLimit(4);
        vPager.setCurrentItem(0);
    }

    /**
     * Tab titles with the counts of the first three states, e.g. "待我处理\n(3)".
     */
    public void setTotalValue(NewRefundTotal total) {
        // Needs initView to have run first, since tabs is set there; the fourth title carries no
        // count. Example: counts 5, 0 and 2 give "待我处理\n(5)", "待买家处理\n(0)", "待我收货\n(2)" and
        // "退款结束".
        String[] titles = {"待我处理\n(" + total.getWaitCount() + ")", "待买家处理\n(" + total.getBuyerCount() + ")",
                "待我收货\n(" + total.getWaitToReceive() + ")", "退款结束"};
        tabs.setTabTexts(titles);
    }

    private class RefundPagerAdapter extends FragmentPagerAdapter {

        RefundPagerAdapter(FragmentManager fm) {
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
            // Only the starting titles come from here; the counted titles from setTotalValue go
            // straight to the tab strip, not through this adapter.
            return mTitles[position];
        }
    }
}
