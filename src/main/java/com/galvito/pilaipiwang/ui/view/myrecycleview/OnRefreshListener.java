package com.galvito.pilaipiwang.ui.view.myrecycleview;

/**
 * 刷新监听
 */
public interface OnRefreshListener {
    //下拉刷新
    public void onPullDown();

    //上拉自动加载更多
    public void onUpAuto();
}
