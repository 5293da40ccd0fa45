/*
 * Banner whose page views are all built in setData and kept in mViews. A PagerAdapter over that
 * list attaches and detaches those same views as the ViewPager asks. Auto play is a single
 * Runnable that reposts itself. Each change to the flag, the page list or the attach state goes
 * through restartAutoPlay, which removes any pending post first so at most one is queued.
 * setAdapter must come before setData to fill the pages, while clicks read the listener at tap
 * time.
 */
package com.galvito.pilaipiwang.ui.view.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager: setData inflates one page per model from the given layout, the Adapter fills each
 * page, a tap reports the page's model to the OnItemClickListener, and with auto play on and more
 * than one page the pages turn every few seconds while the banner is attached.
 */
public class BGABanner extends RelativeLayout {

    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager mViewPager;
    private final List<View> mViews = new ArrayList<>();
    /**
     * Holds the list passed to setData by reference; clicks look up their model in it.
     */
    private List<?> mModels = new ArrayList<>();
    private Adapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    /**
     * On by default; the turning still needs at least two pages and an attached view.
     */
    private boolean mAutoPlayAble = true;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            // When one page or none is left, the task stops rescheduling itself.
            if (mViews.size() > 1) {
                // Wraps with modulo: with 3 pages the order is 0, 1, 2, 0, and the last step
                // animates back across the pages.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size(), true);
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
        // Applies the flag at once: false cancels any pending turn, and true queues one if the
        // other conditions hold.
        restartAutoPlay();
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * One page per model, each inflated from layoutResId. tips are page titles; this banner shows
     * none.
     */
    public void setData(int layoutResId, List<?> models, List<String> tips) {
        // A null list is treated as empty. A non-null list is kept as the same object, so changes
        // made to it later affect which model a click reports.
        mModels = models == null ? new ArrayList<>() : models;
        mViews.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mModels.size(); i++) {
            final int position = i;
            // Inflated with the pager as parent so the layout params resolve, but not attached;
            // instantiateItem attaches it.
            View page = inflater.inflate(layoutResId, mViewPager, false);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // position is captured per page, so the listener gets the model at that
                        // index of mModels at the moment of the tap.
                        mOnItemClickListener.onBannerItemClick(BGABanner.this, v, mModels.get(position), position);
                    }
                }
            });
            if (mAdapter != null) {
                // The Adapter fills each page once, here; pages are not refilled when the pager
                // shows them again.
                mAdapter.fillBannerItem(this, page, mModels.get(i), i);
            }
            mViews.add(page);
        }
        // A new PagerAdapter on each call makes the pager show the new page list from scratch.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key, so a view matches only
                // itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are reused from mViews rather than created here; destroyItem only detaches
                // them from the pager.
                View view = mViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Restarts the timer so the first turn comes a full interval after new data.
        restartAutoPlay();
    }

    private void restartAutoPlay() {
        removeCallbacks(mAutoPlayTask);
        // Queues a turn only when the flag is on, there are at least two pages and the banner is
        // attached; otherwise nothing stays queued.
        if (mAutoPlayAble && mViews.size() > 1 && isAttachedToWindow()) {
            postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn while detached; onAttachedToWindow queues a fresh one.
        removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }

    public interface Adapter {
        void fillBannerItem(BGABanner banner, View itemView, Object model, int position);
    }

    public interface OnItemClickListener {
        void onBannerItemClick(BGABanner banner, View itemView, Object model, int position);
    }
}
