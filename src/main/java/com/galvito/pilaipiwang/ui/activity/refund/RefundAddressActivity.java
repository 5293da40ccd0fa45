/*
 * Shows the seller's return address, lets it be replaced, and submits it to accept a return
 * request. onCreate reads the order ID, return ID, return flag and optional activity tag from the
 * extras built by getIntent, then loadAddress fetches the logged-in user's refund address through
 * RefundServerApi. The top bar's modify action opens ModifyRefundAddressActivity, and
 * onActivityResult swaps in the edited mAddress. The commit button sends mAddress either through
 * RefundServerApi.agreeRefund or, for one activity tag, through an AfterSaleApi request run by
 * PPRequest. Each path finishes the screen on a true result.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.refund.Address;
import com.galvito.pilaipiwang.net.RefundServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.net.AfterSaleApi;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class RefundAddressActivity extends BaseActivity
{
    /**
     * Request code that onActivityResult matches to recognise the edit-address result.
     */
    private static final int REQUEST_CODE = 1;
    private static final String ACTIVITY_TAG = "activity_tag";


    private User user;
    private TextView nameText;
    private TextView phoneText;
    private LinearLayout llFreightExplain;
    private TextView mTvFreightExplain;
    private TextView addressText;
    private ExProgressDialog mDialog;
    private RefundServerApi mServerApi;
    /**
     * Address shown and submitted; it is null until loadAddress succeeds or an edited one comes
     * back, and both submit paths do nothing while it is null.
     */
    private Address mAddress;

    private Button mBtnCommit;


    private String mOrderId;
    private String mReturnId;
    /**
     * Return flag forwarded to agreeRefund unchanged; it defaults to 0 when the extra is absent.
     */
    private int isReturn;
    /**
     * onCreate overwrites this with getStringExtra, which yields null when the four-argument
     * getIntent was used; equals is called on the literal, so null takes the agreeRefund path.
     */
    private String mActivityTag = "";

    private static final String KEY_RETURN_ID = "key_return_id";
    private static final String PARAME_VALUE_ORDER_ID = "order_id";
    private static final String PARAME_VALUE_ORDER_IS_RETURN = "order_is_return";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_refund_address);
        nameText = (TextView) findViewById(R.id.order_detail_buyer_name);
        phoneText = (TextView) findViewById(R.id.order_detail_buyer_phone);
        llFreightExplain = findViewById(R.id.ll_freight_explain);
        mTvFreightExplain = findViewById(R.id.tv_freight_explain);
        addressText = (TextView) findViewById(R.id.order_detail_buyer_address_desc);
        mServerApi = new RefundServerApi(this);

        mOrderId = getIntent().getStringExtra(PARAME_VALUE_ORDER_ID);
        mReturnId = getIntent().getStringExtra(KEY_RETURN_ID);
        isReturn = getIntent().getIntExtra(PARAME_VALUE_ORDER_IS_RETURN, 0);
        mActivityTag = getIntent().getStringExtra(ACTIVITY_TAG);

        mDialog = new ExProgressDialog(this);
        // Outside touches don't dismiss the dialog; loadAddress and commit dismiss it in their
        // response callbacks.
        mDialog.setCanceledOnTouchOutside(false);

        // initTopbar and loadAddress run after mDialog is created, because loadAddress shows it.
        initTopbar();

        loadAddress();


        mBtnCommit = (Button) findViewById(R.id.seller_refund_goods_commit);
        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission proceeds only when ButtonClickUtils.isFastDoubleClick returns true.
                // The button is disabled first, and each submit method re-enables it on entry.
                if (ButtonClickUtils.isFastDoubleClick()) {
                    mBtnCommit.setEnabled(false);
                    // An exact match on this literal selects the barter-agreement request; any
                    // other tag, including null, goes to commit.
                    if ("无忧换货".equals(mActivityTag)) {
                        commitSellerAgreeBarter();
                    } else {
                        commit();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the current address and views unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                mAddress =  (Address) data.getSerializableExtra(ModifyRefundAddressActivity.DATA_ADDRESS);
                if (mAddress != null) {
                    nameText.setText(mAddress.consignee);
                    phoneText.setText(mAddress.phoneMob);

                    // Unlike loadAddress, no space is put between region name and street address
                    // here; for example, "R" and "Main 1" give "RMain 1".
                    String desc = mAddress.regionName + mAddress.address;
                    addressText.setText(desc);

                    showOrHideExplain();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initTopbar() {
        Topbar topbar = Topbar.createTopbar(this);
        topbar.setCenterContent("退货地址");
        TextView modify = new TextView(this);
        modify.setText("修改");
        modify.setGravity(Gravity.CENTER);
        modify.setTextColor(getResources().getColor(R.color.buyer_text_color3));
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        topbar.setRightView(modify);
    }

    public static Intent getIntent(Context context, String orderId, String returnId, int isReturn) {
        Intent intent = new Intent(context, RefundAddressActivity.class);
        intent.putExtra(PARAME_VALUE_ORDER_ID, orderId);
        intent.putExtra(KEY_RETURN_ID, returnId);
        intent.putExtra(PARAME_VALUE_ORDER_IS_RETURN, isReturn);
        return intent;
    }

    /**
     * Same as the overload above, plus the activity tag that chooses the submission path in the
     * commit button handler.
     */
    public static Intent getIntent(Context context, String orderId, String returnId, int isReturn, String activityTag) {
        Intent intent = new Intent(context, RefundAddressActivity.class);
        intent.putExtra(PARAME_VALUE_ORDER_ID, orderId);
        intent.putExtra(KEY_RETURN_ID, returnId);
        intent.putExtra(PARAME_VALUE_ORDER_IS_RETURN, isReturn);
        intent.putExtra(ACTIVITY_TAG, activityTag);
        return intent;
    }

    private void modify() {
        // Passes the current address, possibly null, so the edit screen opens prefilled or empty.
        startActivityForResult(ModifyRefundAddressActivity.getIntent(this, mAddress), REQUEST_CODE);
    }

    private void commit() {
        // The button is re-enabled before the request starts, not after its response.
        mBtnCommit.setEnabled(true);
        user = AccountManager.getInstance().getUser();
        // With no logged-in user, nothing is sent and no message is shown.
        if (user == null) {
            return;
        }

        if (mAddress != null) {
            mDialog.setMessage("加载中...");
            mDialog.show();
            mServerApi.agreeRefund(user, mAddress,
                    mOrderId, mReturnId, isReturn, response -> {
                        mDialog.dismiss();
                        if (! response.hasError()) {
                            Boolean res = response.get();
                            if (res != null && res) {
                                // 同意退款成功
                                PPToast.show("已发送退货地址给买家");
                                finish();

                                // finish() only schedules the close, so this tracking call still
                                // runs afterwards.
                                SensorsDataUtil.taskSellerOrderManagementOperation("同意退款");
                            }
                        }
                    });

        }
    }

    private void loadAddress() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            // 未登录
            return;
        }

        mDialog.setMessage("加载中...");
        mDialog.show();
        // The callback fills the views only when there is no error and the address is non-null;
        // otherwise they keep their layout defaults.
        mServerApi.loadRefufndAddress(user, new ApiListener<Address>() {
            @Override
            public void onResponse(ApiResponse<Address> response) {
                mDialog.dismiss();

                if (! response.hasError()) {
                    mAddress = response.get();
                    if (mAddress != null) {
                        nameText.setText(mAddress.consignee);
                        phoneText.setText(mAddress.phoneMob);

                        StringBuilder sb = new StringBuilder();
                        // Region name plus a space is prepended only when non-empty; for example,
                        // region "R" and address "Main 1" give "R Main 1", and a null address
                        // gives "R ".
                        if (! TextUtils.isEmpty(mAddress.regionName)) {
                            sb.append(mAddress.regionName);
                            sb.append(" ");
                        }

                        if (mAddress.address != null) {
                            sb.append(mAddress.address);
                        }
                        addressText.setText(sb.toString());

                        showOrHideExplain();
                    }
                }
            }
        });
    }

    /**
     * Shows the freight section whenever an address is set, even if freightNote is empty; callers
     * must set mAddress first.
     */
    private void showOrHideExplain() {
        llFreightExplain.setVisibility(View.VISIBLE);
        mTvFreightExplain.setText(mAddress.freightNote);
    }

    private void commitSellerAgreeBarter(){
        mBtnCommit.setEnabled(true);
        if (mAddress == null) {
            return;
        }
        // The parameter is cast to PPParamSet.JavaParam because its tag later keys the response
        // data.
        PPParamSet.JavaParam param = (PPParamSet.JavaParam) AfterSaleApi.createSellerAgreeBarter(mOrderId, mReturnId, mAddress);
        new PPRequest().excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                // Failures are reported with the header exception message; no progress dialog is
                // shown on this path.
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                ResultData data = (ResultData) response.getData(param.getTag());
                if (data != null){
                    // getResult is cast to Boolean and unboxed, and the screen closes only when it
                    // is true.
                    boolean result = (Boolean) data.getResult();
                    if (result) {
                        finish();
                    }
                }
            }
        });
    }

}
