/*
 * Hosts a Tencent X5 WebView for enterprise certification and exposes a JavaScript bridge named
 * "pilaipiwang" to the page. The page can call toCompleteCertification, which queries the store
 * status on the UI thread. If the effective store type is 5, the activity opens NewWebSignActivity
 * with the sign id; otherwise it opens SigningResultsActivity with it. The page can also call
 * toTransferData, which hands a JSON array to the bridge, and any type-4 item that has a title
 * becomes the top bar title. The commit button is hidden, but its listener would open
 * NewWebSignActivity without a sign id.
 */
package com.galvito.pilaipiwang.ui.activity.seller.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.galvito.pilaipiwang.model.shop.StoreStatusBean;
import com.galvito.pilaipiwang.net.java.JavaCallbackManager;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.activity.shop.SigningResultsActivity;
import com.galvito.pilaipiwang.ui.activity.web.JavascriptClickListener;
import com.galvito.pilaipiwang.ui.view.X5WebView;
import com.sydato.app.biz.store.R;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.WebSettings;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnterpriseCertificationActivity extends PPBaseActivity {
    /**
     * Intent extra keys written by getIntent and read back in initView.
     */
    private static String SIGN_ID = "sign_id";
    private static String WEB_URL = "web_url";
    private PUITopBar mTopBar;
    private PUIRoundTextView mCommit;
    private X5WebView mWebView;
    /**
     * Start as "" but are overwritten in initView with whatever the Intent holds, which is null if
     * an extra was not supplied.
     */
    private String mWebUrl = "";
    private String mSignId = "";
    private PPRequest mRequest = new PPRequest();


    public static Intent getIntent(Context context,String webUrl,String signId){
        Intent intent = new Intent(context,EnterpriseCertificationActivity.class);
        intent.putExtra(WEB_URL,webUrl);
        intent.putExtra(SIGN_ID,signId);
        return intent;
    }

    @Override
    public void initView() {
        mTopBar = (PUITopBar) findViewById(R.id.topbar);
        mWebUrl = getIntent().getStringExtra(WEB_URL);
        mSignId = getIntent().getStringExtra(SIGN_ID);
        mWebView = findViewById(com.galvito.pilaipiwang.R.id.web_view);
        mWebView.getSettings().setDomStorageEnabled(true);
        final WebSettings webSettings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= 21) {
            // MIXED_CONTENT_NEVER_ALLOW blocks http subresources on an https page; it is applied
            // only on API 21 and above, where the constant is defined.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);
        CertificationJavascriptInterface certificationJavascriptInterface = new CertificationJavascriptInterface(this);
        // The page reaches the bridge methods as window.pilaipiwang.toCompleteCertification() and
        // window.pilaipiwang.toTransferData(json).
        mWebView.addJavascriptInterface(certificationJavascriptInterface, "pilaipiwang");
        mWebView.loadUrl(mWebUrl);
        JSHookAop.loadUrl(mWebView, mWebUrl);
        mCommit = findViewById(com.galvito.pilaipiwang.R.id.pui_commit);
        // The button starts hidden and nothing here shows it again, but it keeps its click handler
        // in case other code makes it visible.
        mCommit.setVisibility(View.GONE);
        mCommit.setOnClickListener(view ->{
            checkSaasStoreSign();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void checkSaasStoreSign() {
        // Unlike the status-5 path in checkStoreStatus, this starts NewWebSignActivity with no
        // sign id extra.
        Intent intent = new Intent(this, NewWebSignActivity.class);
        startActivity(intent);
    }

    /**
     * A static nested class holding only a WeakReference, so the object registered with the
     * WebView does not keep the activity alive.
     */
    public static class CertificationJavascriptInterface extends JavascriptClickListener {
        private WeakReference<EnterpriseCertificationActivity> mActivity;

        public CertificationJavascriptInterface(EnterpriseCertificationActivity context) {
            super(context);
            mActivity = new WeakReference<EnterpriseCertificationActivity>(context);
        }


        @JavascriptInterface
        public void toCompleteCertification(){
            // Bridge calls run off the UI thread; startCertificationActivity moves the status
            // request onto it.
            mActivity.get().startCertificationActivity();
        }

        @JavascriptInterface
        public void toTransferData(String params){
            try {
                // Expects a JSON array of objects. For [{"type":4,"title":"A"},{"type":1}] the
                // title becomes "A", and if several items match, the last one's title is applied
                // last.
                JSONArray jsonArray = new JSONArray(params);
                for (int i = 0 ; i < jsonArray.length();i++){
                    JSONObject ob = (JSONObject) jsonArray.get(i);
                    if (ob.getInt("type") == 4 && ob.has("title")){
                        String title = ob.getString("title");
                        mActivity.get().setBarTitle(title);
                    }
                }
            }catch (Exception e){

            }
        }
    }

    private void startCertificationActivity(){
        runOnUiThread(()->{
            checkStoreStatus();
        });
    }

    private void setBarTitle(String title){
        // Views may only be touched on the UI thread, and the bridge call arrives on another
        // thread.
        runOnUiThread(()->{
            mTopBar.setTitle(title);
        });
    }

    private void checkStoreStatus() {
        PPParamSet.Param okParam = JavaCallbackManager.createQueryStoreStatusParam(true);
        mRequest.excute(new PPParamSet(okParam), response -> {
            // A failed request only shows the header error message and starts nothing.
            if (response.hasException()) {
                showToast(response.getHeadExceptionMsg());
                return;
            }
            // The response holds results per endpoint, so the store status is looked up under its
            // URL key; a missing entry does nothing.
            StoreStatusBean data = (StoreStatusBean) response.getData(JavaUrl.STORE_QUERYSTORESTATUS);
            if (data != null) {
                // A non-zero changeStoreType takes precedence over storeType. For example,
                // changeStoreType 0 with storeType 5 gives 5 and opens NewWebSignActivity, while
                // changeStoreType 3 with storeType 5 gives 3 and opens SigningResultsActivity.
                int status = data.changeStoreType != 0 ? data.changeStoreType : data.storeType;
                if (status == 5) {
                    Intent intent = NewWebSignActivity.getSingId(EnterpriseCertificationActivity.this,mSignId);
                    startActivity(intent);
                } else {
                    // Inside this lambda, this still refers to the activity, so it serves as the
                    // Context for the Intent.
                    startActivity(SigningResultsActivity.getSingImage(this, mSignId));
                }
            }
        });
    }

    @Override
    public int attachLayoutRes() {
        return com.galvito.pilaipiwang.R.layout.web_enterprise_certification;
    }
}
