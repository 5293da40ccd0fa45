/*
 * Plain WebView subclass that adds nothing beyond its two constructors, so each page configures
 * its own settings.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 系统 WebView（店铺详情、隐私政策页），设置由各页面自己做。
 */
public class PPWebView extends WebView {

    public PPWebView(Context context) {
        this(context, null);
    }

    public PPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
