// Stand-in for SmartRefreshLayout 1.1 (not served here): both the refresh and the load-more listener.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
