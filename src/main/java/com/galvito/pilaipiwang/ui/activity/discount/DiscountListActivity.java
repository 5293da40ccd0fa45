/*
 * Shows two DiscountListFragment pages in a ViewPager under a CommonTabLayout with two tabs, and
 * keeps the tabs and pages in step. Tapping a tab moves the pager through onTabSelect. Swiping
 * moves the tab highlight through the page-change listener. The inner adapter builds each page
 * when it is first needed, so the tab order in onCreate must match the adapter's position mapping.
 */
package com.galvito.pilaipiwang.ui.activity.discount;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.view.TabEntity;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.fragment.discount.DiscountListFragment;
import com.galvito.pilaipiwang.ui.view.Topbar;

import java.util.ArrayList;
import java.util.List;

public class DiscountListActivity extends BaseActivity implements OnTabSelectListener {

    private CommonTabLayout commonTabLayout;
    private ViewPager mViewPage;
    private PagerAdapter mPagerAdapter;
    private Topbar mTopbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_list);

        commonTabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
        mViewPage = (ViewPager) findViewById(R.id.view_pager);
        // FragmentPagerAdapter asks getItem only for a position it has not created yet, and it
        // attaches each page through this activity's support fragment manager.
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPage.setAdapter(mPagerAdapter);
        mTopbar = (Topbar) findViewById(com.sydato.app.biz.store.R.id.topbar);
        mTopbar.setCenterContent("满返活动");

        // The list order sets the tab index: entry 0 pairs with pager position 0 and entry 1 with
        // position 1. These indices are what onTabSelect and onPageSelected pass back and forth.
        ArrayList<CustomTabEntity> tabEntityArrayList = new ArrayList<>();
        tabEntityArrayList.add(new TabEntity("活动中", 0, 0));
        tabEntityArrayList.add(new TabEntity("已参与", 0, 0));

        commonTabLayout.setTabData(tabEntityArrayList);
        commonTabLayout.setOnTabSelectListener(this);

        // Only onPageSelected does anything here. It mirrors a swipe onto the tab strip, and tab
        // taps go the other way through onTabSelect.
        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                commonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onTabSelect(int position) {
        // The tab index is used directly as the pager position, so a tap on tab 1 shows the page
        // built by getItem(1).
        mViewPage.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    private List<Fragment> getFragments(FragmentManager fragmentManager) {
        return fragmentManager.getFragments();
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Position 0 builds newInstance(1). Every other position builds newInstance(0), and
            // with getCount at 2 that means only position 1.
            if (position == 0) {
                //活动中
                return DiscountListFragment.newInstance(1);
            } else {
                //已参与
                return DiscountListFragment.newInstance(0);
            }
        }

        @Override
        public int getCount() {
            // This must equal the number of tab entries added in onCreate, or a tab could point
            // past the last page.
            return 2;
        }
    }
}
