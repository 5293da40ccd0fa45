/*
 * Shows three tabs in a ViewPager with a sliding tab strip: a new-style list, a followed list, and
 * a second followed list started with "vip_value" set to "1". initViews fills mFragments before it
 * sets the adapter, because the adapter's getItem serves those prebuilt instances. Outside calls
 * for login, empty data and logout go to the ConcernNewStyleFragment tabs found in mFragments.
 * These calls do nothing until onCreateView has set mPager. The shared top bar is set up again
 * each time this fragment is shown.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belreren.ui.activity.TopBar;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.view.PagerSlidingTabStrip;

import java.util.HashMap;

public class MainNewStyleFragment extends BaseFragment {
    private PagerSlidingTabStrip mTabs;
    private ViewPager mPager;
    private MainStyleAdapter mAdapter;
    /**
     * Read by getPageTitle by position, so its length has to match getCount.
     */
    private String[] titles = new String[]{"今日新款", "我的关注", "会员专区"};
    /**
     * Only read in initViews, so the pager opens on the first tab.
     */
    private int currentIndex = 0;
    /**
     * Keyed by tab position 0 to 2; the adapter stores the instances the pager shows, which lets login and
     * logout calls reach the live tabs.
     */
    private HashMap<Integer, Fragment> mFragments = new HashMap<Integer, Fragment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_new_style_concern, null);
        initViews(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initTopBar();
        }
    }

    public void initTopBar() {
        TopBar topBar = getTopBar();
        // Reset first so settings left by another screen don't carry over.
        topBar.reset();
        topBar.setBackgroundResource(R.drawable.bg_topbar);
        topBar.setImageViewRes(R.drawable.pipilogo);
        topBar.setDisplayLeft(false);
        topBar.toggle(true);
    }

    private void initViews(View view) {
        mFragments.put(0, new NewStyleFragment());
        mFragments.put(1, new ConcernNewStyleFragment());

        // Third tab reuses the concern list in VIP mode
        ConcernNewStyleFragment vipFragment = new ConcernNewStyleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("vip_value", "1");
        vipFragment.setArguments(bundle);

        mFragments.put(2, vipFragment);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        // A limit of 3 with only 3 pages keeps every tab attached, so logout can reach tabs 1 and
        // 2 even when they are off screen.
        mPager.setOffscreenPageLimit(3);
        mTabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        mTabs.setTextColorResource(R.color.white);
        mAdapter = new MainStyleAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        mTabs.setViewPager(mPager);
        // Sets the page first, then colours the matching tab label so the strip highlight agrees
        // with the pager.
        mPager.setCurrentItem(currentIndex);
        mTabs.setSelectTextColor(currentIndex);
    }

    public void scrolleToTop() {
    }

    /**
     * Acts only on the visible tab. Tab 0 is a NewStyleFragment, so it fails the instanceof check
     * and nothing happens.
     */
    public void loginStatus() {
        if (mPager != null) {
            int currentItem = mPager.getCurrentItem();
            Fragment fragment = mFragments.get(currentItem);
            if (fragment instanceof ConcernNewStyleFragment) {
                ConcernNewStyleFragment concernStyleFragment = (ConcernNewStyleFragment) fragment;
                concernStyleFragment.login();
            }
        }

    }

    public void loadEmpytData() {
        if (mPager != null) {
            int currentItem = mPager.getCurrentItem();
            Fragment fragment = mFragments.get(currentItem);
            if (fragment instanceof ConcernNewStyleFragment) {
                ConcernNewStyleFragment concernStyleFragment = (ConcernNewStyleFragment) fragment;
                concernStyleFragment.loadEmptyData();
            }
        }
    }

    /**
     * Logs out both followed tabs whichever one is on screen, since either may hold logged-in
     * data.
     */
    public void logoutStatus() {
        if (mPager != null) {
            Fragment fragment1 = mFragments.get(1);
            Fragment fragment2 = mFragments.get(2);

            if (fragment1 instanceof ConcernNewStyleFragment) {
                ConcernNewStyleFragment concernStyleFragment = (ConcernNewStyleFragment) fragment1;
                concernStyleFragment.logout();
            }
            if (fragment2 instanceof ConcernNewStyleFragment) {
                ConcernNewStyleFragment concernStyleFragment = (ConcernNewStyleFragment) fragment2;
                concernStyleFragment.logout();
            }

        }
    }

    private class MainStyleAdapter extends FragmentPagerAdapter {

        public MainStyleAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when its manager has no fragment for the position,
         * and it returns the instance built in initViews.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment that the child manager restored. Storing it
            // replaces the prebuilt one, so later calls reach the attached instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // Fixed at 3 to match titles and the three map entries. A larger count would make
            // getItem return null.
            return 3;
        }
    }
}
