/*
 * Shows a web page inside an embedded WebView, taking the address from the fragment arguments that
 * newInstance stores. onCreateView inflates the layout and passes it to initViews, which reads the
 * URL, turns on JavaScript, allows mixed content on Lollipop and later, and loads the page. Links
 * the page follows are loaded back into the same WebView instead of leaving the app, and each load
 * is also passed to JSHookAop.
 */
package com.galvito.pilaipiwang.ui.fragment.members;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

/**
 * 会员中心，授信平台
 */
public class MembersPlatformFragment extends BaseFragment {
    /**
     * Bundle key that newInstance writes and initViews reads.
     */
    private static String WEB_URL = "web_url";
    private WebView mWeb;
    private String webUrl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_members_platform, null);
        initViews(view);
        return view;
    }

    /**
     * 创建一个实例
     */
    public static MembersPlatformFragment newInstance(String url) {
        MembersPlatformFragment fragment = new MembersPlatformFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WEB_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs the inflated layout because it looks up the WebView from view. Without arguments,
     * webUrl stays null and is still passed to loadUrl below.
     */
    private void initViews(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            webUrl = arguments.getString(WEB_URL);
        }
        mWeb = view.findViewById(R.id.web_members_platform);
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // MIXED_CONTENT_COMPATIBILITY_MODE only exists from Lollipop, so older devices keep their
        // default mixed-content behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
        mWeb.setWebChromeClient(webChromeClient);
        // Returning true tells the WebView the app handled the navigation; loading the URL into
        // mWeb keeps clicked links inside this fragment.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView webView = mWeb;
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
                return true;
            }
        };

        mWeb.setWebViewClient(webViewClient);
        WebView webView2 = mWeb;
        String str = webUrl;
        webView2.loadUrl(str);
        JSHookAop.loadUrl(webView2, str);
    }
}
