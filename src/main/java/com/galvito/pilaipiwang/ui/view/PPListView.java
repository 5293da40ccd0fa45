/*
 * Pull-to-refresh ListView with a status footer. Pulling from the top calls onPullDown on the
 * listener, reaching the last item calls onUpAuto, and refresh calls onPullDown directly. The
 * caller sets the footer: showLoadMore shows a spinner, showLoadEnd shows the done text,
 * showLoadMoreLive shows clickable text that calls onStarstMoreLive, and hideLoadLayout hides the
 * footer. Only pulling from the start is enabled, so further pages load through the last-item
 * callback.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新 + 滑到底自动加载的 ListView，底部一行显示“加载更多 / 全部加载完毕 / 更多直播”。
 */
public class PPListView extends PullToRefreshListView {

    private View mFooterView;
    private ProgressBar mProgress;
    private TextView mRefreshTextView;
    private com.galvito.pilaipiwang.ui.view.myrecycleview.OnRefreshListener listener;
    private onMoreLiveListener moreLiveListener;
    /**
     * Set by every footer state; only the more-live state makes the footer text clickable.
     */
    private boolean showMoreLive;

    public PPListView(Context context) {
        super(context);
        initFooterView(context);
    }

    public PPListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooterView(context);
    }

    private void initFooterView(Context context) {
        mFooterView = LayoutInflater.from(context).inflate(R.layout.footer_view_refresh, null);
        mProgress = (ProgressBar) mFooterView.findViewById(R.id.footer_refresh_progress);
        mRefreshTextView = (TextView) mFooterView.findViewById(R.id.footer_refresh_text);
        // Added as a non-selectable footer with no data object.
        getRefreshableView().addFooterView(mFooterView, null, false);
        mRefreshTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只有“更多直播”状态下底部文字可点
                if (showMoreLive && moreLiveListener != null) {
                    moreLiveListener.onStarstMoreLive();
                }
            }
        });
        // Pulling up is off; loading more relies on the last-item callback below.
        setMode(Mode.PULL_FROM_START);
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (listener != null) {
                    listener.onPullDown();
                }
            }
        });
        setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // No footer state is checked here, so onUpAuto is called even after showLoadEnd;
                // the listener decides whether to load.
                if (listener != null) {
                    listener.onUpAuto();
                }
            }
        });
    }

    public void setListener(com.galvito.pilaipiwang.ui.view.myrecycleview.OnRefreshListener listener) {
        this.listener = listener;
    }

    public void onMoerLiveListener(onMoreLiveListener listener) {
        this.moreLiveListener = listener;
    }

    /** 从第一页重新加载。 */
    public void refresh() {
        // Calls the listener only; it does not show the pull header.
        if (listener != null) {
            listener.onPullDown();
        }
    }

    public void hideLoadLayout() {
        mFooterView.setVisibility(View.GONE);
    }

    /**
     * Every footer state goes through here and sets all three parts, so showLoadEnd, for example,
     * hides the spinner that showLoadMore left visible.
     */
    private void showFooter(boolean loading, String text, boolean moreLive) {
        mFooterView.setVisibility(View.VISIBLE);
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mRefreshTextView.setText(text);
        showMoreLive = moreLive;
    }

    public void showLoadMore() {
        showFooter(true, "正在加载更多数据", false);
    }

    public void showLoadEnd() {
        showFooter(false, "已经全部加载完毕", false);
    }

    public void showLoadMoreLive() {
        showFooter(false, "查看更多直播 >", true);
    }

    public interface onMoreLiveListener {
        void onStarstMoreLive();
    }
}
