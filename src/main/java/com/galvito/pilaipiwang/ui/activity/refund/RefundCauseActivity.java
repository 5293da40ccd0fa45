/*
 * Shows a set of refund reasons for one order and forwards the chosen reason to the matching
 * application screen. The isSend flag picks the layout and which rows respond. Two rows open
 * RefundActivity as a full or a partial refund; four rows open ApplyReimnurseActivity with a cause
 * number and a flag. Every handled click starts the next screen and then finishes this one.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.ui.BaseActivity;

/**
 * 退款原因选择
 */
public class RefundCauseActivity extends BaseActivity implements View.OnClickListener {
    private boolean isSend;
    private String mOrderId;
    private String mMoney;
    private String mPhone;
    private Order mOrder;
    private static final String REFUND_ORDER = "refund_order";
    private static final String REFUND_CAUSE_TYPE = "cause_type";
    private static final String REFUND_ORDER_ID = "order_id";
    private static final String REFUND_MONEY = "money";
    private static final String REFUND_PHONE = "phone";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBar().setCenterContent("原因选择", true);

        // Although the key is "cause_type", it holds the isSend flag, which chooses the layout and
        // the rows that get listeners.
        isSend = getIntent().getBooleanExtra(REFUND_CAUSE_TYPE, false);
        mOrderId = getIntent().getStringExtra(REFUND_ORDER_ID);
        mMoney = getIntent().getStringExtra(REFUND_MONEY);
        mPhone = getIntent().getStringExtra(REFUND_PHONE);
        // Present only when the first getIntent overload was used; it decides which
        // ApplyReimnurseActivity overload toApplyReimnurse calls.
        mOrder = (Order)getIntent().getSerializableExtra(REFUND_ORDER);

        if (isSend) {
            setContentView(R.layout.activity_refund_cause_wait_send_goods);

            findViewById(R.id.refund_cause_layout_1).setOnClickListener(this);
            findViewById(R.id.refund_cause_layout_2).setOnClickListener(this);
        } else {
            setContentView(R.layout.activity_refund_cause_wait_revice_goods);

            findViewById(R.id.refund_cause_layout_3).setOnClickListener(this);
            findViewById(R.id.refund_cause_layout_4).setOnClickListener(this);
            findViewById(R.id.refund_cause_layout_5).setOnClickListener(this);
            findViewById(R.id.refund_cause_layout_6).setOnClickListener(this);
        }
    }

    /**
     * This overload sets the order id from the order but no phone. toApplyReimnurse then passes the
     * order itself.
     */
    public static Intent getIntent(Context context, boolean isSend, Order order, String money){
        // The order must be non-null, because its id is read here and stored under the same key as
        // the other overload's orderId.
        Intent intent = new Intent(context,RefundCauseActivity.class);
        intent.putExtra(REFUND_ORDER,order);
        intent.putExtra(REFUND_ORDER_ID,order.getOrderId());
        intent.putExtra(REFUND_CAUSE_TYPE,isSend);
        intent.putExtra(REFUND_MONEY,money);
        return intent;
    }

    /**
     * Carries a phone but no order; only this path gives RefundActivity a phone value for the
     * full-refund row.
     */
    public static Intent getIntent(Context context, boolean isSend,String orderId,String money,String phone){
        Intent intent = new Intent(context,RefundCauseActivity.class);
        intent.putExtra(REFUND_CAUSE_TYPE,isSend);
        intent.putExtra(REFUND_ORDER_ID,orderId);
        intent.putExtra(REFUND_MONEY,money);
        intent.putExtra(REFUND_PHONE,phone);
        return intent;
    }

    /**
     * Chooses between the ApplyReimnurseActivity overloads: the order id alone when no Order was
     * passed in, otherwise the whole Order.
     */
    private void toApplyReimnurse(boolean mustSelect,int causeType,String causeReason,String money){
        Intent causeIntent;

        if (mOrder == null) {
            causeIntent = ApplyReimnurseActivity.getIntent(this, mustSelect, causeType, causeReason,
                    money, mOrderId);
        } else {
            causeIntent = ApplyReimnurseActivity.getIntent(this, mustSelect, causeType, causeReason,
                    money, mOrder);
        }

        startActivity(causeIntent);
    }

    @Override
    public void onClick(View v) {
        Intent causeIntent;
        switch (v.getId()){
            // Full refund: the order amount is passed as the fixed refund amount, which
            // RefundActivity then locks.
            case R.id.refund_cause_layout_1:
                causeIntent = RefundActivity.getIntent(this, RefundActivity.TYPE_REFUND_CAUSE_ERROR,
                        "全额退款", mMoney, mPhone, mOrderId);
                startActivity(causeIntent);
                break;
            case R.id.refund_cause_layout_2:
                // Partial refund: no phone is passed, and the amount serves only as the upper
                // limit in RefundActivity.
                causeIntent = RefundActivity.getIntent(this, RefundActivity.TYPE_REFUND_CAUSE_STOCKOUT,
                        "部分退款", mMoney,null, mOrderId);
                startActivity(causeIntent);
                break;
            case R.id.refund_cause_layout_3:
                // Causes 2 and 3 pass true and no amount; causes 4 and 5 below pass false and the
                // order amount.
                toApplyReimnurse(true, 2
                        , "卖家部分缺货、或漏发货", null);
                break;
            case R.id.refund_cause_layout_4: // 商品质量有问题
                toApplyReimnurse(true, 3
                        , "商品质量有问题", null);
                break;
            case R.id.refund_cause_layout_5:
                toApplyReimnurse(false, 4
                        , "已与商家协商好、整单退款退货", mMoney);
                break;
            case R.id.refund_cause_layout_6: // 其他原因
                toApplyReimnurse(false, 5
                        , "其他原因", mMoney);
                break;
            default:
                break;
        }
        // Finishing after starting the next screen means pressing back from that screen skips this
        // one; this also runs for unmatched ids.
        finish();
    }
}
