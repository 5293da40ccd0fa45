/*
 * Frame layout that switches among loading, content, empty and error children by toggling their
 * visibility. init adds the loading view and a hidden empty view. The content view comes from
 * setContentView or, lazily, from the first direct child with id content_layout, which also finds
 * children inflated from XML after construction. The error view is optional and setErrorView adds
 * it hidden. Each show method hides the other states and starts or stops the loading animation.
 */
package com.sydato.ppbase.base.ui.view.loadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sydato.app.lib.R;
import com.sydato.ppbase.ui.widget.multistatus.PPMultiLoadAnimView;

/**
 * 多状态布局：加载中、内容、空数据、错误之间切换
 */
public class LoadingLayout extends FrameLayout implements LoadingLayoutHelper {
    private static final String TAG = "LoadingLayout";

    private Context mContext;
    /**
     * loading加载动画
     */
    private View mLoadingView;
    private PPMultiLoadAnimView mLoadingLottieView;
    /**
     * 内容区域
     */
    private View mContentView;
    /**
     * 数据为空时的占位图
     */
    private View mEmptyView;

    /**
     * 占位错误的图片，请求错误，服务器错误等等展示的不一样
     */
    private View mErrorView;

    public LoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The view is stored so showContent skips the id lookup. addView throws if the view already
     * has a parent.
     */
    public void setContentView(View view) {
        this.mContentView = view;
        this.addView(view);
    }

    private void init(Context context) {
        mContext = context;

        /** 初始化loading对象 */
        mLoadingView = LayoutInflater.from(context).inflate(R.layout.load_show_loading_layout, null);
        mLoadingLottieView = mLoadingView.findViewById(R.id.lottie_loading);
        /** 添加loading视图到LoadingLayout中 */
        addView(mLoadingView);

        /** 添加嵌在LoadingLayout中的空布局 */
        mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.view_empty_goods, null);
        // Both built-in views are inflated without a parent, so addView gives them default
        // FrameLayout params that fill the layout.
        addView(mEmptyView);
        mEmptyView.setVisibility(View.GONE);

    }

    /**
     * 展示loading动画
     */
    @Override
    public void showLoading() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }

        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }

        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }

        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingLottieView.startLoadingAnim();
    }

    /**
     * 展示mLytContent内容区域
     */
    @Override
    public void showContent() {
        // The lookup runs only while no content view is stored, and its result is kept in the
        // field for later calls.
        if (mContentView == null) {
            //查找id为content_layout的子视图作为内容区域
            mContentView = getContentView();
        }

        mLoadingView.setVisibility(View.GONE);
        mLoadingLottieView.stopLoadingAnim();

        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * 获取到内容区域布局
     */
    private View getContentView() {
        View view = null;

        // Only direct children are scanned, in the order they were added, and the first id match
        // wins.
        for (int i = 0, len = getChildCount(); i < len; i++) {
            view = getChildAt(i);

            if (view.getId() == R.id.content_layout) {
                return view;
            }
        }

        return null;
    }

    /**
     * 设置错误页面
     */
    public void setErrorView(View view) {
        // A null view is ignored. Each non-null call adds another child, but only the latest one
        // is tracked.
        if (view != null) {
            mErrorView = view;
            mErrorView.setVisibility(View.GONE);
            addView(mErrorView);
        }
    }

    public View getErrorView() {
        return mErrorView;
    }

    /**
     * 展示错误页面
     */
    @Override
    public void showError() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }

        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingLottieView.stopLoadingAnim();
        }

        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }

        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 网络错误时停止loading动画
     */
    @Override
    public void showNetError() {
        // Only the animation stops. Visibilities are left as they were, so the loading view stays
        // on screen until another show method runs.
        mLoadingLottieView.stopLoadingAnim();
    }

    /**
     * 显示被布局占位的view
     */
    @Override
    public void showEmptyView(){
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        mLoadingView.setVisibility(View.GONE);
        mLoadingLottieView.stopLoadingAnim();
        // Hides the stored content view, or else the child found by id content_layout, looked up
        // afresh.
        View contentView = mContentView != null ? mContentView : getContentView();
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }

    }

    @Override
    public void setEmptyView(View view) {
        // init always creates an empty view, so this branch replaces it. The old view is removed,
        // and the given one is hidden and added as the last child.
        if (mEmptyView != null) {
            removeView(mEmptyView);
            mEmptyView = view;
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }

        mEmptyView.setVisibility(View.GONE);
        addView(mEmptyView);
    }


}
