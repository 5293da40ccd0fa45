/*
 * A vertical pull-to-refresh wrapper whose refreshable view is an XCoordinatorLayout, created in
 * createRefreshableView and kept in the public coordinatorLayout field. A pull from the start is
 * allowed only when that layout is unscrolled and its app bar is fully expanded, using the offset
 * XCoordinatorLayout records; a pull from the end never is. The remaining methods pass fragments,
 * tabs, headers and app bar access through to the inner layout.
 */
package com.galvito.pilaipiwang.ui.view.ppcoordinator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.model.user.StrollCateNew;

import java.util.ArrayList;

public class PullCoordinatorLayout extends PullToRefreshBase<XCoordinatorLayout> {

    public XCoordinatorLayout coordinatorLayout;

    public PullCoordinatorLayout(Context context) {
        super(context);
    }

    public PullCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullCoordinatorLayout(Context context, Mode mode) {
        super(context, mode);
    }

    public PullCoordinatorLayout(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected XCoordinatorLayout createRefreshableView(Context context, AttributeSet attrs) {
        coordinatorLayout = new XCoordinatorLayout(context);
        return coordinatorLayout;
    }

    @Override
    protected boolean isReadyForPullStart() {
        boolean isReady = false;

        // The app bar offset is 0 when expanded and negative while collapsed, e.g. -120 after the
        // header moved up 120 pixels, which blocks the pull.
        int scrollY = coordinatorLayout.getScrollY();
        int verticalOffset = coordinatorLayout.getVerticalOffset();

        if(scrollY == 0 && verticalOffset >= 0 ){
            isReady = true;
        }
        return isReady;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Returning false turns off pulling from the end in every state.
        return false;
    }


    public XCoordinatorLayout getCoordinatorLayout(){
        return coordinatorLayout;
    }

    public void setFragmentAdapter(FragmentPagerAdapter adapter){
        // Without a pager the adapter is not applied.
        if(coordinatorLayout != null && coordinatorLayout.viewPager != null){
            coordinatorLayout.viewPager.setAdapter(adapter);
        }
    }


    /**
     * Returns 0 when there is no pager, the same value as the first page's index.
     */
    public int getCurrentItem(){
        if(coordinatorLayout != null && coordinatorLayout.viewPager != null){
            return coordinatorLayout.viewPager.getCurrentItem();
        }else{
            return 0;
        }
    }

    public void addHeaderView(View view){
        if(coordinatorLayout != null){
            coordinatorLayout.addHeaderView(view);
        }
    }

    /**
     * Moves the app bar back to its expanded position by zeroing the AppBarLayout.Behavior offset;
     * other behaviors are left alone, and the pager content is not scrolled.
     */
    public void scrollToTop(){
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)coordinatorLayout.appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior){
            AppBarLayout.Behavior appBarLayoutBehavior = ((AppBarLayout.Behavior) behavior);
            if (appBarLayoutBehavior.getTopAndBottomOffset() != 0) {
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            }
        }
    }

    /**
     * Forwards to setTabData, which appends one custom tab per category.
     */
    public void setTabs(ArrayList<StrollCateNew> tabs){
        coordinatorLayout.setTabData(tabs);
    }


    public AppBarLayout getAppBarLayout(){
        return coordinatorLayout.appBarLayout;
    }


}
