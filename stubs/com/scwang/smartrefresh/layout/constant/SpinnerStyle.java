// Stand-in for SmartRefreshLayout 1.1 (not served here): how a header moves. Translate: the header slides
// in above the content and pushes the content down with it.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
