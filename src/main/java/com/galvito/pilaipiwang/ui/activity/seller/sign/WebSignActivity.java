/*
 * Hosts a web page where the user draws a handwritten signature, then stores that signature as an
 * image and submits it to the store API. onCreate reads the HtmlToPdf, need-pay flag and optional
 * order id packed by getIntent, then loads the sign URL filled with the user's id and token. The
 * page calls the JavaScript bridge with base64 data. base64ToImage writes it to a file off the
 * main thread, uploadImage sends the file to object storage, and conmitSignInfo posts the
 * resulting access URL. The requesting flag and progress dialog span this chain and are cleared on
 * conversion or upload failure and when the server responds.
 */
package com.galvito.pilaipiwang.ui.activity.seller.sign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.eventbus.PPEventMessage;
import com.galvito.pilaipiwang.model.seller.HtmlToPdf;
import com.galvito.pilaipiwang.model.seller.StoreSign;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.sydato.app.lib.utils.ImageUtils;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WebSignActivity extends AppCompatActivity {

    private WebView mWebView;
    /**
     * Request helper used only by conmitSignInfo to post the sign data.
     */
    private OkGoRequestUtil request = new OkGoRequestUtil();

    /**
     * Message codes handled by mHandler to show or hide the progress dialog.
     */
    private static final int MESSAGE_TYPE_SHOW_DIALOG = 1;
    private static final int MESSAGE_TYPE_HIDE_DIALOG = 2;

    private ExProgressDialog mDialog;

    /**
     * Extra keys shared by getIntent and onCreate.
     */
    private static final String PARAM_HTML_TO_PDF = "html_to_pdf";
    private static final String PARAM_ORDER_ID = "order_id";
    private static final String PARAM_NEND_TO_PAY = "need_pay";

    private HtmlToPdf htmlToPdf;
    private String mOrderId;
    /**
     * Copied onto the returned StoreSign before it is posted on the event bus.
     */
    private boolean needPay;
    private PUITopBar mTopbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_sign);
        mTopbar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        mTopbar.setTitle("手写签名");
        mTopbar.setBackgroundResource(R.drawable.bg_white_topbar);
        mWebView = findViewById(R.id.web_view);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("上传中...");
        initWeb();
        Intent intent = getIntent();
        // Required: loadUrl and uploadImage both call methods on htmlToPdf.
        htmlToPdf = (HtmlToPdf) intent.getSerializableExtra(PARAM_HTML_TO_PDF);
        needPay = intent.getBooleanExtra(PARAM_NEND_TO_PAY, false);
        if (intent.hasExtra(PARAM_ORDER_ID)) {
            // Stays null when the extra is absent, and conmitSignInfo then leaves order_id out.
            mOrderId = intent.getStringExtra(PARAM_ORDER_ID);
        }
        loadUrl();
    }


    private void initWeb() {
        WebSettings webSettings = mWebView.getSettings();
        // Mixed-content modes exist only from API 21, so older versions skip this setting.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // JavaScript must be enabled for the page to reach the bridge added below.
        webSettings.setJavaScriptEnabled(true);
        // Bridge called by the signing page with the handwritten signature as base64
        mWebView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void toSign(int result, String base64) {
                User user = AccountManager.getInstance().getUser();
                if (user == null) {
                    return;
                }
                // Only a result of 0 with non-empty data starts a submission. While one is in
                // flight, requesting stays true and further calls are ignored.
                if (result == 0 && !TextUtils.isEmpty(base64) && !requesting) {
                    base64ToImage(base64);
                }
            }
        }, "pilaipiwang");
    }

    /**
     * Created with the activity on the main thread, so dialog show and dismiss run on the main
     * looper even when the bridge call arrives on a WebView thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TYPE_SHOW_DIALOG:
                    mDialog.show();
                    break;
                case MESSAGE_TYPE_HIDE_DIALOG:
                    mDialog.dismiss();
                    break;
            }
            return false;
        }
    });

    /**
     * Guards against overlapping submissions. It is set in base64ToImage and cleared when the
     * chain fails or the server answers.
     */
    private boolean requesting;

    private void base64ToImage(String base64) {
        // The dialog and flag are set before the async work so a second bridge call right away is
        // already rejected.
        mHandler.sendEmptyMessage(MESSAGE_TYPE_SHOW_DIALOG);
        requesting = true;
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Decoding and the file write run on the io scheduler, and results are delivered
                // on the main thread.
                Bitmap bitmap = ImageUtils.base64ToBitmap(base64);
                File result = ImageUtils.bitmapToFile(WebSignActivity.this, bitmap);
                if (result != null) {
                    emitter.onNext(result.getAbsolutePath());
                    emitter.onComplete();
                } else {
                    // A null file becomes onError, which hides the dialog, clears the flag and
                    // shows a failure toast.
                    emitter.onError(new IllegalStateException("bitmap to file failed"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {
                        // The file path moves on to the upload step and the dialog stays visible.
                        uploadImage(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mHandler.sendEmptyMessage(MESSAGE_TYPE_HIDE_DIALOG);
                        requesting = false;
                        PPToast.show("上传失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uploads the single file, and only the completion callback acts on the outcome. Success needs
     * at least one result, and the first result's access URL is submitted.
     */
    private void uploadImage(String path) {
        List<String> uploads = new ArrayList<>();
        uploads.add(path);
        PPObs.getInstance().excute(uploads, PPObsEnum.ObsScenario.STORE, PPObsEnum.PathPrefix.STORE_THIRDPARTYSIGNING, new IPPObsListener() {
            @Override
            public void onUploadComplete(boolean success, ArrayList<PPObsResult> results) {
                if (success && results.size() > 0) {
                    User user = AccountManager.getInstance().getUser();
                    if (user != null) {
                        String url = results.get(0).getAccessUrl();
                        // The sign type submitted to the server comes from the HtmlToPdf passed in
                        // the intent.
                        int signType = htmlToPdf.getSignType();
                        conmitSignInfo(user, url, signType, mOrderId);
                    }
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_TYPE_HIDE_DIALOG);
                    requesting = false;
                    PPToast.show("上传失败");
                }
            }

            @Override
            public void onUploadSuccess(PPObsResult obsResult) {

            }

            @Override
            public void onUploadFail(PPObsResult obsResult) {

            }

            @Override
            public void onUploadProgress(int index) {

            }
        });
    }


    /**
     * Builds one command request carrying the store id, sign type, token, the optional order id
     * and the image URL as sealdata. The same command string "21043" is the key used to read the
     * parsed StoreSign back from the response map.
     */
    private void conmitSignInfo(User user, String url, int signType, String orderId) {
        MapServerValue mapValue = new MapServerValue();
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("21043");
        serverValue.setDataClass(StoreSign.class);
        serverValue.addParam("store_id", user.getUserId());
        serverValue.addParam("sign_type", signType);
        serverValue.addParam("token", user.getToken());
        if (!TextUtils.isEmpty(orderId)) {
            serverValue.addParam("order_id", orderId);
        }
        serverValue.addParam("sealdata", url);
        mapValue.addValue(serverValue);
        request.post(ApiURLConfig.storeUrl(), mapValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // The dialog and flag are reset before the result is checked, so any server
                // response allows a new signature to be submitted.
                mHandler.sendEmptyMessage(MESSAGE_TYPE_HIDE_DIALOG);
                requesting = false;
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> map = response.get();
                    if (map != null) {
                        StoreSign sign = (StoreSign) map.get("21043");
                        if (sign != null) {
                            // Only a successful sign status finishes the screen. Any other status
                            // keeps the page open with no message.
                            if (sign.signStatus()) {
                                sign.setNeedPay(needPay);
                                finish();
                                PPToast.show("签约成功");
                                // Broadcasts code 1 with the StoreSign, including its need-pay
                                // flag, to event bus subscribers.
                                EventBus.getDefault().post(new PPEventMessage<StoreSign>(1, sign));
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // WebView timers are paused and resumed for the whole process, so resume and pause are
            // paired across onResume and onPause.
            mWebView.resumeTimers();
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
        // Drops pending dialog messages so the handler does not touch the dialog after the
        // activity is destroyed.
        mHandler.removeMessages(MESSAGE_TYPE_SHOW_DIALOG);
        mHandler.removeMessages(MESSAGE_TYPE_HIDE_DIALOG);
    }

    private void loadUrl() {
        User user = AccountManager.getInstance().getUser();
        String signUrl = htmlToPdf.getSignUrl();
        // The sign URL is a format string whose two placeholders take the user id and then the
        // token, so a logged-in user is required here.
        String schemeUrl = String.format(signUrl, user.getUserId(), user.getToken());
        mWebView.loadUrl(schemeUrl);
        JSHookAop.loadUrl(mWebView, schemeUrl);
    }

    /**
     * Builds the intent that onCreate reads. The order id is added only when non-empty.
     */
    public static Intent getIntent(Context context, HtmlToPdf htmlToPdf, String orderId, boolean needPay) {
        Intent intent = new Intent(context, WebSignActivity.class);
        intent.putExtra(PARAM_HTML_TO_PDF, htmlToPdf);
        intent.putExtra(PARAM_NEND_TO_PAY, needPay);
        if (!TextUtils.isEmpty(orderId)) {
            intent.putExtra(PARAM_ORDER_ID, orderId);
        }
        return intent;
    }
}
