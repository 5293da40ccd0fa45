/*
 * Shows a forum page in a WebView and signs the current user in by putting their user id and token
 * in the query string. An int extra chooses the board. getIntent builds the launch intent carrying
 * that extra. onCreate reads it, builds the top bar, and only when logged in loads the page, keeps
 * later links inside the WebView and shows a progress dialog that the chrome client dismisses at
 * full progress. In the top bar, the close label finishes the screen, while the left view first
 * steps back through WebView history.
 */
package com.galvito.pilaipiwang.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class BBSActivity extends BaseActivity {
    private WebView mWebView;
    private Topbar mTopBar;
    private ExProgressDialog mDialog;
    private AccountManager mAccountManager = AccountManager.getInstance();
    private int urlType;
    /**
     * Its values match the TYPE_BBS_ constants below.
     */
    private static final String BBS_URL_TYPE = "url_type";//跳转到不同的板块的参数        1 求购   2 销售  0默认本地论坛首页

    public static final int TYPE_BBS_DEFAULT = 0;
    public static final int TYPE_BBS_BUYER = 1;
    public static final int TYPE_BBS_SELLER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs);
        // A missing extra falls back to 0, the default board.
        urlType = getIntent().getIntExtra(BBS_URL_TYPE, 0);
        //初始化WebView
        mWebView = (WebView) findViewById(R.id.bbs_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);

        mTopBar = Topbar.createTopbar(this);
        initTopBar();

        // When not logged in, nothing is loaded and no dialog appears, leaving a blank WebView.
        if (mAccountManager.isLogin()) {
            String userId = mAccountManager.getUser().getUserId();
            String token = mAccountManager.getUser().getToken();
            String url = null;
            // The three URLs differ only in the trailing fid parameter: none for type 0, 44 for
            // type 1 and 45 for type 2.
            switch (urlType) {
                case TYPE_BBS_DEFAULT:
                    url = "https://bbs.forum.example/member.php?mod=pplogin&user_id=" + userId + "&token=" + token + "&platform=mobile";
                    break;
                case TYPE_BBS_BUYER:
                    url = "https://bbs.forum.example/member.php?mod=pplogin&user_id=" + userId + "&token=" + token + "&platform=mobile&fid=44";
                    break;
                case TYPE_BBS_SELLER:
                    url = "https://bbs.forum.example/member.php?mod=pplogin&user_id=" + userId + "&token=" + token + "&platform=mobile&fid=45";
                    break;
            }
            mWebView.loadUrl(url);
            // Every loadUrl in this class is paired with this hook call, including the one in the
            // override below.
            JSHookAop.loadUrl(mWebView, url);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    JSHookAop.loadUrl(view, url);
                    return true;
                }
            });
            // Shown only this once, so pages opened later from links never bring the dialog back.
            mDialog.show();

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The dialog stays up until a page reports 100, which is complete loading.
                    if (newProgress == 100) {
                        mDialog.dismiss();
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }

    }

    public static Intent getIntent(Context context, int moduleType) {
        Intent intent = new Intent(context, BBSActivity.class);
        intent.putExtra(BBS_URL_TYPE, moduleType);
        return intent;
    }

    private void initTopBar() {
        // An empty title keeps the centre of the bar blank for the web page.
        mTopBar.setCenterContent("");
        //右边是关闭
        TextView textView = new TextView(this);
        textView.setText("关闭");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.buyer_text_color3));
        mTopBar.setRightView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //给leftView设置监听
        mTopBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the close label, this moves back through pages visited in the WebView
                // before leaving the screen.
                goBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void goBack() {
        // Once there is no page history left, the screen is closed instead.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

}
