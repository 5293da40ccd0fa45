/*
 * Fragment base that defers loading until the view exists and the visibility hint is true.
 * Whichever of onCreateView or setUserVisibleHint happens last calls lazyLoad through onVisible.
 * It runs again each time the hint turns true later.
 */
package com.sydato.ppbase.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.app.lib.log.PPLog;

/**
 * 带懒加载的fragment基类
 */

public abstract class PPLazyFragment extends PPBaseFragment {

    protected boolean isVisible;
    /**
     * Set after onLoadView and never reset. A true hint that arrives earlier is kept in isVisible
     * and acted on in onCreateView.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onLoadView(inflater);
        isPrepared = true;
        if (isPrepared && isVisible) {
            onVisible();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        PPLog.d("LazyFragment", "isVisibleToUser:" + isVisibleToUser + " code:" + hashCode());
        // A false hint calls onInVisible even before the view exists; by default that does
        // nothing.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInVisible();
        }
    }

    /**
     * 视图准备好后才执行懒加载
     */
    protected void onVisible() {
        if (!isPrepared) {
            return;
        }
        lazyLoad();
    }

    /**
     * 懒加载方法
     */
    protected abstract void lazyLoad();

    protected void onInVisible() {

    }

    /**
     * 子类实现该方法加载view
     */
    protected abstract View onLoadView(LayoutInflater inflater);
}
