/*
 * Shows a web page in a WebView, like the platform fragment, but with a loading state, a host
 * check and a script bridge. initViews shows the PUIMultiStatesLayout loading view until
 * onPageFinished switches to content. It also exposes a JavascriptClickListener to page scripts
 * under the name "pilaipiwang" and loads webUrl from the arguments. Links whose host matches
 * webUrl's host stay in the WebView; any other host, or a link with no host, goes to an
 * ACTION_VIEW intent. getUrl replaces webUrl and loads it, which also changes which host counts as
 * internal.
 */
package com.galvito.pilaipiwang.ui.fragment.members;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
import com.galvito.pilaipiwang.ui.activity.web.JavascriptClickListener;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class MembersPublicWebFragment  extends BaseFragment {
    private static String WEB_URL = "web_url";
    private WebView mWeb;
    /**
     * Wraps the WebView and switches from its loading view to content when a page finishes.
     */
    private PUIMultiStatesLayout mMultiStatusLayout;//初始化网络异常加载项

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
    public static MembersPublicWebFragment newInstance(String url) {
        MembersPublicWebFragment fragment = new MembersPublicWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WEB_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only usable after onCreateView has run initViews, since it uses mWeb directly. The new URL
     * becomes the host reference for later link checks.
     */
    public void getUrl(String url) {
        webUrl = url;
        WebView webView = mWeb;
        webView.loadUrl(url);
        JSHookAop.loadUrl(webView, url);
    }

    private void initViews(View view) {
        mMultiStatusLayout = (PUIMultiStatesLayout) view.findViewById(R.id.multistatus_layout);
        mMultiStatusLayout.showLoadingLayout();
        Bundle arguments = getArguments();
        if (arguments != null) {
            webUrl = arguments.getString(WEB_URL);
        }
        mWeb = view.findViewById(R.id.web_members_platform);
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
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
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String str) {
                super.onPageFinished(view, str);
                // onPageFinished runs for each finished page, so the content layout is shown after
                // the first load and set again on later ones.
                mMultiStatusLayout.showContentLayout();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Hosts are compared ignoring case, so a link whose host differs from webUrl's
                // only in letter case loads here. A tel: or mailto: link has no host and is sent
                // out of the app.
                String host = Uri.parse(url).getHost();
                // If webUrl is null, allowedHost is null and equalsIgnoreCase(null) is false, so
                // every link opens externally.
                String allowedHost = webUrl == null ? null : Uri.parse(webUrl).getHost();
                if (host == null || !host.equalsIgnoreCase(allowedHost)) {
                    try {
                        // ActivityNotFoundException is caught so a link no installed app can
                        // handle is dropped instead of crashing. True is still returned so the
                        // WebView does not load it itself.
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // 无可处理该链接的应用
                    }
                    return true;
                }
                WebView webView = mWeb;
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
                return true;
            }
        };
        // 打开js接口和添加js调用类
        JavascriptClickListener javascriptClickListener = new JavascriptClickListener(getActivity());
        // The interface is added before the first loadUrl so scripts on the initial page can
        // already reach it.
        mWeb.addJavascriptInterface(javascriptClickListener, "pilaipiwang");
        mWeb.setWebViewClient(webViewClient);
        WebView webView2 = mWeb;
        String str = webUrl;
        webView2.loadUrl(str);
        JSHookAop.loadUrl(webView2, str);
    }
}
