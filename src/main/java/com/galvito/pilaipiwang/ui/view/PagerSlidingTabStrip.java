/*
 * Tab strip that paints the tab of the pager's current page in one color and every other tab in a
 * second color. setViewPager hooks a page-change listener that calls setSelectTextColor. The last
 * selected index is kept so setTextColorResource can repaint the tabs with a new normal color.
 * Tabs are read from the strip's first child, a LinearLayout whose children must be TextViews for
 * the casts to hold.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.galvito.pilaipiwang.R;

/**
 * 跟随 ViewPager 的标签栏：当前页的标签用选中色，其余用普通色；setTabTexts 可改写标签文字（如带数量的标题）。
 */
public class PagerSlidingTabStrip extends com.culiu.mhvp.core.tabs.com.astuetz.PagerSlidingTabStrip {

    private int mTextColor;
    private int mSelectTextColor;
    /**
     * Last index passed to setSelectTextColor, kept so a new normal color can be applied with the
     * same tab still highlighted.
     */
    private int mSelectIndex;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextColor = ContextCompat.getColor(context, R.color.text_color_333333);
        mSelectTextColor = ContextCompat.getColor(context, R.color.text_color_FF682F);
    }

    @Override
    public void setViewPager(ViewPager pager) {
        super.setViewPager(pager);
        // Each call adds one more listener to the pager, and that listener recolors the tabs on
        // every page change.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectTextColor(position);
            }
        });
        // Colors the tabs for the page already showing, since no page-change event fires for it.
        setSelectTextColor(pager.getCurrentItem());
    }

    private LinearLayout tabs() {
        return (LinearLayout) getChildAt(0);
    }

    /** 依次改写前 texts.length 个标签的文字。 */
    public void setTabTexts(String[] texts) {
        LinearLayout tabs = tabs();
        // Stops at whichever is shorter, so extra texts are ignored and extra tabs keep their
        // current text.
        for (int i = 0; i < texts.length && i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setText(texts[i]);
        }
    }

    /** 第 index 个标签显示选中色。 */
    public void setSelectTextColor(int index) {
        mSelectIndex = index;
        LinearLayout tabs = tabs();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == index ? mSelectTextColor : mTextColor);
        }
    }

    public void setTextColorResource(int resId) {
        mTextColor = ContextCompat.getColor(getContext(), resId);
        setSelectTextColor(mSelectIndex);
    }
}
