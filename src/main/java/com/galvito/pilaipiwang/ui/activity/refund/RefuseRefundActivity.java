/*
 * Sends the seller's refusal of one refund, with the typed reason and explanation, and closes
 * after the server confirms. The refund is identified by the order id and the return id from the
 * intent. Both texts are trimmed, and only the reason is checked before sending.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.RefundServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.toast.PPToast;

/**
 * The seller refuses a buyer's refund request (command 7202) with a reason and an explanation.
 * A reason is required; the screen closes once the server accepts the refusal.
 */
public class RefuseRefundActivity extends BaseActivity {

    private static final String ORDER_ID = "order_id";
    private static final String RETURN_ID = "return_id";

    private RefundServerApi mServerApi;
    private String mOrderId;
    private String mReturnId;

    public static Intent getIntent(Context context, String orderId, String returnId) {
        Intent intent = new Intent(context, RefuseRefundActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(RETURN_ID, returnId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuse_refund);
        Topbar.createTopbar(this, "拒绝退款");
        mServerApi = new RefundServerApi(this);
        // Either id goes to refuseRefund as it is, null included, when the intent lacks it.
        mOrderId = getIntent().getStringExtra(ORDER_ID);
        mReturnId = getIntent().getStringExtra(RETURN_ID);
        findViewById(R.id.tv_refuse_refund_submit).setOnClickListener(v -> onSubmit());
    }

    void onSubmit() {
        String reason = ((EditText) findViewById(R.id.et_refuse_refund_reason)).getText().toString().trim();
        String explain = ((EditText) findViewById(R.id.et_refuse_refund_explain)).getText().toString().trim();
        // The explanation is optional and may be sent empty; a blank reason, including one of only
        // spaces since it was trimmed, stops here.
        if (TextUtils.isEmpty(reason)) {
            PPToast.show("请填写拒绝原因");
            return;
        }
        mServerApi.refuseRefund(mOrderId, reason, explain, mReturnId, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                // Success needs both no error and a body that is exactly TRUE; FALSE or a null
                // body counts as failure.
                if (response.hasError() || !Boolean.TRUE.equals(response.get())) {
                    // An error shows the server's message and a false or null answer shows a
                    // generic failure text; the screen stays open either way, so the user can
                    // submit again.
                    PPToast.show(response.hasError() ? response.getErrorMessage() : "提交失败");
                    return;
                }
                PPToast.show("已拒绝退款");
                finish();
            }
        });
    }
}
