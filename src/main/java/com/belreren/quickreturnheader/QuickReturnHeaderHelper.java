/*
 * Builds a layout where a header floats over scrolling content, slides up out of view as the
 * content scrolls forward, and comes back as it scrolls back. createView inflates both views and
 * picks a list path or a scroll-view path. Each path pads the top of the content with an empty
 * placeholder of header height so nothing starts hidden under the header. Scroll callbacks from
 * either path feed onNewScroll, which shifts the header's top margin within [-headerHeight, 0].
 * When scrolling stops, onScrollIdle animates a half-shown header fully in or out, and listeners
 * hear of snapped and shown/hidden changes.
 */
package com.belreren.quickreturnheader;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galvito.lib.R;
import com.galvito.util.DeviceUtil;
import com.galvito.widget.RefreshListView;

public class QuickReturnHeaderHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private Context context;
    private ViewGroup root;

    /**
     * Shared by onNewScroll and the running animation: both write topMargin here and reapply it to
     * realHeader.
     */
    private FrameLayout.LayoutParams realHeaderLayoutParams;
    private int contentResId;
    private int headerResId;
    private int listViewId;
    /**
     * Pixel distance the header travels; set by createView and, in the list path, replaced by the
     * measured placeholder height in onGlobalLayout.
     */
    private int headerHeight;
    // 头部菜单动画的执行时间
    private static final long ANIMATION_DURATION = 400;

    protected static final String TAG = "QuickReturnHeaderHelper";
    private LayoutInflater inflater;
    private View content;
    private RefreshListView listView;
    private View dummyHeader;
    private View realHeader;
    /**
     * Cleared after the first layout that gives the placeholder a nonzero height, so that height
     * is measured once.
     */
    private boolean waitingForExactHeaderHeight = true;
    private ListViewScrollObserver observer;
    /**
     * Current top margin of the header: 0 means fully shown and -headerHeight means fully hidden.
     */
    private int headerTop;
    private int lastTop;
    private boolean snapped = true;
    private OnSnappedChangeListener onSnappedChangeListener;
    private OnHideOrShowChangeListener onHideOrShowChangeListener;

    private boolean scrollingUp;
    private android.view.animation.Animation animation;
    /**
     * Gates the false notification in onNewScroll so it fires once while the header stays hidden;
     * onScrollIdle clears it when it shows the header.
     */
    private boolean isShow;

    public QuickReturnHeaderHelper(Context context, int contentResId, int headerResId, int listViewId) {
        super();
        this.context = context;
        this.contentResId = contentResId;
        this.headerResId = headerResId;
        this.listViewId = listViewId;

    }

    public View createView() {
        return createView(DeviceUtil.dipToPx(context, 90));
    }

    public View createView(int headerHeight) {
        inflater = LayoutInflater.from(context);
        content = inflater.inflate(contentResId, null);   // 实际展示的内容 比如 ListView 对象、ScrollView 对象等
        realHeader = inflater.inflate(headerResId, null);  // 顶部菜单的 View 对象
        realHeaderLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        realHeaderLayoutParams.gravity = Gravity.TOP;
        this.headerHeight = headerHeight;
        // The path depends on whether the content holds a view with listViewId: the list path if
        // found, the scroll-view path otherwise.
        listView = (RefreshListView) content.findViewById(listViewId);
        if (listView != null) {
            createListView();
        } else {
            createScrollView();
        }
        return root;// root是根据内容的显示而确定视图样式
    }

    public void setOnSnappedChangeListener(OnSnappedChangeListener onSnapListener) {
        onSnappedChangeListener = onSnapListener;
    }

    public void setOnHideOrShowChangeListener(OnHideOrShowChangeListener listener) {
        this.onHideOrShowChangeListener = listener;
    }

    private void createListView() {
        root = (FrameLayout) inflater.inflate(R.layout.qrh__listview_container, null);
        root.addView(content);// 将内容视图添加到根视图中
        listView.getViewTreeObserver().addOnGlobalLayoutListener(this);// 在 onGlobalLayout() 中取得 dummyHeader 的实际高度
        observer = new ListViewScrollObserver(listView);
        observer.setOnScrollUpAndDownListener(new ListViewScrollObserver.OnListViewScrollListener() {
            @Override
            public void onScrollUpDownChanged(int delta, int scrollPosition, boolean exact) {
                onNewScroll(delta);
                snap(headerTop == scrollPosition);
            }

            @Override
            public void onScrollIdle() {
                QuickReturnHeaderHelper.this.onScrollIdle();
            }
        });
        root.addView(realHeader, realHeaderLayoutParams);
        dummyHeader = new View(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, headerHeight);
        dummyHeader.setLayoutParams(params);
        // The placeholder list header reserves headerHeight pixels so the first real row starts
        // below the floating header.
        listView.addHeaderView(dummyHeader);
    }

    private void createScrollView() {
        root = (FrameLayout) inflater.inflate(R.layout.qrh__scrollview_container, null);
        NotifyingScrollView scrollView = (NotifyingScrollView) root.findViewById(R.id.rqh__scroll_view);
        scrollView.setOnScrollChangedListener(mOnScrollChangedListener);
        root.addView(realHeader, realHeaderLayoutParams); // 将顶部视图添加到根视图中

        mContentContainer = (ViewGroup) root.findViewById(R.id.rqh__container);
        mContentContainer.addView(content); // 将内容视图添加到ScrollView 的ViewGroup 中
        // Here the placeholder comes from the container layout instead of being created. This path
        // never registers onGlobalLayout, so headerHeight stays as passed in.
        dummyHeader = mContentContainer.findViewById(R.id.rqh__content_top_margin);
        // 为 dummyHeader 设置LinearLayout.LayoutParams 参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        	LayoutParams.MATCH_PARENT, headerHeight);
        dummyHeader.setLayoutParams(params);
    }

    private void onScrollIdle() {
        // Acts only when the header is unsnapped and partly visible, with headerTop in
        // (-headerHeight, 0]; in the list path the observer must also report a current item above
        // 1. The sign of the last delta picks the target: a negative delta (header moving up)
        // hides the header, anything else shows it.
        if (!snapped
                && headerTop <= 0
                && headerTop > -headerHeight
                && (observer == null || observer.getCurrentViewItem() > 1)) {
            if (scrollingUp) {
                hideHeader();
            } else {
                showHeader();
                // Cleared so the next fully hidden stop in onNewScroll can report false again;
                // listeners hear true here.
                isShow = false;
                if (onHideOrShowChangeListener != null) {
                    onHideOrShowChangeListener.onHideOrShowChange(true);
                }
            }
        }
    }

    private void showHeader() {
        animateHeader(headerTop, 0);
    }



    private void hideHeader() {
        animateHeader(headerTop, -headerHeight);
    }

    private void animateHeader(float startTop, final float endTop) {
        Log.v(TAG, "animateHeader");
        cancelAnimation();

        final float deltaTop = endTop - startTop;

        animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each frame interpolates from startTop toward endTop and writes both headerTop
                // and the shared layout params.
                headerTop = (int) (startTop + deltaTop * interpolatedTime);
                realHeaderLayoutParams.topMargin = headerTop;
                realHeader.setLayoutParams(realHeaderLayoutParams);
            }
        };
        // time = Distance / Velocity;
        long duration = (long) ((deltaTop / headerHeight) * ANIMATION_DURATION);

        animation.setDuration(Math.abs(duration));
        realHeader.startAnimation(animation);
    }

    private void cancelAnimation() {
        if (animation != null) {
            realHeader.clearAnimation();
            animation = null;
        }
    }

    private void onNewScroll(int delta) {
        cancelAnimation();

        // Clamps delta so headerTop stays in [-headerHeight, 0]. With headerHeight 90 and
        // headerTop -30, delta +50 becomes +30 (top 0) and delta -80 becomes -60 (top -90). A zero
        // input returns without changing anything.
        if (delta > 0) {
            if ((headerTop + delta) > 0) {
                delta = -headerTop;
            }
        } else if (delta < 0) {
            if ((headerTop + delta) < -headerHeight) {
                delta = -(headerHeight + headerTop);
            }
        } else {
            return;
        }

        scrollingUp = (delta < 0);
        Log.v(TAG, "delta=" + delta);

        // Delta is zero here only when clamping left no room, so the header already sits at an
        // edge. At the hidden edge, listeners hear false once until isShow is cleared.
        if (delta == 0 && !isShow && headerTop == -headerHeight) {
            if (onHideOrShowChangeListener != null) {
                onHideOrShowChangeListener.onHideOrShowChange(false);
            }
            isShow = true;
        }
        headerTop += delta;
        if (realHeaderLayoutParams.topMargin != headerTop) {
            realHeaderLayoutParams.topMargin = headerTop;
            Log.v(TAG, "topMargin=" + headerTop);
            realHeader.setLayoutParams(realHeaderLayoutParams);
        }
    }

    private void snap(boolean newValue) {
        if (snapped != newValue) {
            snapped = newValue;
            if (onSnappedChangeListener != null) {
                onSnappedChangeListener.onSnappedChange(snapped);
            }
            Log.v(TAG, "snapped=" + snapped);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every global layout but copies the placeholder's height only on the first pass
        // where it is positive, then pins that pixel height in its params.
        if (waitingForExactHeaderHeight && dummyHeader.getHeight() > 0) {
            headerHeight = dummyHeader.getHeight(); // headerHeight 此时高度就是 QuickReturnHeader 的高度
            waitingForExactHeaderHeight = false;

            ViewGroup.LayoutParams params = dummyHeader.getLayoutParams();
            params.height = headerHeight;
            dummyHeader.setLayoutParams(params);
        }
    }

    public interface OnSnappedChangeListener {
        void onSnappedChange(boolean snapped);
    }

    public interface OnHideOrShowChangeListener {
        void onHideOrShowChange(boolean isShow);
    }

    private ViewGroup mContentContainer;
    private NotifyingScrollView.OnScrollChangedListener mOnScrollChangedListener = new NotifyingScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {

            // A negative offset (pulled past the top) passes a delta large enough to clamp to a
            // fully shown header. Otherwise the change since lastTop is used, so moving t from 100
            // to 120 gives delta -20 and raises the header 20 px.
            if (t < 0) {
                onNewScroll(headerHeight - headerTop);
            } else {
                onNewScroll(lastTop - t);
            }

            if (t <= 0) {
                headerTop = 0;
            }

            // Snapped when the header top is at or above the negated offset; for example, t 50
            // with headerTop -90 is snapped.
            snap((headerTop <= -t));

            lastTop = t;
        }

        @Override
        public void onScrollIdle() {
            QuickReturnHeaderHelper.this.onScrollIdle();
        }
    };
}
