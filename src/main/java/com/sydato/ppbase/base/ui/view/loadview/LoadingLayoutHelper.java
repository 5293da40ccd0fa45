/*
 * Contract for switching among loading, content, error, network-error and empty states.
 * LoadingLayout implements it by toggling child visibility.
 */
package com.sydato.ppbase.base.ui.view.loadview;

import android.view.View;

public interface LoadingLayoutHelper {

    /**
     * 展示loading动画
     */
    public void showLoading();

    /**
     * 展示mLytContent内容区域
     */
    public void showContent();

    /**
     * 展示错误页面
     */
    public void showError();

    /**
     * 展示网络错误状态
     */
    public void showNetError();

    /**
     * 显示被布局占位的view
     */
    public void showEmptyView();

    /**
     * 设置空view
     */
    public void setEmptyView(View view);
}
