/*
 * Base list adapter that adds a load-more footer and a near-end callback. Subclasses supply rows
 * through getItemView. Before delegating, getView checks whether the list is close to its end and,
 * if a ListView and callback were registered through setListener, calls the callback. getFootView
 * must run before the hide, dismiss or show methods, since those use the views it stores.
 */
package com.galvito.pilaipiwang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.log.PPLog;

/**
 * Adapter基类
 **/
public abstract class PPBaseAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * 底部正在加载页面
     */
    private View mFooterView;
    private ProgressBar mProgress;
    private TextView mRefreshTextView;

    private ListView mListView;
    private ScrollToLastCallBack mScrollToLastCallBack;
    private int type;
    public static final int TYPE_END = 1;
    public static final int TYPE_START = 2;

    public PPBaseAdapter(Context context) {
        mContext = context;
    }

    public void setListener(ListView listView, ScrollToLastCallBack callback) {
        mListView = listView;
        mScrollToLastCallBack = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        isLastData(position);
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    private void isLastData(int position) {
        if (mListView != null && mScrollToLastCallBack != null) {
            // Passes only when the last visible position is exactly getCount() - 2. With 20 items
            // it must be above 17 and below 19, so only 18 qualifies.
            if ((mListView.getLastVisiblePosition() > getCount() - 3) && (mListView.getLastVisiblePosition() < getCount() - 1) && mListView.getLastVisiblePosition() <= getCount()) {
                // Because this runs from getView, the callback can fire several times while that
                // position stays visible.
                mScrollToLastCallBack.onScrollToLast(position);
            }
        }
    }

    public View getFootView() {
        // 加载更多页面
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.footer_view_refresh, null);
        mProgress = (ProgressBar) mFooterView.findViewById(R.id.footer_refresh_progress);
        mRefreshTextView = (TextView) mFooterView.findViewById(R.id.footer_refresh_text);
        return mFooterView;
    }

    /**
     * Keeps the footer visible, hiding only the progress bar and showing the all-loaded text.
     */
    public void hideFooterView() {
        type = TYPE_END;
        mFooterView.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        mRefreshTextView.setText("已经全部加载完毕");
        PPLog.d("data", "hideFooterView");
    }

    public void dismissFooterView() {
        mFooterView.setVisibility(View.GONE);
    }

    public void showFooterView() {
        type = TYPE_START;
        mFooterView.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        mRefreshTextView.setText("正在加载更多数据");
        PPLog.d("data", "showFooterView");
    }
}
