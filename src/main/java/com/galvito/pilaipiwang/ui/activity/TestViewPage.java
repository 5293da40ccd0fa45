/*
 * Shows four TestFragment pages in a ViewPager, with a PagerSlidingTabStrip tab bar bound to that
 * pager inside a BaseActivity. The inner adapter takes its page count and page titles from the
 * title array. The adapter is set first, then the strip is bound, the pager opens on the last page
 * and new tab texts are passed to the strip.
 */
package com.galvito.pilaipiwang.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;

public class TestViewPage extends BaseActivity {
    /**
     * Its length sets the page count at four, and entry i is what getPageTitle returns for
     * position i.
     */
    String[] title = { "全部\n(9999)", "待付款\n(99)", "待发货\n(1)", "待收货\n(999)" };
    ViewPager viewPager;
    PagerSlidingTabStrip tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_viewpage);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter must be in place before tabs.setViewPager below, because the strip reads the
        // page count and titles from it.
        viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager()));

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);
        viewPager.setCurrentItem(3);

        String[] titles = { "1", "2", "3", "4" };
        tabs.setTabTexts(titles);
    }

    class myPagerAdapter extends FragmentPagerAdapter {

        public myPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        TestFragment fragment1;
        TestFragment fragment2;
        TestFragment fragment3;
        TestFragment fragment4;

        @Override
        public Fragment getItem(int position) {
            switch (position) {
            case 0:
                fragment1 = new TestFragment();
                return fragment1;
            case 1:
                fragment2 = new TestFragment();
                return fragment2;
            case 2:
                fragment3 = new TestFragment();
                return fragment3;
            case 3:
                fragment4 = new TestFragment();
                return fragment4;
            default:
                return null;
            }
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

    }
}
