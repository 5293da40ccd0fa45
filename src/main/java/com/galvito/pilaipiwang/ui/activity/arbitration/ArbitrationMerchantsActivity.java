/*
 * Collects a written reason and up to nine evidence images, then submits either a request for
 * platform arbitration or a rebuttal, for a buyer or a seller. A non-empty activityType extra
 * selects the after-sale flow; otherwise the plain return flow is used. onCreate reads the ids and
 * the mode from the launch intent, sizes the image grid and sets the titles. The add-image tile
 * goes through the camera permission to a multi-image picker, and the picker's result replaces the
 * selection. Submitting validates the input, asks for confirmation, uploads the images to object
 * storage and then calls the commit method that matches the mode, which sends the reason and the
 * uploaded URLs and closes the screen on success. The fields et, mSelectList and mSuccessImages
 * carry data between these steps, and isDestory keeps late callbacks from committing once the
 * screen is closing.
 */
package com.galvito.pilaipiwang.ui.activity.arbitration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.arbitration.ApplyArbitrationData;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.eventbus.ArbitrationMessage;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.seller.riskcontrol.AddImageGridView;
import com.galvito.pilaipiwang.ui.dialog.user.BaseRadiusDialog;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.PermissionsUtils;
import com.sydato.ppbase.utils.imageload.LuBanUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.zenvenor.mediapick.entity.MediaEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请平台介入/反驳
 */
