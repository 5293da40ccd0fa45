// Stand-in for MagicHeaderViewPager (com.culiu.mhvp.core, not served here): a vertical stack of the header views, the tabs area
// (built by the subclass in initTabsArea) and a ViewPager; the pages' inner scrollers register here.
package com.culiu.mhvp.core;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.culiu.mhvp.core.tabs.com.astuetz.PagerSlidingTabStrip;

public abstract class MagicHeaderViewPager extends LinearLayout implements OuterScroller {
    private final LinearLayout headerContainer;
    private final LinearLayout tabsParent;
    private final ViewPager viewPager;
    private final SparseArray<InnerScroller> innerScrollers = new SparseArray<>();
    private View tabsArea;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager.OnPageChangeListener tabListener;

    public MagicHeaderViewPager(Context context) {
        super(context);
        setOrientation(VERTICAL);
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(VERTICAL);
        addView(headerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabsParent = new LinearLayout(context);
        tabsParent.setOrientation(VERTICAL);
        addView(tabsParent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId()); // a FragmentPagerAdapter needs a container id
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (tabListener != null) tabListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (tabListener != null) tabListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (tabListener != null) tabListener.onPageScrollStateChanged(state);
            }
        });
        initTabsArea(tabsParent);
    }

    /** Builds the tabs into parent; calls setTabsArea and setPagerSlidingTabStrip. */
    protected abstract void initTabsArea(LinearLayout parent);

    protected void setTabsArea(View tabsArea) {
        this.tabsArea = tabsArea;
    }

    protected void setPagerSlidingTabStrip(PagerSlidingTabStrip strip) {
        this.tabStrip = strip;
    }

    public void setPagerAdapter(PagerAdapter adapter) {
        if (adapter instanceof OuterPagerAdapter) ((OuterPagerAdapter) adapter).setOuterScroller(this);
        viewPager.setAdapter(adapter);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setTabOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        tabListener = listener;
    }

    public void addHeaderView(View view, int height) {
        headerContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public void registerInnerScroller(int index, InnerScroller innerScroller) {
        innerScrollers.put(index, innerScroller);
    }

    @Override
    public InnerScroller getInnerScroller(int index) {
        return innerScrollers.get(index);
    }
}
