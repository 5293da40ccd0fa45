/*
 * A vertical pull-to-refresh container around a RecyclerView that puts a loading footer into a
 * BaseQuickAdapter and reports list events to one OnRefreshListener. Every constructor runs
 * initFooterView, which inflates the footer, sets up the refresh base and attaches a scroll helper
 * with this view as its callback. Reaching the bottom calls onUpAuto, and a refresh callback in
 * PULL_FROM_START mode calls onPullDown. Callers then switch the footer between loading, finished
 * and error states with the show methods, or hide it.
 */
package com.galvito.pilaipiwang.ui.view.myrecycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.log.PPLog;
import com.sydato.ppbase.utils.DesignViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.taro.headerrecycle.helper.RecycleViewScrollHelper;

public class ExPullRecycleView extends PullToRefreshBase<RecyclerView> implements View.OnClickListener, RecycleViewScrollHelper.OnScrollPositionChangedListener {

    private static final String TAG = "ExPullRecycleView";

    private RecyclerView recyclerView;
    private ProgressBar mProgress;
    private TextView mRefreshTextView;
    private View mFooterView;
    /**
     * Receives onPullDown and onUpAuto; while it is null, refresh callbacks are dropped and bottom
     * events are only logged.
     */
    private com.galvito.pilaipiwang.ui.view.myrecycleview.OnRefreshListener listener;
    private BaseQuickAdapter adapter;

    public ExPullRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooterView(context);
    }

    public ExPullRecycleView(Context context, Mode mode) {
        super(context, mode);
        initFooterView(context);
    }

    public ExPullRecycleView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        initFooterView(context);
    }


    public ExPullRecycleView(Context context) {
        super(context);
        initFooterView(context);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context,attrs);
    }

    //是否滑动到了最底部
    @Override
    protected boolean isReadyForPullEnd() {
        boolean isReady = false;
        // Ready when the RecyclerView's getBottom is at least the last attached child's getBottom;
        // with no children, getChildAt(-1) returns null, so an empty list is never ready.
        int count = getRefreshableView().getChildCount();
        View view = getRefreshableView().getChildAt(count -1);
        if(view != null && getRefreshableView().getBottom() >= view.getBottom()){
            isReady = true;
        }
        return isReady;
    }

    /**
     * Relies on mFooterView, which every constructor has already inflated; once added, the footer
     * is the row shown after the adapter's items, and the show and hide methods act on it.
     */
    public void setQuickAdapter(BaseQuickAdapter adapter){
        this.adapter = adapter;
        adapter.addFooterView(mFooterView);
    }

    //是否滑动到了顶部
    @Override
    protected boolean isReadyForPullStart() {
        // The top check is delegated to DesignViewUtils.isSlideToTop on the RecyclerView stored by
        // initFooterView.
        return DesignViewUtils.isSlideToTop(recyclerView);
    }


    public void hideLoad(){
        if(mFooterView != null){
            mFooterView.setVisibility(View.GONE);
        }
    }


    public void showLoadLayout(){
        if(mFooterView != null){
            mFooterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs from each constructor after super has returned, so getRefreshableView already returns
     * the RecyclerView here.
     */
    private void initFooterView(Context context) {
        recyclerView = getRefreshableView();
        // Inflated with no parent; the footer only enters the list through setQuickAdapter.
        mFooterView = LayoutInflater.from(context).inflate(R.layout.footer_view_refresh, null);
        mProgress = (ProgressBar) mFooterView.findViewById(R.id.footer_refresh_progress);
        mRefreshTextView = (TextView) mFooterView.findViewById(R.id.footer_refresh_text);
        // Both the text and the whole footer route clicks to onClick, which only reports them to
        // the analytics tracker.
        mRefreshTextView.setOnClickListener(this);
        mFooterView.setOnClickListener(this);
        setPullToRefreshEnabled(false);//不开启顶部刷新功能
        setScrollbarFadingEnabled(true);
        setMode(Mode.PULL_FROM_START);//设置顶部刷新
        setScrollingWhileRefreshingEnabled(false);
        setOnRefreshListener(new OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Forwarded only in PULL_FROM_START mode and only when a listener is set.
                if(listener != null && getMode() == Mode.PULL_FROM_START){//下拉刷新
                    listener.onPullDown();
                }
            }
        });
        setScrollListener();
    }

    private void setScrollListener(){
        //监听列表滑动到底部以及滑动到顶部，和滑动中状态
        RecycleViewScrollHelper helper = new RecycleViewScrollHelper(this);
        helper.attachToRecycleView(recyclerView);
    }

    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Loading state shows the spinner; showLoadEnd and showNetError reuse the same footer with the
     * spinner hidden and different text.
     */
    public void showLoadMore(){
        showLoadLayout();
        mProgress.setVisibility(View.VISIBLE);
        mRefreshTextView.setText("正在加载更多数据");
    }

    public void showLoadEnd(){
        showLoadLayout();
        mProgress.setVisibility(View.GONE);
        mRefreshTextView.setText("已经全部加载完毕");
    }

    public void showNetError(){
        showLoadLayout();
        mProgress.setVisibility(View.GONE);
        mRefreshTextView.setText("网络加载失败");
    }

    public void setListener(com.galvito.pilaipiwang.ui.view.myrecycleview.OnRefreshListener listener) {
        this.listener = listener;
    }


    @Override
    public void onScrollToTop() {
        PPLog.d(TAG,"onScrollToTop");
    }

    @Override
    public void onScrollToBottom() {
        PPLog.d(TAG,"onScrollToBottom");
        // Arriving at the bottom is the only path to onUpAuto, the load-more request.
        if(listener != null){
            listener.onUpAuto();
        }
    }

    @Override
    public void onScrollToUnknown(boolean topMayBe, boolean bottomMayBe) {
        PPLog.d(TAG,"onScrollToUnknown");
    }
}