public class ArbitrationMerchantsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the image picker; onActivityResult only handles results that carry this
     * code.
     */
    private static final int REQUEST_PHOTO_CODE = 1;
    /**
     * Intent extra keys shared with getMerchanInten. They are public and static but not final, so
     * any code can reassign them, and both sides must agree on the same values.
     */
    public static String ORDERID = "orderId";
    public static String BUYERID = "buyerId";
    public static String SELLERID = "sellerId";
    public static String RETURNID = "returnId";
    public static String ARBITRATION_STATE = "arbittation_state";
    public static String ARBITRATIONID = "arbitrationId";

    /**
     * Screen modes. 1 and 2 apply for arbitration as seller or buyer, and 3 and 4 submit a
     * rebuttal as seller or buyer. The mode picks the titles, the dialog labels, the image limit
     * and the commit method.
     */
    public static final int ARBITRATION_MERCHAN_ACTIVITY = 1;
    public static final int ARBITRATION_BUYERS_ACTIVITY = 2;
    public static final int COUNTER_MERCHAN_ACTIVITY = 3;
    public static final int COUNTER_BUYERS_ACTIVITY = 4;
    /**
     * Static, so it outlives this activity instance and is shared by every instance in the
     * process. onCreate uses it as the fallback when the launch intent carries no mode.
     */
    public static int arbitrationMerchan;
    private String arbitrationId;

    private String orderId;
    private String returnId;
    private String buyerId;
    private String sellerId;
    /**
     * 申诉理由
     */
    String et;
    private EditText etMerchanWhy;
    private PUITopBar mTopBar;
    private ExProgressDialog mDialog;
    private AddImageGridView mAddIamgeView;
    /**
     * Access URLs returned by the storage upload. These, not the local paths, are sent to the
     * server as evidence, and they are cleared whenever the selection changes or a new upload
     * starts.
     */
    private ArrayList<String> mSuccessImages = new ArrayList<>();
    /**
     * Local paths of the images the user has picked. It must be non-empty before submitting, and
     * it is the source list for both the upload and the picker's preselection.
     */
    private ArrayList<MediaEntity> mSelectList = new ArrayList<>();
    private BaseRadiusDialog commonHintDialog;
    private int MAX_COUNT = 9;
    /**
     * Used only by afterSalesCommit. onDestroy never cancels it, so its callback checks isDestory
     * itself.
     */
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    /**
     * Single request object shared by merchantsCommit and counterCommit, and cancelled in
     * onDestroy.
     */
    private PPRequest mPPRequest = new PPRequest();

    private TextView mTvApplyHint;

    /**
     * Private extra key. Any non-empty value switches uploads and commits to the after-sale
     * variants and caps the images at 3.
     */
    private static String ACTIVITYTYPE = "activityType";
    private String activityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, so the soft keyboard does not reflow the image
        // grid while the reason is typed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_arbittation_merchants);
        getImmersionBar();

        Intent intent = getIntent();
        orderId = intent.getStringExtra(ORDERID);
        returnId = intent.getStringExtra(RETURNID);
        buyerId = intent.getStringExtra(BUYERID);
        sellerId = intent.getStringExtra(SELLERID);
        arbitrationId = intent.getStringExtra(ARBITRATIONID);
        // The default is the current static value. If the extra is absent, the mode left over from
        // an earlier launch in the same process is reused, and a fresh process gives 0.
        arbitrationMerchan = intent.getIntExtra(ARBITRATION_STATE, arbitrationMerchan);
        activityType = intent.getStringExtra(ACTIVITYTYPE);
        // Must run before initView, which passes maxImgCount to the grid.
        initImageCount();
        initView();

        // Mode 0 means no mode was given. The titles then stay as the layout defines them, and a
        // later submit matches no case.
        if (arbitrationMerchan != 0)
            setArbitrationState(arbitrationMerchan);
    }

    /**
     * Default limit; initImageCount overwrites it before the grid is built.
     */
    private int maxImgCount = 9;

    /**
     * Sets the limit by flow and mode. In the plain flow, modes 1 and 2 allow 9 images and every
     * other mode allows 3; for example, a seller rebuttal (mode 3) without activityType allows 3.
     * The after-sale flow allows 3 in any mode.
     */
    private void initImageCount() {
        if (TextUtils.isEmpty(activityType)) {
            if (arbitrationMerchan == ArbitrationMerchantsActivity.ARBITRATION_MERCHAN_ACTIVITY || arbitrationMerchan == ArbitrationMerchantsActivity.ARBITRATION_BUYERS_ACTIVITY) {
                maxImgCount = 9;
            } else {
                maxImgCount = 3;
            }
        } else {
            maxImgCount = 3;
        }
    }

    private void initView() {
        mDialog = new ExProgressDialog(ArbitrationMerchantsActivity.this);
        mTopBar = findViewById(R.id.top_bar);
        etMerchanWhy = findViewById(R.id.et_arbitation_merchants);

        // The pattern matches only printable ASCII, general punctuation, CJK symbols and
        // punctuation, common CJK ideographs, and halfwidth and fullwidth forms. It is applied as
        // an input filter on the reason field.
        InputUtil.addFilter(etMerchanWhy, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));

        mAddIamgeView = findViewById(R.id.add_iamge_view);
        mAddIamgeView.setMaxImgCount(maxImgCount);
        mAddIamgeView.setOnAddImageClicklister(new AddImageGridView.OnAddImageClicklister() {
                                                   @Override
                                                   public void addImageList() {
                                                       // The picker opens only after the camera permission
                                                       // is granted.
                                                       checkPermissions();
                                                   }

                                                   @Override
                                                   public void deteleImage(String toatal, List<MediaEntity> deteleImage) {
                                                       mSelectList.clear();
                                                       if (!ArrayUtil.isEmpty(deteleImage)) {
                                                           mSelectList.addAll(deteleImage);
                                                       }
                                                   }
                                               }
        );
        mTvApplyHint = findViewById(R.id.tv_apply_hint);
        // Only the submit view is wired to this activity's onClick.
        findViewById(R.id.tv_arbitation_merchants).setOnClickListener(this);
    }

    /**
     * Set as soon as the activity is finishing, in onPause or onDestroy. Upload and network
     * callbacks check it so they do not commit or touch the UI of a closing screen.
     */
    private boolean isDestory = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the flag in onPause when the screen is finishing, which is earlier than onDestroy,
        // so a callback that lands between the two already skips its commit.
        if (isFinishing()) {
            isDestory = true;
        }
    }

    /**
     * Builds the launch intent. Empty or null ids are left out, so the receiver reads null for
     * them, while the mode is always written, even as 0.
     */
    public static Intent getMerchanInten(Context context, int arbitrationMerchan, String orderId, String returnId, String buyerId, String sellerId, String arbitrationId, String activityType) {
        Intent mIntent = new Intent(context, ArbitrationMerchantsActivity.class);
        if (!TextUtils.isEmpty(orderId)) {
            mIntent.putExtra(ORDERID, orderId);
        }
        if (!TextUtils.isEmpty(returnId)) {
            mIntent.putExtra(RETURNID, returnId);
        }
        if (!TextUtils.isEmpty(buyerId)) {
            mIntent.putExtra(BUYERID, buyerId);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            mIntent.putExtra(SELLERID, sellerId);
        }
        if (!TextUtils.isEmpty(arbitrationId))
            mIntent.putExtra(ARBITRATIONID, arbitrationId);
        if (!TextUtils.isEmpty(activityType)) {
            mIntent.putExtra(ACTIVITYTYPE, activityType);
        }
        mIntent.putExtra(ARBITRATION_STATE, arbitrationMerchan);
        return mIntent;
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mPPRequest != null) {
            mPPRequest.cancel();
        }
        isDestory = true;
        super.onDestroy();
    }

    /**
     * Titles and hint text per mode. Modes 1 and 2 both read as an arbitration request, and modes
     * 3 and 4 as a rebuttal. The same text goes into the field hint and into the label above it,
     * and an unknown mode changes nothing.
     */
    private void setArbitrationState(int arbitrationMerchan) {
        switch (arbitrationMerchan) {
            case ARBITRATION_MERCHAN_ACTIVITY:
                mTopBar.setTitle("申请平台介入");
                SpannableString ssApply = new SpannableString("请填写申请平台介入的原因");
                etMerchanWhy.setHint(ssApply);
                mTvApplyHint.setText(ssApply);
                break;
            case ARBITRATION_BUYERS_ACTIVITY:
                mTopBar.setTitle("申请平台介入");
                SpannableString spannableString = new SpannableString("请填写申请平台介入的原因");
                etMerchanWhy.setHint(spannableString);
                mTvApplyHint.setText(spannableString);
                break;
            case COUNTER_MERCHAN_ACTIVITY:
                mTopBar.setTitle("提出反驳");
                SpannableString ssBuyer = new SpannableString("请填写反驳的原因");
                etMerchanWhy.setHint(ssBuyer);
                mTvApplyHint.setText(ssBuyer);
                break;
            case COUNTER_BUYERS_ACTIVITY:
                mTopBar.setTitle("提出反驳");
                SpannableString ssBuyTow = new SpannableString("请填写反驳的原因");
                etMerchanWhy.setHint(ssBuyTow);
                mTvApplyHint.setText(ssBuyTow);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result for any other request code, leaves the selection
        // untouched.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PHOTO_CODE) {
            // The picker returns the full chosen set, including the preselected paths from
            // addPictrue, so it replaces the old selection rather than adding to it.
            ArrayList<String> path = data.getStringArrayListExtra("select_result");
            List<MediaEntity> selectList = new ArrayList<>();

            for (int i = 0; i < path.size(); i++) {
                MediaEntity mediaEntity = new MediaEntity();
                mediaEntity.setPath(path.get(i));
                selectList.add(mediaEntity);
            }
            // An empty result keeps the previous selection. Otherwise the stale upload URLs are
            // dropped, because they no longer match the new images.
            if (!ArrayUtil.isEmpty(selectList)) {
                mSelectList.clear();
                mSuccessImages.clear();
                mSelectList.addAll(selectList);
                mAddIamgeView.addImageList(mSelectList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The reason is trimmed first, so surrounding spaces do not count toward the minimum. For
        // example, "  short  " becomes 5 characters and is rejected.
        et = etMerchanWhy.getText().toString().trim();
        // Validation runs before the view id is checked. Both conditions must hold before any
        // dialog opens: at least 10 characters of reason and at least one picked image.
        if (TextUtils.isEmpty(et) || et.length() < 10) {
            PPToast.show("理由最少需要10个字");
        } else if (mSelectList.size() <= 0) {
            PPToast.show("请上传凭证");
        } else {
            switch (v.getId()) {
                case R.id.tv_arbitation_merchants:

                    // The mode from the intent decides which confirmation labels show. Any other
                    // value, such as 0, does nothing.
                    switch (arbitrationMerchan) {
                        case ARBITRATION_MERCHAN_ACTIVITY:
                            showHttpDialog(ARBITRATION_MERCHAN_ACTIVITY);
                            break;
                        case ARBITRATION_BUYERS_ACTIVITY:
                            showHttpDialog(ARBITRATION_BUYERS_ACTIVITY);
                            break;
                        case COUNTER_MERCHAN_ACTIVITY:
                            showHttpDialog(COUNTER_MERCHAN_ACTIVITY);
                            break;
                        case COUNTER_BUYERS_ACTIVITY:
                            showHttpDialog(COUNTER_BUYERS_ACTIVITY);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        // The click is tracked for analytics whether or not validation passed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows a confirmation dialog labelled by mode. For example, mode 3 gives the title 提出反驳 with
     * the buttons 取消提交 and 确认提交, and the content is the title followed by a fixed waiting notice.
     * Cancel only closes the dialog.
     */
    private void showHttpDialog(int activity) {
        commonHintDialog = new BaseRadiusDialog(ArbitrationMerchantsActivity.this);
        String dialogLeftBtn = "";
        String dialogRightBtn = "";
        String dialogTopBtn = "";
        switch (activity) {
            case ARBITRATION_MERCHAN_ACTIVITY:
                dialogLeftBtn = "取消申请";
                dialogRightBtn = "确认申请";
                dialogTopBtn = "申请平台介入";
                break;
            case ARBITRATION_BUYERS_ACTIVITY:
                dialogLeftBtn = "取消申请";
                dialogRightBtn = "确认申请";
                dialogTopBtn = "申请平台介入";
                break;
            case COUNTER_MERCHAN_ACTIVITY:
                dialogLeftBtn = "取消提交";
                dialogRightBtn = "确认提交";
                dialogTopBtn = "提出反驳";
                break;
            case COUNTER_BUYERS_ACTIVITY:
                dialogLeftBtn = "取消提交";
                dialogRightBtn = "确认提交";
                dialogTopBtn = "提出反驳";
                break;
            default:
                break;
        }
        commonHintDialog.setTitleText(dialogTopBtn)
                .setContent(dialogTopBtn + "后将由批批网在1-3个工作日介入处理，请耐心等候。")
                .onClickCancel(dialogLeftBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonHintDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .onClickDetermine(dialogRightBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming picks the upload path by flow: the plain flow compresses
                        // before uploading, and the after-sale flow uploads the original files.
                        // The dialog is closed right after the upload starts, while the progress
                        // dialog takes over.
                        if (TextUtils.isEmpty(activityType)) {
                            uploadImages(activity);
                        } else {
                            uploadImagesAfterSale(activity);
                        }
                        commonHintDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .show();
    }

    /**
     * 售后上传图片
     */
    private void uploadImagesAfterSale(int activity) {
        // Clears old URLs so that the success callbacks below append only the URLs from this run.
        mSuccessImages.clear();
        List<String> mImage = new ArrayList<>();
        mDialog.setMessage("正在上传，请稍候...");
        mDialog.show();
        // Files are uploaded at their picked paths, without the compression step used by
        // uploadImages.
        for (int i = 0; i < mSelectList.size(); i++) {
            mImage.add(mSelectList.get(i).getPath());
        }
        IPPObsListener listener = new IPPObsListener() {
            @Override
            public void onUploadProgress(int percentDone) {
            }

            @Override
            public void onUploadFail(PPObsResult failResult) {
                // A failed file closes the progress dialog, but onUploadComplete can still run the
                // commit afterwards.
                mDialog.dismiss();
            }

            @Override
            public void onUploadComplete(boolean isAllUploadSuccess, ArrayList<PPObsResult> successList) {
                switch (activity) {
                    case ARBITRATION_MERCHAN_ACTIVITY:
                        if (!isDestory)
                            merchantsCommit(activity);
                        break;
                    case ARBITRATION_BUYERS_ACTIVITY:
                        if (!TextUtils.isEmpty(activityType)) {
                            if (!isDestory)
                                afterSalesCommit(4);
                        } else if (!isDestory) {
                            merchantsCommit(activity);
                        }
                        break;
                    case COUNTER_MERCHAN_ACTIVITY:
                        if (!isDestory)
                            counterCommit(COUNTER_MERCHAN_ACTIVITY);
                        break;
                    case COUNTER_BUYERS_ACTIVITY:
                        if (!isDestory)
                            counterCommit(COUNTER_BUYERS_ACTIVITY);
                        break;
                }
            }

            @Override
            public void onUploadSuccess(PPObsResult successResult) {
                // URLs are appended in the order their callbacks arrive.
                mSuccessImages.add(successResult.getAccessUrl());
            }
        };

        PPObs.getInstance().excute(mImage,
                1024,
                PPObsEnum.ObsScenario.AFTERSALE_PRIVATE,
                PPObsEnum.PathPrefix.AFTERSALE_ARBITRATION,
                listener);
    }

    /**
     * Plain-flow upload. Each picked image is compressed first, and the commit runs only if every
     * file uploaded.
     */
    private void uploadImages(int activity) {
        if (!ArrayUtil.isEmpty(mSuccessImages)) {
            mSuccessImages.clear();
        }
        mDialog.setMessage("正在上传，请稍候...");
        mDialog.show();
        List<String> mImage = new ArrayList<>();
        for (int i = 0; i < mSelectList.size(); i++) {
            // Compresses each picked image and uploads the compressed file's path in place of the
            // original.
            String path = LuBanUtils.compressionImageSize(this, mSelectList.get(i).getPath());
            mImage.add(path);
        }

        IPPObsListener listener = new IPPObsListener() {
            @Override
            public void onUploadProgress(int percentDone) {

            }

            @Override
            public void onUploadSuccess(PPObsResult successResult) {
            }

            @Override
            public void onUploadFail(PPObsResult failResult) {
                mDialog.dismiss();
            }

            @Override
            public void onUploadComplete(boolean isAllUploadSuccess, ArrayList<PPObsResult> successList) {
                // The progress dialog is closed here, and the commit methods show it again with
                // their own message.
                mDialog.dismiss();
                if (isAllUploadSuccess) {
                    if (!ArrayUtil.isEmpty(successList)) {
                        ArrayList<String> successImages = new ArrayList<>();
                        for (PPObsResult result : successList) {
                            successImages.add(result.getAccessUrl());
                        }
                        // Replaces the URL list with the results in successList order. If every
                        // file succeeded but the list is empty, mSuccessImages stays cleared.
                        mSuccessImages = successImages;
                    }
                } else {
                    PPToast.show("图片上传失败");
                    return;
                }
                switch (activity) {
                    case ARBITRATION_MERCHAN_ACTIVITY:
                        if (!isDestory)
                            merchantsCommit(activity);
                        break;
                    case ARBITRATION_BUYERS_ACTIVITY:
                        // This method is called only when activityType is empty, so this check
                        // holds whenever mode 2 arrives here.
                        if (TextUtils.isEmpty(activityType)) {
                            if (!isDestory)
                                merchantsCommit(activity);
                        }
                        break;
                    case COUNTER_MERCHAN_ACTIVITY:
                        if (!isDestory)
                            counterCommit(COUNTER_MERCHAN_ACTIVITY);
                        break;
                    case COUNTER_BUYERS_ACTIVITY:
                        if (!isDestory)
                            counterCommit(COUNTER_BUYERS_ACTIVITY);
                        break;
                }
            }
        };

        PPObs.getInstance().excute(mImage,
                1024,
                PPObsEnum.ObsScenario.AFTERSALE_PRIVATE,
                PPObsEnum.PathPrefix.AFTERSALE_ARBITRATION,
                listener);

    }

    /**
     * 申请平台介入(买家，卖家)
     */
    private void merchantsCommit(int activityId) {
        // Reuses the progress dialog left open by the after-sale upload, or reopens the one that
        // uploadImages closed.
        mDialog.setMessage("正在提交");
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        // Without a logged-in user the method returns before building or sending anything.
        if (null == AccountManager.getInstance().getUser()) {
            return;
        }


        PPParamSet set = new PPParamSet();
        // Both arbitration requests send the same fields: buyerId, returnId, the trimmed reason
        // and the uploaded URLs. Any other mode adds no parameter to the set.
        switch (activityId) {
            case ARBITRATION_MERCHAN_ACTIVITY:
                set.addParam(UserServerApi.requestSellerApplyArbitration(buyerId, returnId, et, mSuccessImages));
                break;
            case ARBITRATION_BUYERS_ACTIVITY:
                set.addParam(UserServerApi.requestBuyerApplyArbitration(buyerId, returnId, et, mSuccessImages));
                break;
        }
        // Success is judged by a non-null result stored under the endpoint's key. A null result
        // closes the dialog but leaves the screen open with no message.
        mPPRequest.excute(set, (PPResponse response) -> {
            mDialog.dismiss();
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                switch (activityId) {
                    case ARBITRATION_MERCHAN_ACTIVITY:
                        ApplyArbitrationData arbitrationData1 = (ApplyArbitrationData) response.getData(JavaUrl.SELLERAPPLYARBITRATION);
                        if (arbitrationData1 != null) {
                            SensorsDataUtil.taskSellerOrderManagementOperation("批批网平台介入");
                            PPToast.show("申请平台介入成功");
                            finish();
                        }
                        break;
                    case ARBITRATION_BUYERS_ACTIVITY:
                        ApplyArbitrationData arbitrationData = (ApplyArbitrationData) response.getData(JavaUrl.BUYERAPPLYARBITRATION);
                        if (arbitrationData != null) {
                            SensorsDataUtil.taskBuyerOrderManagementOperation("申请平台介入");
                            PPToast.show("申请平台介入成功");
                            finish();
                        }
                        break;
                }

            }
        });
    }

    /**
     * 反驳
     */
    private void counterCommit(int activityId) {
        // Rebuttals pick their request by flow. The after-sale flow sends orderId with the
        // numbered parameter builder, and the plain flow sends arbitrationId and buyerId.
        mDialog.setMessage("正在提交");
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        User user = AccountManager.getInstance().getUser();
        PPParamSet set = new PPParamSet();
        switch (activityId) {
            case COUNTER_MERCHAN_ACTIVITY:
                // An empty URL list only shows a toast, and no parameter is added to the set for
                // this mode.
                if (!ArrayUtil.isEmpty(mSuccessImages)) {
                    if (!TextUtils.isEmpty(activityType)) {
                        set.addParam(UserServerApi.requestParamSet21094(user, orderId, et, mSuccessImages));
                    } else {
                        set.addParam(UserServerApi.requestParamSetSellerRefute(arbitrationId, buyerId, user, et, mSuccessImages));
                    }
                } else {
                    PPToast.show("图片上传失败，请重新上传");
                }
                break;
            case COUNTER_BUYERS_ACTIVITY:
                if (!ArrayUtil.isEmpty(mSuccessImages)) {
                    if (!TextUtils.isEmpty(activityType)) {
                        set.addParam(UserServerApi.requestParamSet21095(user, orderId, et, mSuccessImages));
                    } else {
                        set.addParam(UserServerApi.requestParamSetBuyerRefute(arbitrationId, buyerId, user, et, mSuccessImages));
                    }
                } else {
                    PPToast.show("图片上传失败，请重新上传");
                }
                break;
        }


        // Each branch reads the outcome in its own shape. The after-sale flow reads a Boolean
        // stored under the numbered key, and the plain flow reads the result field of a ResultData
        // stored under the refute endpoint's key. Only an explicit true counts as success.
        mPPRequest.excute(set, (PPResponse response) -> {
            mDialog.dismiss();
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                Boolean isSuccess = null;
                switch (activityId) {
                    case COUNTER_MERCHAN_ACTIVITY:
                        if (!TextUtils.isEmpty(activityType)) {
                            isSuccess = (Boolean) response.getData("21094");
                        } else {
                            ResultData resultData = (ResultData) response.getData(JavaUrl.SELLER_REFUTE);
                            if (resultData != null) {
                                isSuccess = (Boolean) resultData.getResult();
                            }
                        }

                        break;
                    case COUNTER_BUYERS_ACTIVITY:
                        if (!TextUtils.isEmpty(activityType)) {
                            isSuccess = (Boolean) response.getData("21095");
                        } else {
                            ResultData resultData = (ResultData) response.getData(JavaUrl.BUYER_REFUTE);
                            if (resultData != null) {
                                isSuccess = (Boolean) resultData.getResult();
                            }
                        }
                        break;
                }
                if (isSuccess != null && isSuccess) {
                    if (!TextUtils.isEmpty(activityType)) {
                        PPToast.show("反驳平台介入成功");
                    } else {
                        PPToast.show("反驳平台介入成功");
                    }
                    // Posts a refresh message for any subscriber to the arbitration state before
                    // this screen closes.
                    EventBus.getDefault().post(new ArbitrationMessage(ArbitrationMessage.ARBITRATION_REFRESH, true));
                    finish();
                }
            }
        });
    }


    /**
     * 申请平台介入 售后
     */
    private void afterSalesCommit(int activityId) {
        // After-sale arbitration request, sent as a store call through OkGo rather than through
        // mPPRequest.
        mDialog.setMessage("正在提交");
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        User user = AccountManager.getInstance().getUser();
        MapServerValue value = new MapServerValue();
        value.addValue(UserServerApi.creatParam21091(user, orderId, et, returnId, mSuccessImages));
        okGoRequestUtil.post(ApiURLConfig.storeUrl(), value, response -> {
            // This request is not cancelled in onDestroy, so a late response after closing is
            // ignored here.
            if (isDestory)
                return;
            mDialog.dismiss();
            if (response.hasError()) {
                PPToast.show(response.getErrorMessage());
            } else {
                HashMap<String, Object> map = response.get();
                // Success requires the numbered key to be present with the value true. Any other
                // reply closes the dialog and keeps the screen open.
                if (map.containsKey("21091")) {
                    Boolean isSuccess = (Boolean) map.get("21091");
                    if (isSuccess != null && isSuccess) {
                        PPToast.show("申请平台介入成功");
                        // Opens the details screen with the literal 4 received from the caller,
                        // the order, return, buyer and seller ids, and the string "activityType"
                        // as the last argument. This screen then closes.
                        Intent intent = ArbitrationDetailsActivity.getDetails(ArbitrationMerchantsActivity.this, activityId, orderId, returnId, buyerId, sellerId, "activityType");
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    private void checkPermissions() {
        // Only the success path is handled, so a denial leaves the picker unopened.
        PermissionsUtils.requestCameraPermissions(ArbitrationMerchantsActivity.this, new PermissionsUtils.RequestPermissionsListener() {
            @Override
            public void onSuccess() {
                addPictrue();
            }
        });
    }

    /**
     * Sends the current selection to the picker as its default list, so earlier picks stay checked
     * and the returned set can replace mSelectList as a whole. The picker is capped at
     * maxImgCount.
     */
    private void addPictrue() {
        ArrayList<String> path = new ArrayList<>();
        for (int i = 0; i < mSelectList.size(); i++) {
            path.add(mSelectList.get(i).getPath());
        }
        Intent intent = new Intent(ArbitrationMerchantsActivity.this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxImgCount);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        if (path.size() != 0) {
            // The default list is added only when something is already selected.
            intent.putExtra("default_list", path);
        }
        startActivityForResult(intent, REQUEST_PHOTO_CODE);
    }
}
