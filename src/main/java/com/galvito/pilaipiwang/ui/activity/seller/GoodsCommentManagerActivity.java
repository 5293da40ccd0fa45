/*
 * Shows a seller's comment lists in two swipeable pages inside a MagicHeaderViewPager, whose tab
 * strip is built in the initTabsArea override and whose header shows rating figures.
 * CommentAdapter creates each GoodsCommentListFragment on demand, caches it by position in
 * mFragmentHashMap and registers this activity as its total listener. Each page it instantiates is
 * also bound to the pager's OuterScroller. When a fragment reports totals through onTotal, the
 * header widgets are filled in and the tab strip is redrawn. updateHeaderInfo returns early until
 * addHeader has inflated mHeaderView.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.culiu.mhvp.core.InnerScrollerContainer;
import com.culiu.mhvp.core.MagicHeaderUtils;
import com.culiu.mhvp.core.MagicHeaderViewPager;
import com.culiu.mhvp.core.OuterPagerAdapter;
import com.culiu.mhvp.core.OuterScroller;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.seller.CommentTotal;
import com.galvito.pilaipiwang.model.store.StoreImpressionModel;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.fragment.buyer.GoodsCommentListFragment;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.utils.DeviceUtil;

import java.util.HashMap;

/**
 * 评价管理
 */
public class GoodsCommentManagerActivity extends BaseActivity implements GoodsCommentListFragment.OnTotalListener {

    private Topbar mTopbar;
    private ExPagerSlidingTabStrip pagerSlidingTabStrip;
    private MagicHeaderViewPager mMagicHeaderViewPager;

    private CommentAdapter mAdapter;
    /**
     * Tab titles; getCount returns this array's length and getPageTitle indexes it, so a third
     * title would add a page that getItem builds the same way as position 1.
     */
    private CharSequence[] mTitles = new CharSequence[]{"等待我回评", "全部的回评"};
    /**
     * Caches fragments by page position, so repeated getItem calls for one position return the
     * same instance and its listener stays registered.
     */
    private HashMap<Integer, GoodsCommentListFragment> mFragmentHashMap = new HashMap<>();

