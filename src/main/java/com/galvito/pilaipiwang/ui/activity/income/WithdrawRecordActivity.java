/*
 * Shows a three-tab screen of withdrawal records: a tab strip and a swipeable pager present the
 * pending, successful and failed lists, each in its own fragment. The boolean extra written by
 * getIntent chooses the fragment class: the offset-paged WithdrawRecordFragment or the
 * page-numbered WithdrawRecordOldFragment. onCreate reads that flag before initView builds the
 * fragments, so this order matters. Tab clicks and page swipes update each other through
 * listeners, and the inner adapter hands out the fragments prebuilt in mFragments.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.view.TabEntity;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordActivity extends BaseActivity {
    /**
     * Key of the boolean extra: getIntent writes it, and onCreate reads it with false as the
     * default.
     */
    private static String KEY_IS_SHOW_OLD_PAGE = "key_show_old_page";

    private PUITopBar mTopBar;
    private TextView mTopBarRightTv;
    private CommonTabLayout mTabLayout;
    private ViewPager mViewPager;
    // true shows the legacy (page based) record list instead of the offset based one
    private boolean mIsShowOldPage = false;
    private OkGoRequestUtil mOkGoRequestUtil;

    /**
     * Tab titles. Each index matches the fragment added at the same position in initView, and the
     * array length sets the adapter's page count.
     */
    private String[] mTitles = {"待审核", "提现成功", "提现失败"};
    /**
     * Filled by initView in the same index order as mTitles, and read by the pager adapter's
     * getItem.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * Launches the screen with the flag set to false, which shows the offset-based lists.
     */
    public static Intent getIntent(Context context) {
        return getIntent(context, false);
    }

    public static Intent getIntent(Context context, boolean isShowOldPage) {
        Intent intent = new Intent(context, WithdrawRecordActivity.class);
        intent.putExtra(KEY_IS_SHOW_OLD_PAGE, isShowOldPage);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        getImmersionBar();
        mOkGoRequestUtil = new OkGoRequestUtil();
        // The flag must be read before initView, because initView uses it to choose which fragment
        // class to build.
        if (getIntent() != null) {
            mIsShowOldPage = getIntent().getBooleanExtra(KEY_IS_SHOW_OLD_PAGE, false);
        }
        initView();
    }

    private void initView() {
        mTopBar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);

        // Each tab entry has only a title; both icon resources are passed as 0.
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

        mTabEntities.add(new TabEntity(mTitles[0], 0, 0));
        mTabEntities.add(new TabEntity(mTitles[1], 0, 0));
        mTabEntities.add(new TabEntity(mTitles[2], 0, 0));

        mTabLayout.setTabData(mTabEntities);
        // A tab click moves the pager. The page listener below moves the tab strip back, so both
        // widgets stay on the same index.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Clearing first means a repeated initView still leaves exactly three entries, aligned
        // with mTitles.
        mFragments.clear();
        if (mIsShowOldPage) {
            // The two fragment classes use different status values (0 to 2 here, 1 to 3 in the
            // other class). Each list must therefore be built with the constants of its own class.
            mFragments.add(WithdrawRecordOldFragment.newInstance(WithdrawRecordOldFragment.STATE_CHECK));
            mFragments.add(WithdrawRecordOldFragment.newInstance(WithdrawRecordOldFragment.STATE_SUCCESS));
            mFragments.add(WithdrawRecordOldFragment.newInstance(WithdrawRecordOldFragment.STATE_FAILS));
        } else {
            mFragments.add(WithdrawRecordFragment.newInstance(WithdrawRecordFragment.STATE_CHECK));
            mFragments.add(WithdrawRecordFragment.newInstance(WithdrawRecordFragment.STATE_SUCCESS));
            mFragments.add(WithdrawRecordFragment.newInstance(WithdrawRecordFragment.STATE_FAILS));
        }
        mViewPager.setAdapter(new WithdrawRecordFragmentAdapter(getSupportFragmentManager()));
        // With three pages, a limit of 3 keeps every page's fragment alive, so switching tabs does
        // not tear down a list and reload it.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab strip in step when the user swipes instead of tapping a tab.
                mTabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void requestIsShowOldSwithch() {
        MapServerValue value = new MapServerValue();
        value.addValue(IncomeServerApi.createCmd27014());
        mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), value, new PPApi() {
            @Override
            public void onResponse(ResponseData data) {
                if (!data.hasError()) {
                    Boolean isShow = ((Boolean) data.getData("27014"));
                    if (isShow != null && isShow) {
                        mTopBarRightTv.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                mTopBarRightTv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns the fragments already built in mFragments instead of creating them in getItem, for
     * positions 0 to 2.
     */
    private class WithdrawRecordFragmentAdapter extends FragmentPagerAdapter {

        public WithdrawRecordFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from mTitles, so mFragments must hold at least as many entries, or
            // getItem throws IndexOutOfBoundsException.
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
