/*
 * Lets a user pick a courier and enter a waybill number for an order, then submits a first
 * shipment or a change to existing shipping data. initView reads the fragment arguments. In edit
 * mode it pre-fills the form from them; otherwise it restores the last picked courier from an
 * ACache file. It also shows the return-address block when the hosting SendSignalActivity is in
 * refund mode. The courier picker and the scanner report back through onActivityResult. On submit,
 * sendSignal validates the form and routes to one of four request methods chosen by the activity's
 * flags and mPackageId; each success callback finishes the activity.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.eventbus.PPEventMessage;
import com.galvito.pilaipiwang.model.refund.Address;
import com.galvito.pilaipiwang.model.shopcar.Express;
import com.galvito.pilaipiwang.net.RefundServerApi;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.activity.seller.SelectLogisticsActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SendSignalActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.sendgoods.RefundAddressInfoView;
import com.galvito.pilaipiwang.util.ACache;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.order.unpack.net.OrderApi;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.scan.PPScan;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.riskcontrol.courier.model.CourierModel;
import com.sydato.net.AfterSaleApi;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 发货
 */
public class SendSignalFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument key for the order id; every result intent and refresh broadcast below also carries
     * the order id under this key.
     */
    public static final String P_VALUE_ORDERID = "order_id";//订单id
    /**
     * File name and key of the ACache entry holding the last picked Express. onActivityResult
     * writes it, and initView reads it back when edit mode has not already set mExpress.
     */
    private static final String CACHE_EXPRESS = "cache_express";
    private static final String CACHE_EXPRESS_FILE = "cache_express_file";

    /**
     * Shows the courier name, while its tag holds the courier code; sendSignal reads the tag, not
     * the text, to validate and to detect the "other" code.
     */
    private TextView expressName;
    private EditText expressNo;
    /**
     * compay_layout, split_company and company_name form the free-text courier row, visible only
     * when the code is "other" or the name equals the code.
     */
    private LinearLayout compay_layout;
    private View split_company;
    private EditText company_name;

    /**
     * Request code for the courier picker; onActivityResult stores and caches the returned Express
     * only for this code.
     */
    private static final int REQUEST_CODE = 1;
    private static final int REQUEST_SCAN = 2;

    /**
     * Existing shipping data passed in by the caller; a non-empty invoiceName switches the
     * fragment into edit mode. loadCourier later overwrites invoiceCode and invoiceName when the
     * user accepts a detected company.
     */
    private String invoiceId;
    private String invoiceName;
    private String invoiceCode;
    private String invoiceNo = ""; //物流单号
    private String invoiceImage;

    /**
     * Both APIs are created in initView and cancelled in onDestroy.
     */
    private ShopCarServerApi mServerApi;
    private RefundServerApi mRefundServerApi;

    /**
     * Block that shows the store's return address; it is used only when the activity is in refund
     * mode.
     */
    private RefundAddressInfoView llRefundInfo;
    private Address mAddress;
    /**
     * Set only in initView; packageSignal and signal use it to choose between an update request
     * and a first shipment.
     */
    private boolean isEditState = false;


    /**
     * Current courier choice, filled from edit arguments, the cache, the picker result or a
     * loadCourier confirmation. sendSignal writes the waybill number into it, and for code "other"
     * also the typed company name as its code.
     */
    private Express mExpress;
    private String mOrderId;
    /**
     * A non-null package id routes submission to packageSignal and skips the merge-order query.
     */
    private String mPackageId;
    /**
     * Progress dialog shown by sendSignal once validation passes and dismissed first thing in each
     * request callback, whether it succeeded or failed.
     */
    private ExProgressDialog mDialog;
    private PUIRoundTextView btnOk;
    /**
     * Read from the "return_id" argument; signal and buyerReturnShipped pass it on.
     */
    private String mReturnId;

    private CheckBox mCbMergeOrder;
    /**
     * Ids passed as "order_ids"; when it holds more than one id, signal ships them all in one
     * sendGoods call instead of sending only mOrderId.
     */
    private ArrayList<String> mOrderIds = new ArrayList<>();
    /**
     * Row with the merge checkbox, shown only when getMergeOrderStutas reports the order as
     * combined.
     */
    private LinearLayout mLlMergeOrder;
    /**
     * Payload of the PPEventMessage posted on the default EventBus after a submit.
     */
    private String tagActivity = "SendSignalFragment";
    /**
     * Becomes true when the user cancels the detected-company dialog. The next tap on submit then
     * skips the lookup and goes straight to sendSignal, even though the label still reads "其它".
     */
    private boolean mCourierType = false;
    /**
     * Mirrors the merge checkbox on each click and is sent to modifySignal in edit mode.
     */
    private boolean mMergeOrderStatus = false;
    /**
     * Shared request, cancelled in onDestroy. getMergeOrderStutas uses its own PPRequest, so its
     * callback is not cancelled there.
     */
    private PPRequest mRequest = new PPRequest();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout attributes are not resolved
        // against the container.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_send_signal, null);
        initView(v);
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRefundServerApi != null) {
            mRefundServerApi.cancelAll();
        }

        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    private void initView(View v) {
        mRefundServerApi = new RefundServerApi(getActivity());
        // Arguments are dereferenced directly, so the fragment must be created with a Bundle.
        Bundle arguments = getArguments();
        mOrderId = arguments.getString(P_VALUE_ORDERID);
        mReturnId = arguments.getString("return_id");
        mPackageId = arguments.getString("package_id");
        invoiceId = arguments.getString("invoice_id");
        invoiceName = arguments.getString("invoiceName");
        invoiceCode = arguments.getString("invoiceCode");
        invoiceNo = arguments.getString("invoiceNo");
        invoiceImage = arguments.getString("invoice_image");
        // The order id list is copied only when present and non-empty; otherwise mOrderIds stays
        // empty and signal uses mOrderId alone.
        ArrayList<String> orderIds = (ArrayList<String>) arguments.getSerializable("order_ids");
        if (orderIds != null && orderIds.size() != 0) {
            mOrderIds.addAll(orderIds);
        }


        //***********************UI************************
        expressName = (TextView) v.findViewById(R.id.add_bank_card_name);
        expressNo = (EditText) v.findViewById(R.id.add_bank_card_no);
        v.findViewById(R.id.btn_scan).setOnClickListener(this);
        v.findViewById(R.id.send_signal_select).setOnClickListener(this);
        btnOk = (PUIRoundTextView) v.findViewById(R.id.send_signal);
        btnOk.setOnClickListener(this);
        mCbMergeOrder = (CheckBox) v.findViewById(R.id.cb_merge_order);
        mCbMergeOrder.setOnClickListener(this);
        llRefundInfo = (RefundAddressInfoView) v.findViewById(R.id.ll_buyer_refund_info);
        compay_layout = (LinearLayout) v.findViewById(R.id.compay_layout);
        split_company = v.findViewById(R.id.split_company);
        company_name = (EditText) v.findViewById(R.id.company_name);

        mLlMergeOrder = (LinearLayout) v.findViewById(R.id.ll_merge_order);

        //***********************Data************************
        mServerApi = new ShopCarServerApi(getActivity());
        mDialog = new ExProgressDialog(getActivity());
        mDialog.setMessage("加载中...");
        // A non-empty courier name among the arguments means shipping data already exists: the
        // button becomes an edit button and the form is pre-filled.
        if (!TextUtils.isEmpty(invoiceName)) {
            //修改物流
            isEditState = true;
            btnOk.setText("修改");
            // The merge-order query runs only for whole orders; with a package id it never runs
            // and the merge row keeps its layout visibility.
            if (mPackageId == null) { //非拆单时查询是否为合并订单
                getMergeOrderStutas(mOrderId);
            }
            // mExpress is built from the passed code and name. Because it is then non-null, the
            // cache restore below is skipped in edit mode.
            if (mExpress == null) {
                mExpress = new Express();
                mExpress.setExpressCode(invoiceCode);
                mExpress.setExpressName(invoiceName);
            }
            // The text fields are pre-filled only when no invoice image was passed; with an image,
            // mExpress is still set but the form stays empty.
            if (TextUtils.isEmpty(invoiceImage)) {
                // Free-text case: code "other", or a name equal to its code. For example, code
                // "QuickShip" with name "QuickShip" shows the "其它" label with "QuickShip" typed in
                // the company field. The tag keeps the original code.
                if ("other".equals(invoiceCode) || mExpress.getExpressName().equals(mExpress.getExpressCode())) {
                    expressName.setText("其它");
                    split_company.setVisibility(View.VISIBLE);
                    compay_layout.setVisibility(View.VISIBLE);
                    company_name.setText(invoiceName);
                    expressName.setTag(invoiceCode);
                    expressNo.setText(invoiceNo);
                } else {
                    expressName.setText(invoiceName);
                    split_company.setVisibility(View.GONE);
                    compay_layout.setVisibility(View.GONE);
                    expressName.setTag(invoiceCode);
                    expressNo.setText(invoiceNo);
                }
            }

        }
        // Reached for new shipments. It pre-selects the courier last returned by the picker;
        // bindExpress returns early if the cache yields nothing.
        if (mExpress == null) {
            ACache cache = ACache.get(getActivity(), CACHE_EXPRESS_FILE);
            mExpress = (Express) cache.getAsObject(CACHE_EXPRESS);
            bindExpress();
        }
        //判断显示或隐藏退货信息模块
        showOrHideRefundInfo();
    }

    /**
     * Sends a GET with the order id and parses the reply into OrderCombinedStatus. On an exception
     * the merge row's visibility is left unchanged. A missing or false isCombine hides the row.
     */
    private void getMergeOrderStutas(String orderId) {
        PPRequest request = new PPRequest();
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.CHECK_ORDER_COMBINED_STATUS, OrderCombinedStatus.class);
        param.method(PPParamSet.Method.GET);
        param.put("orderId", orderId);
        request.excute(new PPParamSet(param), new PPRequest.Callback() {
            @Override
            public void run(PPResponse response) {
                if (!response.hasException()) {
                    OrderCombinedStatus data = (OrderCombinedStatus) response.getData(JavaUrl.CHECK_ORDER_COMBINED_STATUS);
                    if (data != null && data.isCombine) {
                        mLlMergeOrder.setVisibility(View.VISIBLE);
                    } else {
                        mLlMergeOrder.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // A non-null Express is cached so the next new shipment starts with it. A null one
                // is not cached, and bindExpress then leaves the form as it was.
                mExpress = (Express) intent.getSerializableExtra("express");
                if (mExpress != null) {
                    ACache cache = ACache.get(getActivity(), CACHE_EXPRESS_FILE);
                    cache.put(CACHE_EXPRESS, mExpress);
                }
                bindExpress();
            } else if (intent != null && requestCode == 0x42) {
                String result = PPScan.getResult(intent);
                if (!TextUtils.isEmpty(result)) {
                    expressNo.setText(result);
                }
            }
        }
    }

    /**
     * Copies mExpress into the label and tag, then shows or hides the free-text company row with
     * the same rule initView uses. Focus moves to the company name when the row is shown, and to
     * the waybill number otherwise.
     */
    private void bindExpress() {
        if (mExpress == null) {
            return;
        }
        expressName.setText(mExpress.getExpressName());
        expressName.setTag(mExpress.getExpressCode());
        if (mExpress.getExpressCode().equals("other") || mExpress.getExpressName().equals(mExpress.getExpressCode())) {
            split_company.setVisibility(View.VISIBLE);
            compay_layout.setVisibility(View.VISIBLE);
            company_name.requestFocus();
        } else {
            split_company.setVisibility(View.GONE);
            compay_layout.setVisibility(View.GONE);
            expressNo.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_signal_select:
                startActivityForResult(SelectLogisticsActivity.getIntent(getActivity(), mExpress), REQUEST_CODE);
                break;
            case R.id.send_signal:
                // The lookup is triggered by the displayed label, not by the tag. After a
                // confirmed lookup, bindExpress replaces the label with the detected name, so the
                // next tap submits directly.
                if ("其它".equals(expressName.getText().toString().trim()) && !mCourierType) {
                    //验证快递单号
                    loadCourier();
                } else {
                    sendSignal();
                    // Posted right after sendSignal returns, whether or not its validation let the
                    // request go out.
                    PPEventMessage<String> event = new PPEventMessage<String>(0, tagActivity);
                    EventBus.getDefault().post(event);
                }

                break;

            case R.id.cb_merge_order:
                // The flag takes the box's new state on each click; only modifySignal reads it.
                mMergeOrderStatus = mCbMergeOrder.isChecked();
                break;

            case R.id.btn_scan:
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                // requestEach emits one Permission per requested permission, here only CAMERA.
                // Both denial branches show the same toast and do not open the scanner.
                rxPermissions.requestEach(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {

                                if (permission.granted) {
                                    PPScan.startScan(SendSignalFragment.this);
                                    // 用户已经同意该权限
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                    PPToast.show("摄像头权限没有开启，不能扫描");
                                } else {
                                    PPToast.show("摄像头权限没有开启，不能扫描");
                                    // 用户拒绝了该权限，并且选中『不再询问』
                                }
                            }
                        });

                break;
        }
        // Runs after every handled or unhandled click id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //发货
    private void sendSignal() {
        // Validation stops at the first failure, in this order: courier chosen, company name typed
        // for code "other", then waybill number not empty. Only the tag "other" triggers the
        // company check; a courier whose name equals its code shows the row but is not checked.
        if (expressName.getTag() == null) {
            PPToast.show("请选择物流公司");
            return;
        } else if (expressName.getTag().toString().equals("other") && StringUtil.isEmpty(company_name.getText().toString())) {
            PPToast.show("请输入物流公司名称");
            company_name.requestFocus();
            return;
        } else if (expressNo.getText().length() == 0) {
            PPToast.show("请填写运单号");
            return;
        }
        // For code "other", the typed company name replaces the code on mExpress before
        // submission.
        if (expressName.getTag().toString().equals("other") && mExpress != null) {
            mExpress.setExpressCode(company_name.getText().toString());
        }
        if (mExpress == null) {
            PPToast.show("请重新选择快递");
            return;
        }

        // The dialog is shown only after every check has passed, so a validation failure never
        // leaves it on screen.
        mExpress.setInvoiceNo(expressNo.getText().toString());
        mDialog.setMessage("正在提交...");
        mDialog.show();
        SendSignalActivity activity = (SendSignalActivity) getActivity();
        // The activity tag "无忧换货" takes priority over the refund flag and the package id.
        // Otherwise refund mode comes before split-package shipping, and signal handles everything
        // else.
        if ("无忧换货".equals(activity.mActivityTag)) {
            buyerReturnShipped();
        } else {
            if (activity != null && activity.isRefund) {
                refundSignal();
            } else if (mPackageId != null) {
                packageSignal();
            } else {
                signal();
            }
        }
    }

    //判断显示或隐藏退货块
    private void showOrHideRefundInfo() {
        SendSignalActivity a = (SendSignalActivity) getActivity();
        // In refund mode the address comes from the activity's refundInfo. When that address is
        // null the block is neither filled nor shown; outside refund mode it is hidden.
        if (a != null && a.isRefund) {
            //卖家邮寄退货块
            mAddress = a.refundInfo.refundAddress;
            if (mAddress != null) {
                llRefundInfo.bindStoreAddress(mAddress);
                llRefundInfo.setVisibility(View.VISIBLE);
            }
        } else {
            llRefundInfo.setVisibility(View.GONE);
        }
    }

    //拆单
    private void packageSignal() {
        // A new shipment posts a manual delivery for the package; edit mode instead sends an
        // update keyed by the order id and the existing invoice id.
        if (!isEditState) {
            PPParamSet.Param param = OrderApi.createOrderPackageManualDeliver(mPackageId, mExpress);
            mRequest.excute(new PPParamSet(param), new PPRequest.Callback() {
                @Override
                public void run(PPResponse response) {
                    mDialog.dismiss();
                    if (response.hasException()) {
                        // Request errors show the server's header message; a reply without data or
                        // with a false result only closes the dialog.
                        PPToast.show(response.getHeadExceptionMsg());
                    } else {
                        ResultData data = (ResultData) response.getData(param.getTag());
                        // The result object is cast to Boolean, and success requires it to be
                        // true.
                        if (data != null && (Boolean) data.getResult()) {
                            Intent intent = new Intent();
                            intent.putExtra(P_VALUE_ORDERID, mOrderId);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                            PPToast.show("发货成功");
                            // Broadcast carrying the order id, so other screens listening for this
                            // action can refresh that order.
                            Intent intent2 = new Intent("com.galvito.pilaipiwang.ui.fragment.SalesOrderActivity2.refreshBroadCast");
                            intent2.putExtra(P_VALUE_ORDERID, mOrderId);
                            getActivity().sendBroadcast(intent2);

                        }
                    }
                }
            });

        } else {
            PPParamSet.Param param = OrderApi.createSellerUpdateSignal(mOrderId, invoiceId, mExpress);
            mRequest.excute(new PPParamSet(param), new PPRequest.Callback() {
                @Override
                public void run(PPResponse response) {
                    mDialog.dismiss();
                    if (response.hasException()) {
                        PPToast.show(response.getHeadExceptionMsg());
                    } else {
                        ResultData data = (ResultData) response.getData(param.getTag());
                        if (data != null && (Boolean) data.getResult()) {
                            Intent intent = new Intent();
                            intent.putExtra(P_VALUE_ORDERID, mOrderId);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                            PPToast.show("修改成功");
                            Intent intent2 = new Intent("com.galvito.pilaipiwang.ui.fragment.SalesOrderActivity2.refreshBroadCast");
                            intent2.putExtra(P_VALUE_ORDERID, mOrderId);
                            getActivity().sendBroadcast(intent2);

                        }
                    }
                }
            });

        }
    }

    //发货或修改物流
    private void signal() {
        if (!isEditState) {
            // More than one selected id means a combined shipment through sendGoods; a single or
            // empty list ships mOrderId alone. Both paths share SendGoodsListener.
            if (mOrderIds != null && mOrderIds.size() > 1) {
                mServerApi.sendGoods(AccountManager.getInstance().getUser(), mOrderIds, mExpress, mReturnId, new SendGoodsListener());
            } else {
                mServerApi.sendSignal(AccountManager.getInstance().getUser(), mOrderId, mExpress, mReturnId, new SendGoodsListener());
            }

        } else {
            // Edit mode sends the merge checkbox state with the modification. A reply with an
            // error or a non-true result only dismisses the dialog, without a toast.
            mServerApi.modifySignal(AccountManager.getInstance().getUser(), mOrderId, mExpress, mReturnId, mMergeOrderStatus, new ApiListener<Boolean>() {
                @Override
                public void onResponse(ApiResponse<Boolean> response) {
                    mDialog.dismiss();
                    if (!response.hasError()) {
                        Boolean success = response.get();
                        if (success != null && success) {
                            Intent intent = new Intent();
                            intent.putExtra(P_VALUE_ORDERID, mOrderId);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                            SendSignalActivity a = (SendSignalActivity) getActivity();
                            PPToast.show("修改成功");
                            // Analytics label: a buyer in refund mode logs a buyer operation, a
                            // seller in refund mode logs nothing, and any other case logs a seller
                            // operation.
                            if (a.isRefund) {
                                if (!a.isSaler) {
                                    SensorsDataUtil.taskBuyerOrderManagementOperation("修改发货物流");
                                }
                            } else {
                                SensorsDataUtil.taskSellerOrderManagementOperation("修改物流");
                            }
                            Intent intent2 = new Intent("com.galvito.pilaipiwang.ui.fragment.SalesOrderActivity2.refreshBroadCast");
                            intent2.putExtra(P_VALUE_ORDERID, mOrderId);
                            getActivity().sendBroadcast(intent2);
                        }
                    }
                }
            });
        }
    }

    //退款发货
    private void refundSignal() {
        // The return id is read again from the arguments; it defaults to an empty string only if
        // the arguments are null.
        String refundId = "";
        if (getArguments() != null) {
            refundId = getArguments().getString("return_id");
        }

        mServerApi.refundSendSignal(AccountManager.getInstance().getUser(), mOrderId, mExpress, refundId,
                new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                        mDialog.dismiss();
                        if (!response.hasError()) {
                            Boolean success = response.get();
                            if (success != null && success) {
                                Intent intent = new Intent();
                                intent.putExtra(P_VALUE_ORDERID, mOrderId);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                                PPToast.show("发货成功");
                                SendSignalActivity activity = (SendSignalActivity) getActivity();
                                if (activity.isRefund) {
                                    if (!activity.isSaler) {
                                        // In refund mode a buyer's event is labelled by the
                                        // activity's isEdit flag, not by this fragment's
                                        // isEditState.
                                        if (activity.isEdit) {
                                            SensorsDataUtil.taskBuyerOrderManagementOperation("修改发货物流");
                                        } else {
                                            SensorsDataUtil.taskBuyerOrderManagementOperation("填写物流信息，确认发货");
                                        }
                                    }
                                } else {
                                    SensorsDataUtil.taskSellerOrderManagementOperation("发货");
                                }
                                Intent intent2 = new Intent("com.galvito.pilaipiwang.ui.fragment.SalesOrderActivity2.refreshBroadCast");
                                intent2.putExtra(P_VALUE_ORDERID, mOrderId);
                                getActivity().sendBroadcast(intent2);
                            }
                        }
                    }
                });
    }

    /**
     * Reply model for the merge-order query. isCombine defaults to false, so a reply without the
     * field hides the merge row.
     */
    class OrderCombinedStatus {
        public boolean isCombine = false;
    }


    /**
     * Shared by the single and combined shipping calls; the analytics label depends on whether
     * more than one order id was selected.
     */
    private class SendGoodsListener implements ApiListener<Boolean> {

        @Override
        public void onResponse(ApiResponse<Boolean> response) {
            mDialog.dismiss();
            if (!response.hasError()) {
                Boolean success = response.get();
                if (success != null && success) {
                    Intent intent = new Intent();
                    intent.putExtra(P_VALUE_ORDERID, mOrderId);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    PPToast.show("发货成功");
                    if (mOrderIds != null && mOrderIds.size() > 1) {
                        SensorsDataUtil.taskSellerOrderManagementOperation("合并发货");
                    } else {
                        SensorsDataUtil.taskSellerOrderManagementOperation("发货");
                    }

                    Intent intent2 = new Intent("com.galvito.pilaipiwang.ui.fragment.SalesOrderActivity2.refreshBroadCast");
                    intent2.putExtra(P_VALUE_ORDERID, mOrderId);
                    getActivity().sendBroadcast(intent2);
                }
            }
        }
    }

    /**
     * Asks the server which company owns the typed waybill number, sending shipperCodeType 0 and
     * leaving logisticCode out when the field is empty. A known shipper opens a confirmation
     * dialog; no match submits at once. An exception only shows a toast and submits nothing.
     */
    private void loadCourier() {
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.EXPRESS_DISTINGUISH, CourierModel.class);
        param.method(PPParamSet.Method.GET);
        if (!TextUtils.isEmpty(expressNo.getText().toString())) {
            param.put("logisticCode", expressNo.getText().toString());
        }
        param.put("shipperCodeType", 0);
        mRequest.excute(new PPParamSet(param), new PPRequest.Callback() {
            @Override
            public void run(PPResponse response) {
                if (response.hasException()) {
                    PPToast.show(response.getHeadExceptionMsg());
                } else {
                    CourierModel data = (CourierModel) response.getData(JavaUrl.EXPRESS_DISTINGUISH);
                    if (data != null && !TextUtils.isEmpty(data.getShipperName())) {
                        DefaultDialog dialog= new DefaultDialog(getActivity());
                        dialog.setTitle("物流公司确认");
                        dialog.setMessage(String.format("经系统检测，该物流单号属于%s物流公司，请确认，以免后续无法查询物流轨迹。", data.getShipperName()));
                        // Confirming adopts the detected code and name and rebinds the form, but
                        // does not submit; the user must tap submit again.
                        dialog.setOkButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                invoiceCode = data.getShipperCode();
                                invoiceName = data.getShipperName();
                                if (mExpress == null) {
                                    mExpress = new Express();
                                }
                                mExpress.setExpressCode(invoiceCode);
                                mExpress.setExpressName(invoiceName);
                                bindExpress();
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        dialog.setCancelButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling keeps the user's own "其它" entry and marks the lookup
                                // as declined without submitting.
                                mCourierType = true;
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        dialog.show();
                    }else{
                        // No company was detected, so the free-text courier is submitted as typed,
                        // followed by the same event post as a direct submit.
                        sendSignal();
                        PPEventMessage<String> event = new PPEventMessage<String>(0, tagActivity);
                        EventBus.getDefault().post(event);
                    }
                }
            }
        });
    }

    private void buyerReturnShipped() {
        // Uses the shared mRequest, so onDestroy cancels this call. On success it only finishes
        // the activity, without a result intent, toast or broadcast.
        PPRequest request = mRequest;
        PPParamSet.JavaParam param = (PPParamSet.JavaParam) AfterSaleApi.createBuyerReturnShipped(mOrderId, mReturnId, mExpress);
        request.excute(new PPParamSet(param), new PPRequest.Callback() {
            @Override
            public void run(PPResponse response) {
                mDialog.dismiss();
                if (response.hasException()) {
                    PPToast.show(response.getHeadExceptionMsg());
                } else {
                    ResultData data = (ResultData) response.getData(param.getTag());
                    if (data != null && (Boolean) data.getResult()) {
                        getActivity().finish();
                    }
                }
            }
        });
    }

}
