/*
 * Wraps a content view in a FrameLayout stacked with loading, empty and error views, and switches
 * between them so one is visible at a time. Builder supplies those views and inflates defaults for
 * any not set. createView builds the stack either from a layout or by taking an existing view's
 * place in its parent, and the show methods then flip visibility. The empty view is a
 * pull-to-refresh view, and both it and the error view can trigger the retry callback.
 */
package com.belreren.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreren.ui.activity.view.PullToRefreshView;
import com.galvito.lib.R;

public class LoadingHelp {
    private Context mContext;

    private View mContentView;
    private View mLoadingView;
    private PullToRefreshView mEmptyView;
    private View mErrorView;

    private TextView mEmptyTextView;
    private TextView mErrorTextView;
    private ImageView mEmptyImageView;

    /**
     * Text and image views are looked up by fixed ids, so custom empty and error views are
     * expected to carry the ids the text and image setters target.
     */
    private LoadingHelp(Context context, View loadingView,
                        PullToRefreshView emptyView, View errorView) {
        this.mContext = context;
        this.mLoadingView = loadingView;
        this.mEmptyView = emptyView;
        this.mErrorView = errorView;
        mEmptyTextView = (TextView) mEmptyView.findViewById(R.id.default_data_load_empty_text);
        mErrorTextView = (TextView) mErrorView.findViewById(R.id.default_data_load_error_text);
        mEmptyImageView = (ImageView) emptyView.findViewById(R.id.default_data_load_empty_logo);
    }

    public View createView(int resid, boolean showContentView) {

        // Inflated without a parent, so layout params from the XML root are dropped and the
        // frame's defaults apply.
        mContentView = LayoutInflater.from(mContext).inflate(resid, null);

        FrameLayout layout = new FrameLayout(mContext);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        layout.setLayoutParams(layoutParams);

        // Add order sets stacking: each later view draws above the content.
        layout.addView(mContentView);
        layout.addView(mLoadingView);
        layout.addView(mEmptyView);
        layout.addView(mErrorView);

        if (showContentView) {
            showContentView();
        } else {
            showLoadingView();
        }

        return layout;
    }
    /**
     * 将需要加载的内容的View传递进来
     */
    public View createView(View view, boolean showContentView){
        // A view with a parent is removed and the wrapper is inserted at the same child index,
        // taking its place in the hierarchy; with no parent the wrapper is only returned.
        ViewGroup vg = (ViewGroup)view.getParent();
        int index =-1;
        if (vg!=null) {
            index = vg.indexOfChild(view);
            vg.removeViewAt(index);
        }
        mContentView=view;
        FrameLayout layout = new FrameLayout(mContext);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        layout.setLayoutParams(layoutParams);

        layout.addView(mContentView);
        layout.addView(mLoadingView);
        layout.addView(mEmptyView);
        layout.addView(mErrorView);
        if (vg!=null) {
            vg.addView(layout, index);
        }
        if (showContentView) {
            showContentView();
        } else {
            showLoadingView();
        }
        return layout;
    }

    public View createView(int resid) {
        return createView(resid, false);
    }

    /**
     * Tapping the error view switches to loading before calling onRetry. Pulling the empty view
     * calls onRetry without changing views, and its refresh stays open until a show method
     * completes it.
     */
    public void setRetryListener(final RetryListener listener) {
        mErrorView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadingView();
                listener.onRetry();
            }
        });

        mEmptyView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshView refreshView) {
                listener.onRetry();
            }
        });
    }

    public void showContentView() {
        // Each show method first ends any pull refresh on the empty view, so a retry started by
        // pulling is marked complete whichever state follows.
        mEmptyView.onPullDownRefreshComplete();

        mContentView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        mEmptyView.onPullDownRefreshComplete();

        mContentView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    public void showEmptyView() {
        mEmptyView.onPullDownRefreshComplete();

        showEmptyView(null);
    }

    public void showEmptyView(String text) {
        showEmptyView(text, 0);
    }

    /**
     * Null text clears the message and resId 0 keeps the current image. Both updates, and the
     * refresh completion, are skipped when no image with the expected id was found.
     */
    public void showEmptyView(String text, int resId) {
        if (mEmptyImageView != null) {
        	mEmptyView.onPullDownRefreshComplete();
        	
            if (text != null) {
                mEmptyTextView.setText(text);
            } else {
                mEmptyTextView.setText("");
            }

            if (resId != 0) {
                mEmptyImageView.setImageResource(resId);
            }
        }

        mContentView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    public void showErrorView() {
        mEmptyView.onPullDownRefreshComplete();

        showErrorView(null);
    }

    public void showErrorView(String text) {
        mEmptyView.onPullDownRefreshComplete();

        // A null text leaves the previous error message in place instead of clearing it.
        if (text != null) {
            mErrorTextView.setText(text);
        }

        mContentView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    public static class Builder {
        private Context mContext;
        private LayoutInflater mInflater;

        private View mLoadingView;
        private PullToRefreshView mEmptyView;
        private View mErrorView;

        public Builder(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        public Builder setErrorView(View view) {
            mErrorView = view;
            return this;
        }

        public Builder setEmptyView(PullToRefreshView view) {
            mEmptyView = view;
            return this;
        }

        /**
         * The loading view has no setter, so the default layout is always inflated; the empty and
         * error views fall back to defaults only when not set.
         */
        public LoadingHelp create() {
            if (mLoadingView == null) {
                mLoadingView = mInflater.inflate(R.layout.default_data_loading, null);
            }

            if (mEmptyView == null) {
                mEmptyView = (PullToRefreshView) mInflater.inflate(R.layout.default_data_load_empty, null);
            }

            if (mErrorView == null) {
                mErrorView = mInflater.inflate(R.layout.default_data_load_error, null);
            }

            return new LoadingHelp(mContext, mLoadingView, mEmptyView, mErrorView);
        }
    }

    public interface RetryListener {
        void onRetry();
    }

}
