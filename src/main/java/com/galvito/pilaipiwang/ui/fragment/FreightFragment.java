/*
 * Collects a carrier name, waybill number and proof image for an order, then submits them as
 * shipping or return-shipping details on behalf of the SendSignalActivity that hosts it. initView
 * reads the fragment arguments and, when an invoice number is passed in, switches to edit mode and
 * prefills the form. A submit runs sendFreight, then getOssPath, which uploads a newly picked
 * image or reuses the existing image URL, then commitFreight, which picks one of four request
 * paths from the host activity's flags. Each path dismisses the shared progress dialog, and on
 * success finishes the activity; all but the buyer-return path also set RESULT_OK with the order
 * id and broadcast a refresh for order lists.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.refund.Address;
import com.galvito.pilaipiwang.model.shopcar.Express;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.activity.seller.SendSignalActivity;
import com.galvito.pilaipiwang.ui.view.sendgoods.RefundAddressInfoView;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.order.unpack.net.OrderApi;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.ImageUtils2;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.net.AfterSaleApi;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Serves as the click listener for both the proof image and the submit button, and reads its ids
 * and prefill values from the arguments bundle.
 */
public class FreightFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Extra key under which mOrderId is returned in each result intent; it has the same value as
     * the argument key read in initView.
     */
    public static final String P_VALUE_ORDERID = "order_id";
    /**
     * Request code passed to startActivityForResult when opening the image picker.
     */
    private static final int REQUEST_CODE = 0x01;
    private EditText add_freight_name;
    private EditText add_freight_no;
    private String mOrderId;
    private String mPackageId;
    private String mReturnId;
    private ImageView add_certificate;
    private PUIRoundTextView btnOk;
    private String invoiceId;
    private String invoiceName;
    /**
     * A non-empty value after initView puts the form into edit mode; the initial "" is overwritten
     * by the argument value.
     */
    private String invoiceNo = "";
    private String invoiceImage;
    /**
     * Set only in initView; signal and packageSignal use it to choose a modify request over a
     * create request.
     */
    private boolean isEditState = false;
    private ExProgressDialog mDialog;
    /**
     * Filled from the optional "order_ids" argument; more than one entry makes signal use the
     * batch sendGoods call instead of sendSignal.
     */
    private ArrayList<String> mOrderIds = new ArrayList<>();

    private ShopCarServerApi mServerApi;
    private Express mExpress;
    /**
     * A non-empty value is an already uploaded proof URL that getOssPath reuses without uploading;
     * picking a new image clears it.
     */
    private String netImageUrl = "";
    private File mStoreImageFile;
    /**
     * Shared by packageSignal and buyerReturnShipped, so onDestroy cancels both through one
     * object.
     */
    private PPRequest mRequest = new PPRequest();
    private RefundAddressInfoView llRefundInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_freight,null);
        initView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initView(View view) {
        // getArguments() must be non-null here; note the mixed key styles, where the invoice name
        // and number keys use camelCase and the others use underscores.
        mOrderId = getArguments().getString("order_id");
        mReturnId = getArguments().getString("return_id");
        mPackageId = getArguments().getString("package_id");
        invoiceId = getArguments().getString("invoice_id");
        invoiceName = getArguments().getString("invoiceName");
        invoiceNo = getArguments().getString("invoiceNo");
        invoiceImage = getArguments().getString("invoice_image");


        add_freight_name = (EditText) view.findViewById(R.id.add_freight_name);
        add_freight_no = (EditText) view.findViewById(R.id.add_freight_no);
        llRefundInfo = (RefundAddressInfoView) view.findViewById(R.id.ll_buyer_refund_info);

        // The list is optional; when it is null or empty, mOrderIds stays empty and signal takes
        // the single-order path with mOrderId.
        ArrayList<String> serializable = (ArrayList<String>) getArguments().getSerializable("order_ids");
        if (serializable != null && serializable.size() != 0) {
            mOrderIds.addAll(serializable);
        }

        //只允许英文和数字
        InputUtil.addFilter(add_freight_no, new InputUtil.SetPattenFilter("([a-z]|[A-Z]|[0-9])*"));

        //发货
        btnOk = (PUIRoundTextView) view.findViewById(R.id.send_signal);
        btnOk.setOnClickListener(this);
        //运单凭证
        add_certificate = (ImageView) view.findViewById(R.id.add_certificate);
        add_certificate.setOnClickListener(this);

        // Edit mode depends on the invoice number alone, but the fields are prefilled only when an
        // image URL is also present. For example, with invoiceNo "A1" and no image, the button
        // reads as modify but the fields stay empty and netImageUrl stays "", so the user must
        // pick a new image.
        if (!StringUtil.isEmpty(invoiceNo)) {
            isEditState = true;
            btnOk.setText("修改");
            if (!StringUtil.isEmpty(invoiceImage)) {
                add_freight_name.setText(invoiceName);
                // Moves the cursor to the end of the prefilled carrier name.
                add_freight_name.setSelection(invoiceName.length());
                add_freight_no.setText(invoiceNo);
                // Storing the server image URL lets getOssPath skip the upload when the user keeps
                // the existing proof.
                netImageUrl = invoiceImage;
                Picasso.with(getActivity())
                        .load(invoiceImage)
                        .placeholder(R.drawable.default_image_pp)
                        .into(add_certificate);
            }
        }
        // The dialog is shown in getOssPath and dismissed by the upload failure callback or by
        // each request's response handler.
        mDialog = new ExProgressDialog(getActivity());
        mDialog.setMessage("正在提交...");
        mServerApi =  new ShopCarServerApi(getActivity());
        // Must run after llRefundInfo has been looked up above, because it binds the refund
        // address into that view.
        showOrHideRefundInfo();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //选择运单凭证
            case R.id.add_certificate:
                addPictrue();
                break;
            //发送物流信息
            case R.id.send_signal:
                sendFreight();
                break;
        }
        // Click tracking runs after the switch for every view routed here, including ids that
        // match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //调用选择图像功能
    private void addPictrue() {
        // Configures the picker for a single image with the camera offered; the chosen paths come
        // back under "select_result".
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current image, tag and netImageUrl unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Only the first selected path is used, which matches the single-selection limit set
            // in addPictrue.
            ArrayList<String> sysPath = data.getStringArrayListExtra("select_result");
            if (sysPath != null && sysPath.size() > 0) {
                String path = sysPath.get(0);
                // The compressed copy's path, not the original, is stored in the view tag, and
                // getOssPath uploads whatever path the tag holds. Clearing netImageUrl below makes
                // the new image replace any prefilled server URL.
                String compressedPath=ImageUtils2.compressImage(getActivity(), path, 100);
                File photoFile = new File(compressedPath);
                Picasso.with(getActivity())
                        .load(photoFile)
                        .into(add_certificate);
                add_certificate.setTag(compressedPath);
                netImageUrl = "";
            } else {
                // An OK result with no paths resets the image and empties the tag, so sendFreight
                // will then ask for a proof unless netImageUrl is still set.
                add_certificate.setImageResource(R.drawable.btn_add_images);
                add_certificate.setTag("");
            }
        }
    }

    private void sendFreight() {
        // Validation runs in order: name, then number, then proof. The first failure shows a toast
        // and returns before the dialog is shown.
        String name = add_freight_name.getText().toString();
        String no = add_freight_no.getText().toString();

        if (StringUtil.isEmpty(name)) {
            PPToast.show("请输入货运公司名称");
            return;
        }

        if (StringUtil.isEmpty(no)) {
            PPToast.show("请输入运单号码");
            return;
        }

        // The proof requirement is met either by an existing server URL or by a non-empty local
        // path stored in the image tag.
        if (StringUtil.isEmpty(netImageUrl)) {
            if (add_certificate.getTag() == null || StringUtil.isEmpty(add_certificate.getTag().toString())) {
                PPToast.show("请添加运单凭证");
                return;
            }
        }

        // A new Express is built on each submit, with the carrier name written into both the name
        // field and the code field.
        mExpress = new Express();
        mExpress.setExpressName(name);
        mExpress.setExpressCode(name);
        mExpress.setInvoiceNo(no);
        getOssPath();

    }

    // 获取oss 凭证路径
    private void getOssPath() {
        // The dialog is shown before either branch, so every route must dismiss it.
        mDialog.setMessage("正在提交...");
        mDialog.show();
        // An empty server URL means the local image in the tag must be uploaded first; sendFreight
        // has already checked that the tag is non-empty on this route.
        if (StringUtil.isEmpty(netImageUrl)) {
            String path = add_certificate.getTag().toString();
            mStoreImageFile = new File(path);
            List<String> fileList = new ArrayList<>();
            fileList.add(path);
            // Uploads the single file under the order scenario and the order-proof path prefix;
            // the request is sent only from onUploadComplete.
            PPObs.getInstance().excute(fileList, PPObsEnum.ObsScenario.ORDER, PPObsEnum.PathPrefix.ORDER_PROOF,
                new IPPObsListener() {
                    @Override
                    public void onUploadFail(PPObsResult msg) {
                        // A failed upload shows a toast and closes the dialog without sending any
                        // request.
                        PPToast.show("上传超时，请重试");
                        mDialog.dismiss();

                    }

                    @Override
                    public void onUploadSuccess(PPObsResult result) {

                    }

                    @Override
                    public void onUploadComplete(boolean result, ArrayList<PPObsResult> results) {
                        // The first result's access URL becomes the invoice proof before
                        // commitFreight is called; a false result or an empty list sends nothing.
                        if (result && results.size() > 0) {
                            String filePath = results.get(0).getAccessUrl();
                            mExpress.setInvoiceProof(filePath);
                            commitFreight();
                        }

                    }

                    @Override
                    public void onUploadProgress(int progress) {
                    }
                });
        } else {
            // Reuses the prefilled server URL as the proof without uploading.
            mExpress.setInvoiceProof(netImageUrl);
            commitFreight();
        }
    }

    private void showOrHideRefundInfo() {
        // Assumes the host is a SendSignalActivity; a null activity, as when the fragment is
        // detached, skips the binding.
        SendSignalActivity activity = (SendSignalActivity)getActivity();
        if (activity == null) {
            return;
        }
        // The refund address is shown only for refunds that carry a non-null address; otherwise
        // the view keeps its layout visibility.
        if (activity.isRefund) {
            Address refundAddress = activity.refundInfo.refundAddress;
            if (refundAddress != null) {
                llRefundInfo.bindStoreAddress(refundAddress);
                llRefundInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles ordinary goods. When creating, two or more ids in mOrderIds go to sendGoods and zero
     * or one go to sendSignal with mOrderId; for example, ids [a, b] become one batch call. In
     * edit mode, modifySignal updates mOrderId with an inline callback.
     */
    private void signal() {
        if (!isEditState) {
            if (mOrderIds.size() > 1) {
                mServerApi.sendGoods(AccountManager.getInstance().getUser(), mOrderIds, mExpress, mReturnId, new SendGoodsListener());    //这个接口是复数发货调用的
            } else {
                mServerApi.sendSignal(AccountManager.getInstance().getUser(), mOrderId, mExpress, mReturnId, new SendGoodsListener());
            }
        } else {
            mServerApi.modifySignal(AccountManager.getInstance().getUser(), mOrderId, mExpress, mReturnId, false, response -> {
                // The dialog closes on every response; only a non-error true result moves on.
                mDialog.dismiss();
                if (!response.hasError()) {
                    Boolean result = response.get();
                    if (result != null && result) {
                        SendSignalActivity activity = (SendSignalActivity) getActivity();
                        Intent mIntent = new Intent();
                        mIntent.putExtra(P_VALUE_ORDERID, mOrderId);
                        // Returns the order id to the caller before finishing and showing the
                        // success toast.
                        activity.setResult(activity.RESULT_OK, mIntent);
                        activity.finish();
                        PPToast.show("修改成功");

                        // Analytics labels depend on the host flags: refunds are recorded only for
                        // buyers, and non-refunds under the seller label.
                        if (activity.isRefund) {
                            if (!activity.isSaler) {
                                SensorsDataUtil.taskBuyerOrderManagementOperation("修改发货物流");
                            }
                        } else {
                            SensorsDataUtil.taskSellerOrderManagementOperation("修改物流");
                        }
                        // 接口返回true,发个广播刷新订单列表
                        Intent intent = new Intent("com.galvito.pilaipiwang.ui.fragment.SalesOrderActivity2.refreshBroadCast");
                        getActivity().sendBroadcast(intent);

                    }
                }
            });
        }
    }

    /**
     * Handles order-group delivery through mRequest. Creating uses mPackageId, while editing
     * updates by mOrderId and the invoiceId from the arguments.
     */
    private void packageSignal() {
        if (!isEditState) {
            PPParamSet.Param request = OrderApi.createOrderPackageManualDeliver(mPackageId, mExpress);
            PPParamSet params = new PPParamSet(request);
            mRequest.excute(params, response -> {
                mDialog.dismiss();
                // An exception shows the header message from the response; a false result leaves
                // the screen open with no message.
                if (response.hasException()) {
                    PPToast.show(response.getHeadExceptionMsg());
                } else {
                    // Response data is looked up by the tag of the request that produced it.
                    ResultData result = (ResultData) response.getData(request.getTag());
                    if (result != null) {
                        Boolean isSuccess = (Boolean) result.getResult();
                        if (isSuccess) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra(P_VALUE_ORDERID, mOrderId);
                            getActivity().setResult(getActivity().RESULT_OK, mIntent);
                            getActivity().finish();
                            PPToast.show("发货成功");

                            // 接口返回true,发个广播刷新订单列表
                            Intent intent = new Intent("com.galvito.pilaipiwang.ui.fragment.SalesOrderActivity2.refreshBroadCast");
                            getActivity().sendBroadcast(intent);
                        }
                    }
                }
            });

        } else {
            PPParamSet.Param request = OrderApi.createSellerUpdateFreight(mOrderId,invoiceId,mExpress);
            PPParamSet params = new PPParamSet(request);
            mRequest.excute(params, response -> {
                mDialog.dismiss();
                if (response.hasException()) {
                    PPToast.show(response.getHeadExceptionMsg());
                } else {
                    ResultData result = (ResultData) response.getData(request.getTag());
                    if (result != null) {
                        Boolean isSuccess = (Boolean) result.getResult();
                        if (isSuccess) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra(P_VALUE_ORDERID, mOrderId);
                            getActivity().setResult(getActivity().RESULT_OK, mIntent);
                            getActivity().finish();
                            PPToast.show("修改成功");

                            // 接口返回true,发个广播刷新订单列表
                            Intent intent = new Intent("com.galvito.pilaipiwang.ui.fragment.SalesOrderActivity2.refreshBroadCast");
                            getActivity().sendBroadcast(intent);

                        }

                    }
                }
            });

        }

    }

    /**
     * The routes are checked in order: the exchange tag first, then isRefund, then a package id,
     * then ordinary shipping. For example, a refund that also has a package id goes to
     * refundSignal. Without an attached activity, nothing is sent.
     */
    private void commitFreight() {
        SendSignalActivity activity = (SendSignalActivity) getActivity();
        if (activity != null) {

            if ("无忧换货".equals(activity.mActivityTag)) { 	 // 买家填写退货物流信息(无忧换货)
                buyerReturnShipped();
            } else if (activity.isRefund) {
                refundSignal();
            } else if (mPackageId != null) {                                                         // 订单组发货
                packageSignal();
            } else {                                                                                 // 普通商品发货
                signal();
            }
        }
    }

    /**
     * 发送退货物流接口
     */
    private void refundSignal() {
        // Sends the return shipment for mOrderId and mReturnId through mServerApi, with the same
        // success handling as the other paths.
        mServerApi.refundSendSignal(AccountManager.getInstance().getUser(), mOrderId, mExpress, mReturnId, response -> {
            mDialog.dismiss();
            if (!response.hasError()) {
                Boolean result = response.get();
                if (result != null && result) {

                    Intent mIntent = new Intent();
                    mIntent.putExtra(P_VALUE_ORDERID, mOrderId);
                    getActivity().setResult(getActivity().RESULT_OK, mIntent);
                    getActivity().finish();
                    PPToast.show("发货成功");
                    // The activity is read again only to choose analytics labels; isEdit separates
                    // a buyer's edit from a first submission, and sellers on a refund record no
                    // event.
                    SendSignalActivity activity = (SendSignalActivity) getActivity();

                    if (activity.isRefund) {
                        if (!activity.isSaler) {
                            if (activity.isEdit) {
                                SensorsDataUtil.taskBuyerOrderManagementOperation("修改发货物流");
                            } else {
                                SensorsDataUtil.taskBuyerOrderManagementOperation("填写物流信息，确认发货");
                            }
                        }
                    } else {
                        SensorsDataUtil.taskSellerOrderManagementOperation("发货");
                    }

                    // 接口返回true,发个广播刷新订单列表
                    Intent intent = new Intent("com.galvito.pilaipiwang.ui.fragment.SalesOrderActivity2.refreshBroadCast");
                    getActivity().sendBroadcast(intent);
                }
            }
        });
    }

    //发送物流监听
    private class SendGoodsListener implements ApiListener<Boolean> {

        /**
         * Shared by the sendGoods and sendSignal calls; the analytics label changes when more than
         * one order id was shipped together.
         */
        @Override
        public void onResponse(ApiResponse<Boolean> response) {
            mDialog.dismiss();
            if (!response.hasError()) {
                Boolean result = response.get();
                if (result != null && result) {

                    Intent mIntent = new Intent();
                    mIntent.putExtra(P_VALUE_ORDERID, mOrderId);
                    getActivity().setResult(getActivity().RESULT_OK, mIntent);
                    getActivity().finish();
                    PPToast.show("发货成功");
                    if (mOrderIds.size() > 1) {
                        SensorsDataUtil.taskSellerOrderManagementOperation("合并发货");
                    } else {
                        SensorsDataUtil.taskSellerOrderManagementOperation("发货");
                    }

                    // 接口返回true,发个广播刷新订单列表
                    Intent intent = new Intent("com.galvito.pilaipiwang.ui.fragment.SalesOrderActivity2.refreshBroadCast");
                    getActivity().sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The superclass teardown runs before the pending requests are cancelled.
        super.onDestroy();
        // Cancels pending requests sent through mRequest (package delivery, freight update and
        // buyer return) and through mServerApi (shipping, freight edit and refund shipping).
        if (mRequest != null) {
            mRequest.cancel();
        }
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
    }

    /**
     * 买家填写退货物流信息
     */
    private void buyerReturnShipped() {
        // The request is cast to JavaParam, and its tag is later used to read the result. Success
        // only finishes the activity, with no result intent, toast or refresh broadcast, unlike
        // the other paths.
        PPParamSet.JavaParam request = (PPParamSet.JavaParam) AfterSaleApi.createBuyerReturnShipped(mOrderId, mReturnId, mExpress);
        PPParamSet params = new PPParamSet(request);
        mRequest.excute(params, response -> {
            mDialog.dismiss();
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                ResultData result = (ResultData) response.getData(request.getTag());
                if (result != null) {
                    Boolean isSuccess = (Boolean) result.getResult();
                    if (isSuccess) {
                        getActivity().finish();
                    }
                }
            }
        });
    }

}
