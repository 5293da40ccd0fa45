/*
 * Shows a fund detail screen with three tabbed pages, each backed by a FundFragment built for type
 * code 0, 3 or 4. onCreate reads the requested type and a buyer flag from the launch Intent, and
 * picks tab titles by that flag. It then builds the pager and jumps to the tab matching the type.
 * Fragments are kept in mFragments, keyed by page position, and handed to the adapter as they are.
 * When a page is selected, its fragment loads data only if it has none yet.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.fragment.FundFragment;
import com.galvito.pilaipiwang.ui.view.PagerSlidingTabStrip;
import com.galvito.pilaipiwang.ui.view.Topbar;

import java.util.HashMap;

public class FundActivity extends BaseActivity {

    /**
     * Extra keys written by the static getIntent and read back in onCreate; both sides must use
     * these same constants.
     */
    private static final String REQUEST_TYPE_CODE = "request_code";
    private static final String IS_FORM_BUYER = "is_from_buyer";
    private ViewPager fund_pager;
    /**
     * Type code taken from the launch Intent; it is 0 when the extra is absent.
     */
    private int mCurrentType = 0;
    private String[] mTitles;
    private HashMap<Integer, FundFragment> mFragments = new HashMap<Integer, FundFragment>();
    PagerSlidingTabStrip tabs;
    private boolean isFromBuyer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund);
        mCurrentType = getIntent().getIntExtra(REQUEST_TYPE_CODE, 0);
        isFromBuyer = getIntent().getBooleanExtra(IS_FORM_BUYER, false);
        if (isFromBuyer) {
            mTitles = new String[] { "全部", "累计收入", "累计消费" };
        } else {
            mTitles = new String[] { "全部", "累计收入", "累计支出" };
        }
        // The titles must be set before initView runs, because the adapter's getCount reads
        // mTitles.length.
        initTopBar();
        initView();
        switchViewPager();
    }

    /**
     * Maps the type code to a page: 3 goes to page 1, 4 goes to page 2, and 0 or any other value
     * goes to page 0. For example, type 4 opens the third tab.
     */
    private void switchViewPager() {
        int index = 0;
        switch (mCurrentType) {
            case 0:
            default:
                index = 0;
                break;
            case 3:
                index = 1;
                break;
            case 4:
                index = 2;
                break;
        }
        fund_pager.setCurrentItem(index);
    }

    public static Intent getIntent(Context context, int CurrentType, boolean isFromBuyerCenter) {
        Intent intent = new Intent(context, FundActivity.class);
        intent.putExtra(REQUEST_TYPE_CODE, CurrentType);
        intent.putExtra(IS_FORM_BUYER, isFromBuyerCenter);
        return intent;
    }

    private void initTopBar() {
        Topbar.createTopbar(this, "明细");
    }

    private void initView() {
        // Keys 0 to 2 are page positions and the argument is the type code. These positions must
        // line up with mTitles, since getCount comes from the titles and getItem from this map.
        mFragments.put(0, FundFragment.newInstance(0));
        mFragments.put(1, FundFragment.newInstance(3));
        mFragments.put(2, FundFragment.newInstance(4));

        fund_pager = (ViewPager) findViewById(R.id.fund_pager);
        // With only three pages, a limit of 3 keeps every page's fragment alive rather than
        // destroying pages far from the current tab.
        fund_pager.setOffscreenPageLimit(3);
        fund_pager.setAdapter(new FundPagerAdater(getSupportFragmentManager()));
        fund_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                FundFragment fragment = mFragments.get(position);
                if (!fragment.hasDatas()) {
                    fragment.loadData();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        tabs.setViewPager(fund_pager);
    }

    private class FundPagerAdater extends FragmentPagerAdapter {

        public FundPagerAdater(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return mFragments.get(arg0);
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
