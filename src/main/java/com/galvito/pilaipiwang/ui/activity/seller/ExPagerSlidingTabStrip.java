/*
 * Extends a pager tab strip so that tab labels may wrap over several lines and the selected tab's
 * text takes a highlight color while the others use a normal color. It registers itself as the
 * page-change listener, records the selected position in mCurrentPos and re-runs
 * notifyDataSetChanged. That call rebuilds the tabs and then walks the child views to recolor each
 * TextView it finds.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.culiu.mhvp.core.tabs.com.astuetz.PagerSlidingTabStrip;
import com.galvito.pilaipiwang.R;

public class ExPagerSlidingTabStrip extends PagerSlidingTabStrip implements ViewPager.OnPageChangeListener {
    /**
     * Index of the highlighted tab; handlerDataText compares it against each label's index.
     */
    private int mCurrentPos;
    private ViewPager mViewPager;
    /**
     * Both colors hold color resource ids, not color values; handlerDataText resolves them through
     * getResources().getColor, so setTabSelectTextColor expects a resource id too.
     */
    private int mTabSelectTextColor = R.color.text_color_FF682F;
    private int mTabTextColor = R.color.text_color_333333;

    public ExPagerSlidingTabStrip(Context context) {
        super(context);
        initView();
    }

    public ExPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setCurrentPos(int mCurrentPos) {
        this.mCurrentPos = mCurrentPos;
    }

    private void initView() {
        setOnPageChangeListener(this);
        setTypeface(null, Typeface.NORMAL);
        setOnPageChangeListener(this);
    }

    public void setTabSelectTextColor(int tabSelectTextColor) {
        this.mTabSelectTextColor = tabSelectTextColor;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        final int childCount = this.getChildCount();
        // Labels may sit directly among the children or one level down inside a ViewGroup; deeper
        // nesting is not searched.
        for (int i = 0; i < childCount; i++) {
            View view2 = this.getChildAt(i);
            if (view2 instanceof TextView) {
                handlerDataText((TextView) view2,i);
            } else if (view2 instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view2;
                final int childCount2 = viewGroup.getChildCount();

                for (int j = 0; j < childCount2; j++) {
                    view2 = viewGroup.getChildAt(j);
                    if (!(view2 instanceof TextView)) {
                        continue;
                    }
                    // Labels found one level down are matched by their index within that group.
                    handlerDataText((TextView) view2,j);
                }
            }
        }
    }

    private void handlerDataText(TextView textView, int currentPos) {
        // Multi-line is allowed so that titles containing a newline show on two lines.
        textView.setSingleLine(false);
        if (mCurrentPos == currentPos) {
           textView.setTextColor(getResources().getColor(mTabSelectTextColor));
        } else {
            textView.setTextColor(getResources().getColor(mTabTextColor));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position is stored before notifyDataSetChanged so the recolor pass sees the new
        // selection.
        mCurrentPos = position;
        notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
