// Stand-in for SmartRefreshLayout 1.1 (not served here): what SmartRefreshLayout hands its header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