    private View mHeaderView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_comment_manager);
        initView();
    }

    private void initView() {
        mTopbar = (Topbar) findViewById(R.id.pp_topbar);
        mTopbar.setCenterContent("评价管理");
        // pagerSlidingTabStrip is assigned only inside this override, and it is dereferenced below
        // at setViewPager, so the override must have run by the time the constructor returns.
        mMagicHeaderViewPager = new MagicHeaderViewPager(this) {
            @Override
            protected void initTabsArea(LinearLayout parent) {
                // Inflated without a parent, so its root layout params are not applied; the
                // explicit params below give it full width and a 48dp height.
                ViewGroup mTabParent = (ViewGroup) LayoutInflater.from(GoodsCommentManagerActivity.this).inflate(R.layout.layout_goods_comment_tabs, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        MagicHeaderUtils.dp2px(GoodsCommentManagerActivity.this, 48));
                parent.addView(mTabParent, params);
                pagerSlidingTabStrip = (ExPagerSlidingTabStrip) mTabParent.findViewById(R.id.tabs);
                pagerSlidingTabStrip.setTextColor(0xFF000000);
                pagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.line_color));
                // Registers the inflated container and the strip with the pager, so the pager
                // knows which views form its tab area.
                setTabsArea(mTabParent);
                setPagerSlidingTabStrip(pagerSlidingTabStrip);
            }
        };

        LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.mhvp_parent);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLinearLayout.addView(mMagicHeaderViewPager, lp);
        mAdapter = new CommentAdapter(getSupportFragmentManager());
        // CommentAdapter implements OuterPagerAdapter, so the pager can hand it an OuterScroller;
        // instantiateItem binds pages only once that scroller has been set.
        mMagicHeaderViewPager.setPagerAdapter(mAdapter);
        pagerSlidingTabStrip.setViewPager(mMagicHeaderViewPager.getViewPager());
        mMagicHeaderViewPager.setTabOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the strip's highlighted tab to the page the user swiped to, then redraws
                // the tabs so the change shows.
                pagerSlidingTabStrip.setCurrentPos(position);
                pagerSlidingTabStrip.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 添加评分信息的HeaderView
     */
    public void addHeader() {
        // Inflated without a parent; the height is passed separately to addHeaderView, which fixes
        // the header at 150dp.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_goods_comment_grade_info, null);
        mMagicHeaderViewPager.addHeaderView(mHeaderView, DeviceUtil.dipToPx(this, 150));
    }


    private class CommentAdapter extends FragmentPagerAdapter implements OuterPagerAdapter {
        private OuterScroller mOuterScroller;

        @Override
        public void setOuterScroller(OuterScroller outerScroller) {
            mOuterScroller = outerScroller;
        }

        public CommentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The cast requires every fragment returned by getItem to implement
            // InnerScrollerContainer, otherwise it throws ClassCastException.
            InnerScrollerContainer f = (InnerScrollerContainer) super.instantiateItem(container, position);
            //给创建出来的Fragment对象绑定OuterScroller
            if (mOuterScroller != null) {
                f.setOuterScroller(mOuterScroller, position);
            }
            return f;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 ("等待我回评") creates a fragment with argument 1. Every other position
            // creates one with argument 0; for example, position 1 calls getInstance(0).
            if (position == 0) {
                GoodsCommentListFragment mFragment = mFragmentHashMap.get(position);
                if (mFragment == null) {
                    mFragment = GoodsCommentListFragment.getInstance(1);
                    mFragment.setTotalListener(GoodsCommentManagerActivity.this);
                    mFragmentHashMap.put(position, mFragment);
                }
                return mFragment;
            } else {
                GoodsCommentListFragment mFragment = mFragmentHashMap.get(position);
                if (mFragment == null) {
                    mFragment = GoodsCommentListFragment.getInstance(0);
                    mFragment.setTotalListener(GoodsCommentManagerActivity.this);
                    mFragmentHashMap.put(position, mFragment);
                }
                return mFragment;
            }
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }
    }


    private void updateHeaderInfo(StoreImpressionModel totalSum) {
        // Does nothing before addHeader runs or when no summary arrives, so an early callback
        // cannot touch a missing header.
        if (mHeaderView == null || totalSum == null)
            return;

        TextView goodPercent = (TextView) mHeaderView.findViewById(R.id.good_percent);
        RatingBar goodsQuality = (RatingBar) mHeaderView.findViewById(R.id.goods_quality);
        TextView qualityCount = (TextView) mHeaderView.findViewById(R.id.quality_count);
        RatingBar serviceAttitude = (RatingBar) mHeaderView.findViewById(R.id.service_attitude);
        TextView attitudeCount = (TextView) mHeaderView.findViewById(R.id.attitude_count);
        RatingBar sendSpeed = (RatingBar) mHeaderView.findViewById(R.id.send_speed);
        TextView speedCount = (TextView) mHeaderView.findViewById(R.id.speed_count);
        TextView impressionCount = (TextView) mHeaderView.findViewById(R.id.impression_count);


        goodPercent.setText(totalSum.praise_rate);
        // Each score string is used twice: it is parsed for the star bar and shown as text. For
        // example, "4.5" gives 4.5 stars and the label "4.5". A null or non-numeric string makes
        // Float.parseFloat throw.
        goodsQuality.setRating(Float.parseFloat(totalSum.goods_quality));
        qualityCount.setText(totalSum.goods_quality);
        serviceAttitude.setRating(Float.parseFloat(totalSum.service_attitude));
        attitudeCount.setText(totalSum.service_attitude);
        sendSpeed.setRating(Float.parseFloat(totalSum.delivery_speed));
        speedCount.setText(totalSum.delivery_speed);
        // total is inserted with %s, so a total of 12 shows as "12条评论".
        impressionCount.setText(String.format("%s条评论", totalSum.total));
    }

    @Override
    public void onTotal(CommentTotal total, StoreImpressionModel totalSum) {
        // Only totalSum feeds the header. Redrawing the strip afterwards refreshes the tab titles.
        updateHeaderInfo(totalSum);
        pagerSlidingTabStrip.notifyDataSetChanged();
    }
}
