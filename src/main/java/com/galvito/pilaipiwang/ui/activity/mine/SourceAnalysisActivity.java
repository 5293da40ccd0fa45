/*
 * Shows source statistics in four tabs, each a SourceFragment for the last 1, 7, 15 or 30 days.
 * The fragments are built once in initViews and served by index through SourcePagerAdapter. The
 * tab strip follows the ViewPager, and each tab title comes from the titles array at the same
 * index.
 */
package com.galvito.pilaipiwang.ui.activity.mine;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.fragment.SourceFragment;
import com.galvito.pilaipiwang.ui.view.PagerSlidingTabStrip;
import com.galvito.pilaipiwang.ui.view.Topbar;

import java.util.ArrayList;

/**
 * 来源分析
 */
public class SourceAnalysisActivity extends BaseActivity {

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    /**
     * Parallel to titles: fragment i covers the period named in titles[i].
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Must keep the same order and length as the fragments list, since getPageTitle indexes it by
     * position.
     */
    private String[] titles = {"最近1天", "最近7天", "最近15天", "最近30天"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_source);
        Topbar.createTopbar(this, "来源分析");
        initViews();
    }

    private void initViews() {
        tabs = (PagerSlidingTabStrip) this.findViewById(R.id.tabs);
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        // With four pages, a limit of 4 keeps every page alive once created, so switching tabs
        // doesn't rebuild a fragment.
        viewPager.setOffscreenPageLimit(4);
        // The argument is the day count, matching the title at the same index.
        fragments.add(SourceFragment.newInstance(1));
        fragments.add(SourceFragment.newInstance(7));
        fragments.add(SourceFragment.newInstance(15));
        fragments.add(SourceFragment.newInstance(30));
        SourcePagerAdapter adapter = new SourcePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
    }

    private class SourcePagerAdapter extends FragmentPagerAdapter {

        public SourcePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instances. FragmentPagerAdapter asks for an item only when its
            // manager has no fragment for that position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The page count comes from fragments, so titles must have at least that many entries
            // or this throws.
            return titles[position];
        }
    }
}
