/*
 * Base list adapter that can add a loading footer and ask for more data as the user nears the end.
 * Subclasses supply rows through getItemView. getView first checks the ListView's last visible
 * position and may call the ScrollToLastCallBack. The footer and its progress and text views are
 * created only by the ListView constructor, so showLoadEnd, showLoadMore, hide and show require
 * that constructor.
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

public abstract class ExPPBaseAdapter extends BaseAdapter {

    private Context mContext;
    private View mFooterView;
    private ListView mListView;
    private TextView mRefreshTextView;
    private ScrollToLastCallBack mScrollToLastCallBack;
    private ProgressBar mProgress;

    public ExPPBaseAdapter(ListView listview) {
        mListView = listview;
        mContext = listview.getContext();
        listview.addFooterView(createFootView());
    }

    public ExPPBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    public void setListener(ScrollToLastCallBack listener) {
        mScrollToLastCallBack = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mListView != null) {
            // Runs on every row bind, so the callback can fire several times while the user stays
            // near the end; callers must tolerate repeated calls.
            isLastData(position);
        }
        return getItemView(position, convertView, parent);
    }

    private void isLastData(int position) {
        if (mListView != null && mScrollToLastCallBack != null) {
            int lastvisibleitem = this.mListView.getLastVisiblePosition();
            // With getCount() of 10 the callback fires only when the last visible position is 8,
            // which is above 7 and below 9.
            if (lastvisibleitem > getCount() - 3 &&
                    lastvisibleitem < getCount() - 1
                    && lastvisibleitem <= getCount()) {
                // The callback gets the position being bound, not the last visible one.
                mScrollToLastCallBack.onScrollToLast(position);
            }
        }
    }

    private View createFootView() {
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.footer_view_refresh,
                null);
        mProgress =
                (ProgressBar) mFooterView.findViewById(R.id.footer_refresh_progress);
        mRefreshTextView =
                (TextView) mFooterView.findViewById(
                        R.id.footer_refresh_text);

        return mFooterView;
    }

    public void showLoadEnd() {
        mProgress.setVisibility(View.GONE);
        mRefreshTextView.setText("已经全部加载完毕");

        PPLog.d("data", "hideFooterView");
    }

    public void showLoadMore() {
        mProgress.setVisibility(View.VISIBLE);
        mRefreshTextView.setText("正在加载更多数据");
        PPLog.d("data", "showFooterView");
    }

    public void hide() {
        mFooterView.setVisibility(View.INVISIBLE);
    }

    public void show() {
        mFooterView.setVisibility(View.VISIBLE);
    }
}
