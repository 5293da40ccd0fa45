/*
 * Shows a store-signing agreement as a PDF and, on commit, checks real-name certification before
 * moving to signing. Without a sign id it loads the general agreement; with one it loads that
 * signature's PDF. The boolean extra picks which certification check runs: true uses the
 * micro-enterprise check, false the enterprise one. When the server reports no certification, a
 * dialog sends the user to EnterpriseCertificationActivity with the returned short link; when it
 * reports one, the user goes on to the next signing page.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.shop.SignDetailBean;
import com.galvito.pilaipiwang.model.sign.EnterpriseCertificationWeb;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.activity.seller.sign.EnterpriseCertificationActivity;
import com.galvito.pilaipiwang.ui.activity.seller.sign.NewWebSignActivity;
import com.galvito.pilaipiwang.ui.activity.shop.SigningResultsActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.utils.downloadZip.DownLoadPdfUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class OpenStoreProtocolActivity extends PPBaseActivity {

    private PDFView mPdfView;
    /**
     * From ACCOUNT_TYPE; true selects getMicroCertificationWeb and false getCertificationWeb.
     */
    private boolean type = false; //类型
    /**
     * From SING_ID; null when the activity was opened with the two-argument getSignId.
     */
    private String signId; //签名id
    public static String ACCOUNT_TYPE = "account_type";
    public static String SING_ID = "sing_id";

    @Override
    public void initView() {
        getMImmersionBar();
        mPdfView = findViewById(R.id.pdfView);
        // Both extras default when the intent is missing: type stays false and signId stays null.
        if (getIntent() != null) {
            type = getIntent().getBooleanExtra(ACCOUNT_TYPE, false);
        }
        if (getIntent() != null) {
            signId = getIntent().getStringExtra(SING_ID);
        }

        /*加载签约协议pdf*/
        getSingWeb();

        // Commit runs the certification check chosen by type, then reports the click to analytics.
        findViewById(R.id.pui_commit).setOnClickListener(v -> {
            checkSaasStoreSign();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Omits SING_ID, so signId is null and getSingWeb loads the general agreement PDF.
     */
    public static Intent getSignId(Context context, boolean accountType) {
        Intent intent = new Intent(context, OpenStoreProtocolActivity.class);
        intent.putExtra(ACCOUNT_TYPE, accountType);
        return intent;
    }

    /**
     * Adds SING_ID, so getSingWeb loads the PDF of that signature.
     */
    public static Intent getSignId(Context context, boolean accountType, String singId) {
        Intent intent = new Intent(context, OpenStoreProtocolActivity.class);
        intent.putExtra(ACCOUNT_TYPE, accountType);
        intent.putExtra(SING_ID, singId);
        return intent;
    }

    private void checkSaasStoreSign() {
        if (type) {
            getMicroCertificationWeb();
        } else {
            getCertificationWeb();
        }
    }

    /**
     * 查看签名pdf
     */
    private void getSingWeb() {
        // Returns with no request or message when no user is logged in. The request and the
        // response key both depend on signId: SIGN_GETSIGNAGREEMENT carries the URL as a
        // ResultData result, SIGN_GETSIGNPDFURL as SignDetailBean.signPdfUrl.
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        PPRequest mRequest = new PPRequest();
        PPParamSet.JavaParam param;
        if (TextUtils.isEmpty(signId)) {
            param = StoreServerApi.getSignagreementPdfUrl(user.getStoreId());
        } else {
            param = StoreServerApi.signDetailUrl(user.getStoreId(), signId);
        }
        mRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                if (TextUtils.isEmpty(signId)) {
                    ResultData resultData = (ResultData) response.getData(JavaUrl.SIGN_GETSIGNAGREEMENT);
                    if (resultData != null) {
                        setPdfUrl((String) resultData.getResult());
                    }
                } else {
                    SignDetailBean urlBean = (SignDetailBean) response.getData(JavaUrl.SIGN_GETSIGNPDFURL);
                    if (urlBean != null) {
                        setPdfUrl(urlBean.signPdfUrl);
                    }
                }
            }
        });
    }

    private void setPdfUrl(String pdfUrl) {
        // An empty or null URL leaves the view blank. The downloaded file is opened on page 0 with
        // swipe and annotation rendering on.
        if (!TextUtils.isEmpty(pdfUrl)) {
            DownLoadPdfUtils downLoadPdfUtils =
                    DownLoadPdfUtils.initial();
            downLoadPdfUtils.downloadPdfFile(pdfUrl);
            downLoadPdfUtils.onDownPdfCallBackListener(file -> {
                mPdfView.fromFile(file)
                        .defaultPage(0)
                        .enableSwipe(true)
                        .enableAnnotationRendering(true)
                        .load();
            });
        }
    }

    /**
     * 查询企业是否认证
     */
    private void getCertificationWeb() {
        // Shows the loading dialog for the request and dismisses it first in the callback, on
        // error or success. A false result opens the certification dialog; a true one opens
        // SigningResultsActivity for signId.
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        PPRequest mRequest = new PPRequest();
        PPParamSet.JavaParam param = StoreServerApi.getCertificationPdfUrl(user.getStoreId(), signId);
        showLoadingDialog();
        mRequest.excute(new PPParamSet(param), response -> {
            dismissLoadingDialog();
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                EnterpriseCertificationWeb certificationWeb = (EnterpriseCertificationWeb) response.getData(JavaUrl.SIGN_COMPANY);
                if (certificationWeb != null) {
                    if (!certificationWeb.result) {
                        setDefaultDialog(certificationWeb);
                    } else {
                        startActivity(SigningResultsActivity.getSingImage(this, signId));
                    }
                }
            }
        });
    }

    /*查询小微企业是否认证*/
    private void getMicroCertificationWeb() {
        // Same flow as getCertificationWeb but reads SIGN_PERSON, and a true result opens
        // NewWebSignActivity instead of the results page.
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        PPRequest mRequest = new PPRequest();
        PPParamSet.JavaParam param = StoreServerApi.getMicroCertificationPdfUrl(user.getStoreId(), signId);
        showLoadingDialog();
        mRequest.excute(new PPParamSet(param), response -> {
            dismissLoadingDialog();
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                EnterpriseCertificationWeb certificationWeb = (EnterpriseCertificationWeb) response.getData(JavaUrl.SIGN_PERSON);
                if (certificationWeb != null) {
                    if (!certificationWeb.result) {
                        setDefaultDialog(certificationWeb);
                    } else {
                        startActivity(NewWebSignActivity.getSingId(this, signId));
                    }
                }
            }
        });
    }

    /**
     * The dialog can't be closed by touching outside it; OK opens certification with the server's
     * shortLink and the current signId, then closes; cancel only closes.
     */
    private void setDefaultDialog(EnterpriseCertificationWeb certificationWeb) {
        DefaultDialog mCertificationDialog = new DefaultDialog(this);
        mCertificationDialog.setTitle("实名认证");
        mCertificationDialog.setMessage("为了保证签约的合法性，请完成实名认证。");
        mCertificationDialog.setOkButton("去认证", v -> {
            startActivity(EnterpriseCertificationActivity.getIntent(this, certificationWeb.shortLink, signId));
            mCertificationDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mCertificationDialog.setCanceledOnTouchOutside(false);
        mCertificationDialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCertificationDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCertificationDialog.show();
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_open_store_protocol;
    }

}
